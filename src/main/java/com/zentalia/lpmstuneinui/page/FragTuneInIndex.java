package com.zentalia.lpmstuneinui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.callback.MusicListCallback;
import com.galsaza.service.PlaybackService;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The TuneIn home page: the sections of the user's TuneIn profile (TuneInManager), by title; a
 * tap plays that section on the current device.
 */
public class FragTuneInIndex extends BaseFragment {
    private final List<LPPlayMusicList> sections = new ArrayList<>();

    /** Opens the TuneIn home among host's pages. */
    public static void show(Fragment host) {
        FragUtils.addFragment(host, new FragTuneInIndex(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "TuneIn", null,
                (parent, view, position, id) -> PlaybackService.playList(sections, position, "TuneIn"));
        TuneInManager.getInstance().loadProfiles(new MusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                rootView.post(() -> showSections(list));
            }

            @Override
            public void onError(Exception e) {
                rootView.post(() -> showSections(null));
            }
        });
        return rootView;
    }

    private void showSections(List<LPPlayMusicList> list) {
        sections.clear();
        List<String> titles = new ArrayList<>();
        if (list != null) {
            for (LPPlayMusicList section : list) {
                if (section != null && section.getHeader() != null) {
                    sections.add(section);
                    titles.add(section.getHeader().getHeadTitle());
                }
            }
        }
        FragUtils.setRows(rootView, titles, "TuneIn");
    }
}
