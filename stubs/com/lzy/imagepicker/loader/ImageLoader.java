// Stand-in for ImagePicker's com.lzy.imagepicker.loader.ImageLoader (not served).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Shows an image (a file path or content URI string) in the picker's grid. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
