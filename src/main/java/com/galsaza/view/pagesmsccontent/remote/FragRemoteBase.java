package com.galsaza.view.pagesmsccontent.remote;

import android.os.Handler;

import com.galsaza.model.DataFragInfo;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the remote-control pairing pages: the device and page container they work in
 * (fragInfo), the page's main-thread handler, and the automatic pairing: startAutoPair marks it
 * running (isPairing) and has the page search again (restartSearch); onCancel ends it.
 */
public class FragRemoteBase extends FragTabBackBase {
    private DataFragInfo fragInfo;
    /** Whether automatic pairing is running. */
    protected boolean isPairing;

    public DataFragInfo getFragInfo() {
        return fragInfo;
    }

    public void setFragInfo(DataFragInfo fragInfo) {
        this.fragInfo = fragInfo;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getHandler() {
        return uiHandler;
    }

    /** Starts automatic pairing: the page searches for the remote again. */
    public void startAutoPair() {
        isPairing = true;
        restartSearch();
    }

    /** Searches for the remote again (the searching page does the search). */
    public void restartSearch() {
    }

    /** Ends the pairing. */
    public void onCancel() {
        isPairing = false;
    }

    @Override
    public void onBack() {
        goBack();
    }
}
