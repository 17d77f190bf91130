/*
 * Shows image paths as pictures loaded by Glide into item_image rows. addItems appends a path and
 * redraws all rows. The adapter keeps the caller's ArrayList as is, so getList returns that same
 * list and additions made through addItems are visible to whoever passed it in.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evroro.apolloams4mega.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageHolder> {

    Activity activity;
    ArrayList<String> listPaths;
    int columnCount;
    private int screenWidth;
    public ImagesAdapter(Activity _activity, ArrayList<String> _listPaths, int _columnCount) {
        activity = _activity;
        columnCount = _columnCount;
        listPaths = _listPaths;
    }

    @Override
    public int getItemCount() {
        return listPaths.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_image, viewGroup, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        final String entity = listPaths.get(position);
        holder.bindContent(entity);

        // Glide loads the path string with the activity as the request's lifecycle owner.
        Glide.with(activity).load(entity).centerCrop().fitCenter().into(holder.img_picture);
    }

    /**
     * Only redraws all rows, because this adapter stores no selection state of its own.
     */
    public void disableSelection() {
        notifyDataSetChanged();
    }

    public void addItems(String _item) {
        listPaths.add(_item);
        notifyDataSetChanged();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView img_picture;
        private LinearLayout parentLayout;
        private String path;

        private ImageHolder(final View _itemView) {
            super(_itemView);
            img_picture = _itemView.findViewById(R.id.img_picture);
            parentLayout = _itemView.findViewById(R.id.parentLayout);


        }

        /**
         * Uses the given position as the view id of the row's parent layout.
         */
        public void setId(int position) {
            parentLayout.setId(position);
        }

        public void bindContent(String pathImage) {
            this.path = pathImage;
        }

    }

    public ArrayList<String> getList() {
        return listPaths;
    }
}
