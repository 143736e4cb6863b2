package com.renlatra.ui.holder;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalArtistBioWeb;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.lpms.core.AppContextHolder;
import com.renlatra.ui.R;
import com.renlatra.ui.adapter.TidalListAdapter;
import com.renlatra.ui.presenter.TidalPresenter;
import com.renlatra.ui.util.TidalUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmsrecyclerview.holder.ListItemHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistInfoHolder extends ListItemHolder {
    private RelativeLayout rootLayout;
    private ImageView headerImage;
    private TextView titleView;
    private TextView bioView;
    private TextView showAllView;

    private RecyclerView albumList;

    private TextView releaseInfoView;
    private TextView copyrightView;


    /**
     * Host fragment: it is passed to FragmentNavigator for page pushes and to the TidalPresenter
     * of the nested adapter.
     */
    private Fragment fragment;

    public ArtistInfoHolder(Fragment fragment, View itemView) {
        super(itemView);

        this.fragment = fragment;

        rootLayout = itemView.findViewById(R.id.header_layout);
        headerImage = itemView.findViewById(R.id.header_image);
        titleView = itemView.findViewById(R.id.header_title);
        bioView = itemView.findViewById(R.id.artist_bio);
        showAllView = itemView.findViewById(R.id.show_all);
        albumList = itemView.findViewById(R.id.album_list);
        releaseInfoView = itemView.findViewById(R.id.release_info);
        copyrightView = itemView.findViewById(R.id.copyright);

    }

    /**
     * Turns the bracket link markup into tags that Html.fromHtml can parse. For example, [wimpLink
     * a="1"]Name[/wimpLink] becomes <i a="1">Name</i>. The third replace turns every "] into ">,
     * not only those inside link tags. A null or empty input returns "".
     */
    private String formatBio(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        content = content.replace("[wimpLink", "<i");
        content = content.replace("[/wimpLink]", "</i>");
        content = content.replace("\"]", "\">");
        Log.e("RevealViewHolder","body data = " +content);
        return content;
    }

    @Override
    public void bind(LPPlayMusicList list, int index) {
        // A null list or header leaves the views showing whatever the previous bind put there.
        if (list == null) {
            return;
        }

        final TidalHeader albumInfo = (TidalHeader) list.getHeader();
        if (albumInfo == null) {
            return;
        }

        // The visible title is the headless title, while the bio page below receives
        // getHeadTitle().
        if(TextUtils.isEmpty(albumInfo.getHeadLessTitle())){
            rootLayout.setVisibility(View.GONE);
        }else{
            rootLayout.setVisibility(View.VISIBLE);
            titleView.setText(albumInfo.getHeadLessTitle());
        }

        // Bio mode hides all list-mode views and clears the header click, because a recycled
        // holder may still carry the list-mode listener. The early return skips list setup
        // completely.
        if(!TextUtils.isEmpty(albumInfo.getArtistBio())) {

            bioView.setVisibility(View.VISIBLE);
            showAllView.setVisibility(View.GONE);
            albumList.setVisibility(View.GONE);
            releaseInfoView.setVisibility(View.GONE);
            copyrightView.setVisibility(View.GONE);
            rootLayout.setOnClickListener(null);

            bioView.setText(Html.fromHtml(formatBio(albumInfo.getArtistBio())));
            bioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragTidalArtistBioWeb fragWeb = new FragTidalArtistBioWeb();
                    // The page gets the raw bio, not the formatBio output.
                    fragWeb.setArtistBio(albumInfo.getArtistBio(), albumInfo.getHeadTitle());
                    FragmentNavigator.addFragment(fragment, fragWeb, true);
                }
            });
            return;
        }

        TidalPlayItem fatherItemInfo = albumInfo.getFatherPlayItem();
        // Release info is only built when the father item has type 2 and the first row has type 5;
        // every other case hides both info views.
        if (fatherItemInfo != null && fatherItemInfo.getItemType() == 2
                && list.getList() != null && !list.getList().isEmpty() &&
                list.getList().get(0).getItemType() == 5) {
            // Pieces are appended only when present: date plus a space, then the track count and
            // the tracks string, then the duration in parentheses. With no date, 12 tracks and a
            // positive duration, the text reads "12 <tracks> (<duration>)". A date alone leaves a
            // trailing space.
            StringBuilder releaseInfo = new StringBuilder();
            if (!TextUtils.isEmpty(fatherItemInfo.getReleaseDate())) {
                releaseInfo.append(fatherItemInfo.getReleaseDate()).append(" ");
            }

            if (fatherItemInfo.getNumberOfTracks() > 0) {
                releaseInfo.append(fatherItemInfo.getNumberOfTracks()).append(" ").append(AppContextHolder.getString(R.string.tracks));
            }

            if (fatherItemInfo.getTrackDuration() > 0) {
                releaseInfo.append(" (").append(TidalUtils.formatDuration(fatherItemInfo.getTrackDuration())).append(")");
            }

            if (releaseInfo.length() > 0) {
                releaseInfoView.setVisibility(View.VISIBLE);
                releaseInfoView.setText(releaseInfo.toString());
            } else {
                releaseInfoView.setVisibility(View.GONE);
            }

            //添加专辑版权信息
            if (TextUtils.isEmpty(fatherItemInfo.getCopyright())) {
                copyrightView.setVisibility(View.GONE);
            } else {
                copyrightView.setVisibility(View.VISIBLE);
                copyrightView.setText(fatherItemInfo.getCopyright());

            }

        }else{
            releaseInfoView.setVisibility(View.GONE);
            copyrightView.setVisibility(View.GONE);
        }

        // List mode: the nested list and "show all" label replace the bio view.
        bioView.setVisibility(View.GONE);
        showAllView.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.VISIBLE);

        showAllView.setText(AppContextHolder.getString(R.string.show_all));

        // Case-insensitive match on the two gallery layout names chooses a 2-column grid; any
        // other value, including null, gives a vertical linear list.
        boolean isGrid = ("Gallery".equalsIgnoreCase(albumInfo.getLayoutType()) ||
                "Artists_Gallery".equalsIgnoreCase(albumInfo.getLayoutType())) ? true : false;
        // The nested adapter gets a single-element list that wraps the whole incoming list. A new
        // adapter, presenter and layout manager are created on every bind.
        List<LPPlayMusicList> rows = new ArrayList<>();
        rows.add(list);
        TidalListAdapter adapter = new TidalListAdapter(new TidalPresenter(fragment), true);

        RecyclerView.LayoutManager layoutManager = null;
        if(isGrid){
            layoutManager = new GridLayoutManager(AppContextHolder.context, 2);
        }else{
            layoutManager = new LinearLayoutManager(AppContextHolder.context);
        }

        albumList.setLayoutManager(layoutManager);

        adapter.setData(rows);
        albumList.setAdapter(adapter);

        // Opens an index page for the header's father item, the same object read for the release
        // info above.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragTidalIndex fragIndex = new FragTidalIndex();
                fragIndex.setPlayItem(albumInfo.getFatherPlayItem());
                FragmentNavigator.addFragment(fragment, fragIndex, true);

            }
        });
    }


}
