package com.zentalia.linkplayradioui.page;

import com.zentalia.baseui.RadioListPage;

/**
 * The home page of the app's own internet radio service: its genres (setting
 * internetradio.api.base); a genre lists its stations, and a tapped station plays on the current
 * device ("Zentalia Radio").
 */
public class FragZentaliaRadioIndex extends RadioListPage {

    public FragZentaliaRadioIndex() {
        super("Internet Radio", "Zentalia Radio", "internetradio.api.base");
    }
}
