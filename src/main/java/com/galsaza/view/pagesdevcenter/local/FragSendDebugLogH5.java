package com.galsaza.view.pagesdevcenter.local;

/**
 * The feedback page of the web-feedback setting: the user describes the problem and the app's
 * and device's logs are sent with it, through the form of SendDebugLogFragment.
 */
public class FragSendDebugLogH5 extends SendDebugLogFragment {
}
