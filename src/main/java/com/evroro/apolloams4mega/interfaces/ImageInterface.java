/*
 * Callback pair that reports an Image either being selected or being asked to be deleted.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.Image;

public interface ImageInterface {
    void onImageSelected(Image image);

    void onImageDelete(Image image);
}
