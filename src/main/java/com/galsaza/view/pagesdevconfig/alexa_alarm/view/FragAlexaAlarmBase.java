package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the pages that set what an alarm plays: a page finds its views (initView), then sets
 * its listeners (bindListeners) and its data (initData); deviceUuid is the device it works for.
 */
public abstract class FragAlexaAlarmBase extends FragTabBackBase {
    protected String deviceUuid;

    public abstract void initView();

    public abstract void bindListeners();

    public abstract void initData();
}
