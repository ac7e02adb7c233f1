/*
 * List adapter combining two word lists: regular items managed through the overridden add, remove
 * and clear, and deduplicated fixed items that show a delete button and are also kept in the
 * stored SUGGEST_WORDS_SET preference. Positions run over the regular list first and the fixed
 * list after it, in both getItem and getView. Only removeFixedItem calls notifyDataSetChanged.
 */
package com.beltavel.doimg;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.doimg.androidgenerals.PrefManager;

import java.util.ArrayList;
import java.util.Set;

public class SuggestWordAdapter extends ArrayAdapter<String> {

	private final LayoutInflater mInflater;
	private ArrayList<String> mArray;
	private ArrayList<String> mFixedArray;
	private final PrefManager pManager;

	public SuggestWordAdapter(Context context, PrefManager pManager, int resource) {
		// The superclass gets no objects; all items live in the two lists below, whose sizes
		// getCount adds up.
		super(context, resource);

		mInflater = LayoutInflater.from(context);
		mArray = new ArrayList<String>();
		mFixedArray=new ArrayList<String>();
		this.pManager=pManager;

	}

	@Override
	public int getCount() {
		return mArray.size() + mFixedArray.size();
	}

	@Override
	public void add(String object) {
		mArray.add(object);
	}

	@Override
	public void remove(String object) {
		mArray.remove(object);
	}

	@Override
	public void clear() {
		mArray.clear();
	}

	public void addFixedItem(String objects) {
		if (!mFixedArray.contains(objects))
			mFixedArray.add(objects);
	}

	// Regular items come first, fixed items follow them
	@Override
	public String getItem(int position) {
		// With 2 regular and 3 fixed words, position 1 is regular index 1 and position 3 is fixed
		// index 1.
		int lim = mArray.size();
		if (position >= lim) {
			return mFixedArray.get(position - lim);
		} else {
			return mArray.get(position);
		}
	}

	public void clearFixed() {

	}

	/**
	 * index counts within the fixed list, not the adapter position; the stored SUGGEST_WORDS_SET is
	 * updated before the in-memory list.
	 */
	public void removeFixedItem(int index) {
		Set<String> words = pManager.getSet(PrefManager.SUGGEST_WORDS_SET);
		words.remove(mFixedArray.get(index));
		Log.v("sgRemove", "REMOVING " + mFixedArray.get(index));
		pManager.storeSet(PrefManager.SUGGEST_WORDS_SET, words);
		mFixedArray.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int lim = mArray.size();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.suggest_word_item, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.textView);
		ImageView deleteBtn = (ImageView) convertView
				.findViewById(R.id.delButton);

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lim is captured at bind time and the listener is replaced on every getView, so a
				// recycled row deletes its current fixed item.
				removeFixedItem(position - lim);
			}
		});

		String item;
		if (position >= lim) {
			item = mFixedArray.get(position - lim);
		} else {
			item = mArray.get(position);
		}

		tv.setText(item);
		// Only fixed rows show the delete button; INVISIBLE keeps the row layout the same for both
		// kinds.
		if (position >= lim) {
			deleteBtn.setVisibility(View.VISIBLE);

		} else {
			deleteBtn.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
