package com.galsaza.view.pagesdevcenter.equalizersettings;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the speaker EQ pages: the page binds its views, sets its listeners and reads its
 * arguments through these hooks, and empties its cache when its view goes.
 */
public class FragSpeakerBase extends FragTabBackBase {

    public void bindViews() {
    }

    public void setListeners() {
    }

    public void initExtras() {
    }

    public void clearCache() {
    }
}
