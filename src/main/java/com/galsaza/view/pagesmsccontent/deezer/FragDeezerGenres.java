/*
 * Shows the list of Deezer genres in a two-column pull-to-refresh grid and opens a
 * FragDeezerGenreDetail for the tapped genre. setEntry supplies the genre-list entry whose url is
 * fetched, and onResume requests it only while the adapter is empty. The value fetchEntry returns
 * at once and the later callback result both go through showGenres, which fills the adapter and
 * hides the loading dialog. A failed fetch is retried up to three times before the login check
 * runs.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DisplayDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.DeezerGenresAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

public class FragDeezerGenres extends FragDeezerBase {
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    private DeezerEntry genreEntry = null;
    private DeezerGenresAdapter genreAdapter = null;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only backButton acts: nested pages pop the parent fragment's stack, and other pages
            // go back through the activity.
            if(v == backButton) {
                if(getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }

    };

    GenresCallback entryCallback = null;

    class GenresCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private int retryCount = 0;

        @Override
        public void onFailure(Throwable ex) {
            // Failures 1 to 3 refetch genreEntry.url; the fourth failure resets the count, logs,
            // hides the dialog and checks the Deezer login.
            retryCount ++;
            if(retryCount <= 3) {
                DeezerActionApi.fetchEntry(genreEntry.url, this);
            } else {
                retryCount = 0;
                LogManager.Logger2.logError("MUZO-UI", "Deezer FragDeezerGenres中获取GenreEntry失败超过3次");
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry result) {
            if(result == null){
                return;
            }
            retryCount = 0;
            showGenres(result, false);
        }
    }

    private void showGenres(DeezerEntry result, boolean retry) {
        // exist is false for a null result, or for one whose child list is null or empty.
        boolean exist = !(result == null || result.content == null || result.content.entries == null || result.content.entries.size() <= 0);
        if(!exist) {
            // retry is true for the value onResume gets at once; if that value is empty, the
            // dialog stays up for the pending callback.
            if(!retry) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        } else {
            // genreEntry is replaced by the fetched result, so later resumes and retries use its
            // url.
            genreEntry = result;
            genreAdapter.setEntries(genreEntry.content.entries);
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);
        // On a tap, a new detail fragment receives the tapped genre before it is pushed, so its
        // initViews can read the title and the cover; null entries are skipped.
        genreAdapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> entries) {
                DeezerEntry entry = entries.get(position);
                if(entry == null) {
                    return;
                }
                FragDeezerGenreDetail frag = new FragDeezerGenreDetail();
                frag.setEntry(entry);
                // The detail page is pushed onto the parent fragment's stack when nested,
                // otherwise into the activity's vfrag container.
                if(getParentFragment() != null) {
                    FragmentNavigator.push(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.pushFragment(getActivity(), com.zentalia.wiimlight.R.id.vfrag, frag, true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.zentalia.wiimlight.R.layout.frag_rhapsody_gridview, null);
            initViews();
            setListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(genreEntry == null) {
            return ;
        }

        // The fetch runs only while the grid is empty, so coming back from a detail page does not
        // reload the list.
        if(genreAdapter.getEntries() == null || genreAdapter.getEntries().size() == 0) {
            if(entryCallback == null) {
                entryCallback = new GenresCallback();
            }
            showLoadingWithDelay(SkinResources.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
            DeezerEntry entry = DeezerActionApi.fetchEntry(genreEntry.url, entryCallback);
            showGenres(entry, true);
        }

    }

    @Override
    public void applySkin() {
        ViewUtils.setEnabledRecursive(rootView, true);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(com.zentalia.wiimlight.R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vtitle);
        titleView.setText(SkinResources.getString(WAApplication.instance, 0, "deezer_Genres"));
        backButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vback);
        moreButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        gridView = (PTRGridView) rootView.findViewById(com.zentalia.wiimlight.R.id.vgrid);
        gridView.getRefreshableView().setHorizontalSpacing(DisplayDimens.horizontalSpacing);
        gridView.getRefreshableView().setVerticalSpacing(0);
        // The grid uses two columns, with horizontal spacing and side padding from DisplayDimens
        // and no vertical spacing.
        gridView.getRefreshableView().setNumColumns(2);
        gridView.setPadding(DisplayDimens.horizontalPadding, 0, DisplayDimens.horizontalPadding, 0);
        // The adapter is created here, so setListeners and onResume, which both use it, depend on
        // initViews having run first.
        genreAdapter = new DeezerGenresAdapter(this);
        gridView.setAdapter(genreAdapter);
    }

    public void setEntry(DeezerEntry entry) {
        if(entry == null) {
            return ;
        }
        // A null entry or the same url is ignored; only a new url replaces genreEntry.
        if(genreEntry != null && genreEntry.url.equals(entry.url)){
            return;
        } else {
            genreEntry = entry;
        }
    }
}
