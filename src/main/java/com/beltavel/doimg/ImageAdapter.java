/*
 * Grid adapter for search results: each cell shows the thumbnail at a ParsedImage's short URL,
 * loaded by Picasso with a progress placeholder, and records its adapter position in the cell's
 * ViewHolder so BuscarImagenesActivity's click handler can look the item up.
 */
package com.beltavel.doimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.beltavel.doimg.components.SquareImageView;
import com.beltavel.doimg.imageparser.google.ParsedImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<ParsedImage> {
	private final LayoutInflater mInflater;
    private final ArrayList<ParsedImage> imageList;
	/**
	 * The list is given to the superclass and also kept here; getCount and getItem read the kept
	 * reference.
	 */
	public ImageAdapter(Context context, int resource, ArrayList<ParsedImage> objects) {
		super(context, resource,objects);

		mInflater = LayoutInflater.from(context);
        this.imageList = objects;


	}

    public Bitmap getBitmap(String url){
		return null;
		
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public ParsedImage getItem(int position) {
		return imageList.get(position);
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

        // Set on every bind, including recycled views, so a reused cell reports its current
        // position rather than the one it was created for.
        holder.position = position;

        
        ParsedImage image = getItem(position);
        String imageUrl = image.getShortUrl();

        // load the image with Picasso
        Picasso.with(getContext())
        .load(imageUrl)
        .placeholder(R.drawable.progress_animation)
        .into(holder.imageView);

        return convertView;
    }
}
