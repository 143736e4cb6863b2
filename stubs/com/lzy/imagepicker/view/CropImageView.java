// Stand-in for ImagePicker's com.lzy.imagepicker.view.CropImageView (not served); only its crop
// frame style is used, as an ImagePicker setting.
package com.lzy.imagepicker.view;

/** Holder of the crop frame styles. */
public final class CropImageView {

    /** Shape of the crop frame. */
    public enum Style { RECTANGLE, CIRCLE }

    private CropImageView() {
    }
}
