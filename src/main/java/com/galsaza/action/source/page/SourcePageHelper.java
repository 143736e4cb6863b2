package com.galsaza.action.source.page;

import android.app.Activity;

import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

/** Goes from the player to the page of the source it plays from. */
public class SourcePageHelper {

    /** Hides the player and shows the main screen's source page. */
    public static void open(NewPlayControlFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity instanceof MusicContentPagersActivity) {
            FragMenuContentCT.showPlayView(activity, false);
            ((MusicContentPagersActivity) activity).showSourceList(true);
        }
    }
}
