/*
 * Takes a photo into a chosen file and reports where it went. The Builder collects request code,
 * directory, name, format and the orientation flag, and build binds them to a fragment.
 * takePicture must run first: it creates the empty file under external storage, remembers its
 * absolute path and launches ACTION_IMAGE_CAPTURE with a FileProvider content URI so the camera
 * app writes into that file. Once the result reaches the fragment, getCameraBitmapPath returns
 * that path, first rotating the JPEG in place when the flag is set.
 */
package com.evroro.apolloams4mega.ultils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Takes a picture with the device's camera app: the picture is written to a file in the given
 * directory of external storage, and the result comes back to the fragment's onActivityResult
 * with the request code.
 */
public class Camera {
    private final Fragment fragment;
    private final int requestCode;
    private final String directory;
    private final String name;
    private final String imageFormat;
    private final boolean resetToCorrectOrientation;
    /**
     * Null until takePicture has made the file, so getCameraBitmapPath returns null before that.
     */
    private String cameraBitmapPath;

    private Camera(Builder builder, Fragment fragment) {
        this.fragment = fragment;
        this.requestCode = builder.requestCode;
        this.directory = builder.directory;
        this.name = builder.name;
        this.imageFormat = builder.imageFormat;
        this.resetToCorrectOrientation = builder.resetToCorrectOrientation;
    }

    /**
     * Creates the picture file and hands it to the camera app.
     */
    public void takePicture() {
        File dir = new File(Environment.getExternalStorageDirectory(), directory);
        // For example, setName("shot1") with the default format gives shot1.jpg inside dir.
        File file = new File(dir, name + "." + imageFormat);
        try {
            // && binds tighter than ||, so this fails only when the directory is missing and
            // cannot be made, or the file is missing and cannot be created; an existing file is
            // reused.
            if (!dir.isDirectory() && !dir.mkdirs() || !file.isFile() && !file.createNewFile()) {
                throw new IOException("Cannot create " + file);
            }
        } catch (IOException e) {
            Timber.e(e, "No file for the picture");
            // Returns without starting the camera, so no result reaches onActivityResult and any
            // earlier path stays as it was.
            return;
        }
        cameraBitmapPath = file.getAbsolutePath();
        // getUriForFile fails if this authority or the file's location is not set up for the app's
        // FileProvider.
        Uri uri = FileProvider.getUriForFile(fragment.getContext(),
                fragment.getContext().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through the content URI it was handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The path of the picture taken; with resetToCorrectOrientation the picture is first turned
     * upright as its EXIF orientation says.
     */
    public String getCameraBitmapPath() {
        // The rotation runs on every call while the flag is set, not once, reading the file's EXIF
        // again each time.
        if (resetToCorrectOrientation && cameraBitmapPath != null) {
            rotateToExifOrientation(cameraBitmapPath);
        }
        return cameraBitmapPath;
    }

    private static void rotateToExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF tag to degrees: ROTATE_90 gives 90, ROTATE_180 180, ROTATE_270 270;
            // any other value, flips included, gives 0.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // At 0 degrees nothing is decoded and the file is left untouched; a null from
            // decodeFile also leaves it as it is.
            Bitmap bitmap = degrees == 0 ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // The filter flag smooths the rotated pixels; at 90 or 270 degrees width and
                // height swap.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Rewrites the same path as JPEG at quality 100 whatever imageFormat was set;
                    // try-with-resources closes the stream on every outcome.
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
        } catch (IOException e) {
            Timber.e(e, "Cannot turn %s upright", path);
        }
    }

    /**
     * Defaults are request code 0, empty directory and name, format jpg and no rotation; each
     * setter returns the builder so calls chain.
     */
    public static class Builder {
        private int requestCode;
        private String directory = "";
        private String name = "";
        private String imageFormat = "jpg";
        private boolean resetToCorrectOrientation;

        public Builder resetToCorrectOrientation(boolean reset) {
            this.resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Camera build(Fragment fragment) {
            return new Camera(this, fragment);
        }
    }
}
