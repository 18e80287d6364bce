/*
 * Fills the gallery grid: ArrayAdapter inflates or reuses each cell, then getView overwrites its
 * text, background colour and typeface from the ImageItem at that position.
 */
package com.ixnetix.close2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Gallery grid: each level is a TextView with its number on its colour.
 */
public class Item_Adapter extends ArrayAdapter<ImageItem> {

    public Item_Adapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates layoutResourceId or reuses convertView, and the cast needs that
        // layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        ImageItem item = getItem(position);
        view.setText(item.getLevel());
        view.setBackgroundColor(item.getColor());
        view.setTypeface(Main_Menu.typeface);
        return view;
    }
}
