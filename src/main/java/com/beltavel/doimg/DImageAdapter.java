/*
 * Grid adapter for images stored on the device: it keeps its own list of absolute file paths,
 * answers count and item queries from that list, and has Picasso load each path as a file URL into
 * a recycled square image view.
 */
package com.beltavel.doimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.beltavel.doimg.components.AutoScale;
import com.beltavel.doimg.components.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DImageAdapter extends ArrayAdapter<String> {
	private final LayoutInflater mInflater;
    private final List<String> urls;

	public DImageAdapter(Context context, int resource, List<String> objects) {
		// No objects reach the superclass, so getCount and getItem are overridden to read urls
		// instead.
		super(context, resource);

		mInflater = LayoutInflater.from(context);
        this.urls = objects;


	}
	public Bitmap getBitmap(String url) {


        return null;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

    /**
     * Nested holder used only by this adapter; it shadows the package ViewHolder and carries no
     * position.
     */
    static class ViewHolder {
        public SquareImageView imageView;
		
		public String toString(){
			return "ViewHolder";
		}
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (SquareImageView) convertView.findViewById(R.id.item_image);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = "file://"+getItem(position);

        // load the image with Picasso
        Picasso.with(getContext())
        .load(imageUrl)
        .placeholder(R.drawable.progress_animation)
        .transform(AutoScale.createInstance())
        .into(holder.imageView);

        return convertView;
    }
}
