/*
 * Adapts a list of Data entries to rows of categories_layout for a ListView. Each row shows the
 * entry's category name and its category id as text, and an optional non-zero text size overrides
 * the name's size.
 */
package com.obdeza.alsalat.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdeza.alsalat.R;

import java.util.ArrayList;

public class CategoriesListAdapter extends BaseAdapter {
	Context c;
	ArrayList<Data> categories;
	/**
	 * Zero means the layout's own text size is kept, since getView only applies non-zero values.
	 */
	int textSize = 0;

	public CategoriesListAdapter(Context context, ArrayList<Data> categories) {
		this.c = context;
		this.categories = categories;
	}

	public CategoriesListAdapter(Context context, ArrayList<Data> categories,
			int textSize) {
		this.c = context;
		this.categories = categories;
		this.textSize = textSize;
	}

	@Override
	public int getCount() {

		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View MyView = convertView;
		// A recycled row is reused as it is, so both texts are set again on every call to drop the
		// old row's values.
		if (MyView == null) {
			LayoutInflater mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MyView = mInflater.inflate(R.layout.categories_layout, parent,
					false);
		}

		TextView txtCategory = (TextView) MyView.findViewById(R.id.txtCategory);
		TextView txtCategoryId = (TextView) MyView
				.findViewById(R.id.txtCategoryId);
		if (textSize != 0)
			txtCategory.setTextSize(textSize);

		txtCategory.setText(categories.get(position).getcategoryName());
		// The id is turned into a String before it is shown, so setText takes it as text and not
		// as a resource id.
		txtCategoryId.setText(categories.get(position).getcategoryID() + "");

		return MyView;
	}

}
