package com.galsaza.view.dlg;

import com.galsaza.model.alexa.AlexaLanItem;

/**
 * A language picked in the Alexa language dialog.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(AlexaLanItem item);
}
