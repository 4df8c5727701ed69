// Stand-in for the image cropper library com.theartofdev.edmodo.cropper, which no registry here
// serves: only what the app calls.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** The stand-in shows no crop window, so the guidelines setting is only carried along. */
    public enum Guidelines {
        ON
    }
}
