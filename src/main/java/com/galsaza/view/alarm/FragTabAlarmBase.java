package com.galsaza.view.alarm;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the alarm pages.
 */
public class FragTabAlarmBase extends FragTabBackBase {

    /** Fills the page with the alarm's data once its views are bound; the pages call it themselves. */
    public void loadData() {
    }
}
