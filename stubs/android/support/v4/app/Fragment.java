// Stand-in for android.support.v4.app.Fragment (support library), which Glide 3.7.0 names in
// its Glide.with(...) overloads; the app uses AndroidX, so this class is never instantiated.
package android.support.v4.app;

/** Empty stand-in so that Glide 3's overloads resolve. */
public class Fragment {
}
