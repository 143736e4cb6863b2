package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimlight.R;

/**
 * Root of a tab's page stack: an empty frame (id vfrag) in which the pages opened from the tab
 * are shown as its child pages. The source menu registers its root with PlaybackController, so
 * that pages opened from anywhere land on this stack.
 */
public class RootFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.vfrag);
        return frame;
    }
}
