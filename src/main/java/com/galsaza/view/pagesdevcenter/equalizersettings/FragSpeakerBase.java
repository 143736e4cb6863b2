package com.galsaza.view.pagesdevcenter.equalizersettings;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the speaker EQ pages; the page hooks they override (bindViews, setListeners,
 * initExtras, clearCache) come from FragTabBackBase.
 */
public class FragSpeakerBase extends FragTabBackBase {
}
