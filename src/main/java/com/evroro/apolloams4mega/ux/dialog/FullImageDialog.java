/*
 * Shows one image full screen in a dialog fragment and reports the user's choice through an
 * ImageInterface callback. newInstance puts the image and callback in fields. onCreate applies the
 * untitled style, onCreateView inflates the layout, wires the three action views and loads the
 * image path with Glide, and onStart stretches the window over the screen. Close only dismisses;
 * change and delete dismiss and then pass the same image to the callback.
 */
package com.evroro.apolloams4mega.ux.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.entities.Image;
import com.evroro.apolloams4mega.interfaces.ImageInterface;
import com.bumptech.glide.Glide;

public class FullImageDialog extends DialogFragment implements
        View.OnClickListener {

    private View viewChange;
    private View viewClose;
    private View viewDelete;
    private ImageView imageView;
    /**
     * Set only by newInstance; onCreate and onCreateView treat null as a rebuilt instance.
     */
    private Image image;
    private ImageInterface imageInterface;

    public static FullImageDialog newInstance(Image image, ImageInterface imageInterface) {
        Bundle args = new Bundle();
        FullImageDialog fragment = new FullImageDialog();
        fragment.setArguments(args);
        // The image and the callback are kept only in fields. The arguments bundle stays empty, so
        // only an instance built by this method has them; one the system rebuilds closes.
        fragment.imageInterface = imageInterface;
        fragment.image = image;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mydialog1);
        // Rebuilt by the system, after a rotation for example, the dialog has neither its image nor
        // its callback, so it shows nothing and goes.
        if (image == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // getDialog can be null, as when onCreate turned showsDialog off, so the window setup is
        // skipped.
        if (d != null) {
            // MATCH_PARENT both ways makes the dialog cover the whole screen rather than wrap its
            // content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = d.getWindow();
            if (window != null) {

                window.setLayout(width, height);
                window.setWindowAnimations(R.style.dialogFragmentAnimation);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A rebuilt instance gets no view, so nothing is drawn while the dismiss from onCreate
        // takes effect.
        if (image == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_full_image, container, false);
        getDialog().getWindow().setBackgroundDrawableResource( R.color.bg_dialog);
        // initData must run first, because setData loads into the imageView it looks up.
        initData(view);
        setData();
        return view;
    }

    private void setData(){
        // centerCrop fills the ImageView and trims whichever side of the picture overflows it.
        Glide.with(getActivity())
                .load(image.getImagePath())
                .centerCrop()
                .into(imageView);
    }
    private void initData(View view) {
        viewChange = view.findViewById(R.id.view_change_image);
        viewDelete = view.findViewById(R.id.view_delete);
        viewDelete.setOnClickListener(this);
        viewClose = view.findViewById(R.id.view_close);
        viewClose.setOnClickListener(this);
        imageView = view.findViewById(R.id.img_image);
        viewChange.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.view_change_image:
                // The callback is handed the image this dialog was built with; what changing or
                // deleting means is left to it.
                dismiss();
                imageInterface.onImageSelected(image);
                break;
            case R.id.view_close:
               dismiss();
                break;
            case R.id.view_delete:
                dismiss();
                imageInterface.onImageDelete(image);
                break;
            default:
                break;

        }
    }
}
