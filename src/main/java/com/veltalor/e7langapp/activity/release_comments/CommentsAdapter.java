/*
 * Supplies one square ImageView per bitmap to a grid. Views are recycled, so getView creates and
 * sizes a new ImageView only when the grid passes no old one.
 */
package com.veltalor.e7langapp.activity.release_comments;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the evaluation's pictures in the grid. It reads the activity's list by reference, so
 * changes show after notifyDataSetChanged.
 */
public class CommentsAdapter extends BaseAdapter {
    private List<Bitmap> images;

    public CommentsAdapter(List<Bitmap> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            // Converts 80 dp to pixels for both width and height. For example, density 2.0 gives
            // 160 px, and the cast drops any fraction.
            int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled view comes from this adapter's earlier getView calls, so the cast holds.
            // The bitmap is set on every call because the view may still show another position's
            // image.
            imageView = (ImageView) convertView;
        }
        imageView.setImageBitmap(images.get(position));
        return imageView;
    }
}
