// Stand-in for android.support.v4.app.FragmentActivity (support library), which Glide 3.7.0
// names in its Glide.with(...) overloads and instanceof checks; the app uses AndroidX.
package android.support.v4.app;

import android.app.Activity;

/** Empty stand-in so that Glide 3's overloads and type checks resolve. */
public class FragmentActivity extends Activity {
}
