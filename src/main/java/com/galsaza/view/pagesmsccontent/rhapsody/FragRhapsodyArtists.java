/*
 * Shows a two-column grid of artists fetched from the Napster API: either a general artist list,
 * or the artists of the first genre of a tag given through setTag. onCreateView inflates the
 * layout once and keeps it, running initViews (grid and adapter) before bindListeners, which needs
 * the grid to exist. onActivityCreated either rebinds artists loaded earlier or shows a loading
 * dialog and starts a request. The matching callback stores the result in the shared artists field
 * and hands it to the adapter. Tapping a cell opens an artist detail fragment for the artist at
 * that position.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources2;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.adapter.napster.ArtistGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.ui.ViewUtils;

import java.util.List;

public class FragRhapsodyArtists extends FragRhapsodyBase {
    private ArtistGridAdapter adapter;
    private List<Artist> artists;
    /**
     * Null selects the general artist list; otherwise the artists come from this tag's first
     * genre. It only takes effect if set before onActivityCreated runs.
     */
    private Tag tag = null;
    /**
     * Each callback is created on first use and kept, so later loads reuse the same instance and
     * its retry counter.
     */
    UntypedArtistCallback untypedCallback = null;
    TypedArtistCallback typedCallback = null;

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragRhapsodyArtistDetail detailFragment = new FragRhapsodyArtistDetail();
                // Position indexes the same list that was passed to the adapter's setData, so a
                // tapped cell resolves to the artist the callback or the reload stored.
                detailFragment.setArtist(FragRhapsodyArtists.this.artists.get(position));
                Fragment fragment = FragmentNavigator.findParentContainer(FragRhapsodyArtists.this);
                // With a parent container the detail page is pushed onto it, and the return skips
                // the activity-level replacement of R.id.vfrag below.
                if (fragment != null) {
                    FragmentNavigator.addFragment(fragment, detailFragment, true);
                    return;
                }
                FragRhapsodyBase.replaceFragment(FragRhapsodyArtists.this.getActivity(), R.id.vfrag, detailFragment, true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Tag currentTag = this.tag;
        if (currentTag == null) {
            // Artists kept from an earlier load are rebound without a new request; this happens
            // when the fragment comes back with its cached root view.
            if (this.artists != null && this.artists.size() != 0) {
                this.adapter.setData(this.artists);
            } else {
                showLoadingDialog(SkinResources2.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000L);
                // The loading dialog is hidden again in both onSuccess and onFailure of the
                // callback passed below.
                if (this.untypedCallback == null)
                    this.untypedCallback = new UntypedArtistCallback();
                NapsterApi.getArtists(100, 0, this.untypedCallback);
            }
        } else {
            List<Genre> list = currentTag.genres;
            // A tag whose genre list is null or empty starts no request, and the grid stays empty.
            if (list != null && list.size() > 0) {
                if (this.artists != null && this.artists.size() != 0) {
                    this.adapter.setData(this.artists);
                } else {
                    showLoadingDialog(SkinResources2.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000L);
                    if (this.typedCallback == null)
                        this.typedCallback = new TypedArtistCallback();
                    // Only the first genre's id is sent; any further genres in the tag are
                    // ignored.
                    NapsterApi.getGenreArtists(this.tag.genres.get(0).id, 100, this.typedCallback);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once, so a later onCreateView call returns the same views
        // without running init, listener binding or skinning again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return this.rootView;
    }

    @Override
    public void applySkin() {
        super.applySkin();
        ViewUtils.applyViewSkin(this.rootView, false);
    }

    @Override
    public void initViews() {
        this.gridView = (PTRGridView)this.rootView.findViewById(R.id.vgrid);
        // The horizontal spacing and the left and right padding below all use width_20, so the gap
        // between the two columns matches the gap at each edge, while vertical spacing is zero.
        this.gridView.getRefreshableView().setNumColumns(2);
        this.gridView.getRefreshableView().setHorizontalSpacing(this.resources.getDimensionPixelSize(R.dimen.width_20));
        this.gridView.getRefreshableView().setVerticalSpacing(0);
        PTRGridView grid = this.gridView;
        int i = this.resources.getDimensionPixelSize(R.dimen.width_20);
        grid.setPadding(i, 0, i, 0);
        initPageView(this.rootView);
        // The adapter has to exist before onActivityCreated, which calls setData on it in every
        // branch that has data.
        this.adapter = new ArtistGridAdapter(this);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Handles the genre request: both outcomes hide the loading dialog, and a success replaces the
     * shared artists list that later reloads and item clicks read.
     */
    class TypedArtistCallback implements ListCallback<Artist> {
        private int retryCount = 0;

        @Override
        public void onFailure(Throwable throwable) {
            WAApplication.instance.toggleLoadingDialog(FragRhapsodyArtists.this.getActivity(), false, null);
            if (++this.retryCount <= 3) {
            }
        }

        @Override
        public void onSuccess(List<Artist> list) {
            WAApplication.instance.toggleLoadingDialog(FragRhapsodyArtists.this.getActivity(), false, null);
            // A success resets the failure count to zero.
            this.retryCount = 0;
            FragRhapsodyArtists.this.artists = list;
            FragRhapsodyArtists.this.adapter.setData(FragRhapsodyArtists.this.artists);
        }
    }

    /**
     * Raw ListCallback for the general request; its untyped list is stored unchecked into the
     * List<Artist> field.
     */
    class UntypedArtistCallback implements ListCallback {
        private int retryCount = 0;

        @Override
        public void onFailure(Throwable throwable) {
            WAApplication.instance.toggleLoadingDialog(FragRhapsodyArtists.this.getActivity(), false, null);
            if (++this.retryCount <= 3) {
            }
        }

        @Override
        public void onSuccess(List list) {
            WAApplication.instance.toggleLoadingDialog(FragRhapsodyArtists.this.getActivity(), false, null);
            this.retryCount = 0;
            FragRhapsodyArtists.this.artists = list;
            FragRhapsodyArtists.this.adapter.setData(FragRhapsodyArtists.this.artists);
        }
    }
}
