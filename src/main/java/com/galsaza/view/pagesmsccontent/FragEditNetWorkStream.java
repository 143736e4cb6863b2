/*
 * Builds the edit form in code, prefilled from the stream handed to setNetWorkStream, so that
 * setter must run before the view is made. On save, the form finds the stored entry by the
 * stream's old URL and updates it. It then updates the held stream object too, so the caller's
 * instance shows the new title and URL.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.view.pagesmsccontent.radionet.storage.StreamStorage;
import com.skin.SkinResources2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import config.ThemeColors;

/**
 * Edits a saved network stream's title and URL. Saving rewrites the stored list, posts
 * StreamsChangedEvent so the stream list reloads, and goes back.
 */
public class FragEditNetWorkStream extends Fragment {

    /** EventBus event: the saved network streams changed. */
    public static class StreamsChangedEvent {
    }

    /**
     * The stream being edited; while null, the fields start empty and save does nothing.
     */
    private OpenNetWorkStream stream;

    public void setNetWorkStream(OpenNetWorkStream stream) {
        this.stream = stream;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ThemeColors.cardColor);
        // Converts 16 dp to pixels, for example 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleLabel = new TextView(getActivity());
        titleLabel.setText(SkinResources2.getString("NewContent_Open_Network_Stream"));
        titleLabel.setTextColor(ThemeColors.tabTextColor);
        root.addView(titleLabel);
        final EditText title = new EditText(getActivity());
        final EditText url = new EditText(getActivity());
        url.setHint(SkinResources2.getString("NewContent_Stream_URL"));
        if (stream != null) {
            title.setText(stream.getTitle());
            url.setText(stream.getUrl());
        }
        root.addView(title);
        root.addView(url);
        Button save = new Button(getActivity());
        save.setText(SkinResources2.getString("alarm_Done"));
        // Both values are trimmed, so a title of only spaces counts as empty and falls back to the
        // URL.
        save.setOnClickListener(v -> save(title.getText().toString().trim(), url.getText().toString().trim()));
        root.addView(save);
        return root;
    }

    private void save(String title, String url) {
        // With no stream or a blank URL, nothing is stored, no event is posted and the page stays
        // open.
        if (stream == null || TextUtils.isEmpty(url)) {
            return;
        }
        List<OpenNetWorkStream> streams = StreamStorage.load(getActivity());
        if (streams != null) {
            for (OpenNetWorkStream saved : streams) {
                if (TextUtils.equals(saved.getUrl(), stream.getUrl())) {
                    saved.setTitle(TextUtils.isEmpty(title) ? url : title);
                    saved.setUrl(url);
                    break;
                }
            }
            // When load returns null nothing is written, yet the held stream still changes and the
            // event is still posted.
            StreamStorage.save(getActivity(), streams);
        }
        // Uses the same fallback as the stored entry, so both show the URL when the title is
        // empty.
        stream.setTitle(TextUtils.isEmpty(title) ? url : title);
        stream.setUrl(url);
        EventBus.getDefault().post(new StreamsChangedEvent());
        FragmentNavigator.popBack(getActivity());
    }
}
