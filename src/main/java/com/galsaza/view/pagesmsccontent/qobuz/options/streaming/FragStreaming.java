/*
 * Shows four quality rows as a single-choice list. A tap stores the format id at the same index of
 * QUALITIES, and on creation the row whose id matches the stored quality is checked.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.streaming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.action.qobuz.QobuzConfig;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.util.Arrays;

/** The Qobuz streaming quality: the four qualities, the chosen one checked; a tap chooses it. */
public class FragStreaming extends FragQobuzBase {
    /** Qobuz format ids, in the order of the rows. */
    private static final int[] QUALITIES = {5, 6, 7, 27};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("qobuz_Streaming"),
                Arrays.asList("MP3 320 kbps", "CD 16-Bit / 44.1 kHz", "Hi-Res 24-Bit / 96 kHz", "Hi-Res 24-Bit / 192 kHz"),
                (parent, view, position, id) -> QobuzConfig.getInstance().setQuality(QUALITIES[position]));
        ListView list = rootView.findViewById(R.id.vlist);
        // Single choice mode lets only one row be checked at a time, so a tap moves the check to
        // the tapped row.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < QUALITIES.length; i++) {
            // If the stored quality matches no entry, no row starts checked.
            if (QUALITIES[i] == QobuzConfig.getInstance().getQuality()) {
                list.setItemChecked(i, true);
            }
        }
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
