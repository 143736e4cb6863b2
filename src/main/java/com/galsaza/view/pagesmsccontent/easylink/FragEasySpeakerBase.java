package com.galsaza.view.pagesmsccontent.easylink;

import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the speaker set-up pages that also open from the device's settings (the Alexa
 * language page): a page keeps its view in rootView and the app's resources in resources.
 */
public class FragEasySpeakerBase extends Fragment {
    protected View rootView;
    protected Resources resources;
}
