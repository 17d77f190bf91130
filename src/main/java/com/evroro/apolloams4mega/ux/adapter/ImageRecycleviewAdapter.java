/*
 * Shows images in a RecyclerView. Each image is loaded by Glide from its path, or replaced by an
 * error placeholder with the close button hidden when the path is empty. Tapping an item marks it
 * selected in expandState, redraws it with the selected border and passes it to ImageInterface,
 * while tapping close passes it on for deletion. add appends images and marks only the first
 * position as selected.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.entities.Image;
import com.evroro.apolloams4mega.interfaces.ImageInterface;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ImageRecycleviewAdapter extends RecyclerView.Adapter<ImageRecycleviewAdapter.ViewHolder> {
    private List<Image> list = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares it, and each onCreateViewHolder call
     * overwrites it with the parent's context.
     */
    public static Context context;
    private LayoutInflater layoutInflater;
    private Fragment fragment;
    /**
     * Maps an item's position to whether it is selected. A position with no entry reads as false.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private ImageInterface imageInterface;

    public ImageRecycleviewAdapter(Context context, List<Image> list, ImageInterface ii) {
        this.context = context;
        this.list = list;
        this.imageInterface = ii;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        final View view = layoutInflater.inflate(R.layout.item_image1, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Image item = getItem(position);
        holder.bindContent(item);
        // An empty path shows the placeholder and hides the close button. Otherwise Glide loads
        // the path at an override size of 480 by 640 pixels.
        if (!item.getImagePath().equalsIgnoreCase("")) {

            Glide.with(context)
                    .load(item.getImagePath())
                    .override(480, 640)
                    .into(holder.imgImage);
            holder.imgClose.setVisibility(View.VISIBLE);
        } else {
            holder.imgClose.setVisibility(View.GONE);
            holder.imgImage.setImageResource(R.drawable.placeholder_error);
        }



        holder.viewChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at tap time rather than the position
                // captured when it was bound.
                selectedPosition(holder.getAdapterPosition());
                imageInterface.onImageSelected(item);
            }
        });


        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInterface.onImageDelete(item);
            }
        });


        // Selected positions get the border_group background and all others get
        // border_group_not_select.
        holder.itemView.setBackgroundDrawable(expandState.get(position) ? ContextCompat.getDrawable(context, R.drawable.border_group) : ContextCompat.getDrawable(context, R.drawable.border_group_not_select));


    }

    /**
     * Clears the first selected flag it finds below the list size, then selects the given position
     * and redraws every row. For example, if 0 is selected and the user taps 2, 0 becomes false
     * and 2 becomes true.
     */
    public void selectedPosition(int position) {

        for (int i = 0; i < list.size(); i++) {
            if (expandState.get(i) == true) {
                expandState.put(i, false);
                break;
            }
        }
        expandState.put(position, true);
        notifyDataSetChanged();
    }



    public void add(List<Image> daList) {
        if (daList != null && !daList.isEmpty()) {
            list.addAll(daList);
            notifyDataSetChanged();
        } else {
            Timber.e("Adding empty banner list.");
        }

        // Runs even when nothing was added. For example, after adding three images to an empty
        // list the flags are 0 true, 1 false and 2 false, so the first item is selected again.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                expandState.append(i, true);
            } else {
                expandState.append(i, false);
            }
        }
    }

    private Image getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Neither resets expandState nor notifies the adapter, so the caller must refresh the view
     * afterwards.
     */
    public void clear() {
        list.clear();
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgImage;
        private ImageView imgClose;
        private LinearLayout viewChooseImage;

        private Image image;

        public ViewHolder(View itemView) {

            super(itemView);
            imgImage = itemView.findViewById(R.id.img_image);
            imgClose = itemView.findViewById(R.id.img_close);
            viewChooseImage = itemView.findViewById(R.id.view_choose_image);

        }


        public void bindContent(final Image image) {
            this.image = image;
        }
    }
}
