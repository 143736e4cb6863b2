/*
 * Shows a full-screen, themed popup with two actions for one OpenNetWorkStream: editing it or
 * playing it. The constructor inflates the layout, looks up the views, attaches the click handlers
 * and then recolours them, so findViews must run before bindListeners and applyTheme. Edit opens
 * FragEditNetWorkStream through FragmentNavigator from the host fragment. The other action wraps
 * the stream's title and URL in a one-item LPPlayMusicList and hands it to PlaybackController.
 * Every action, including the Done button, dismisses the popup afterwards.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.view.pagesmsccontent.FragEditNetWorkStream;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class NetworkStreamMoreDialog extends PopupWindow {
    private final String logTag = "DlgStandbymodeTime_TAG";
    private TextView cancelButton;
    private View contentView = null;
    private Context context;
    private LinearLayout editLayout;
    ImageView editIcon;
    private TextView editTextView;
    Fragment fragment;
    private LinearLayout bottomLayout;
    /**
     * Can be null; onPresetClick checks for that, while onEditClick passes it on unchanged.
     */
    OpenNetWorkStream networkStream;
    private LinearLayout presetLayout;
    private TextView presetTextView;
    private View splitLine;
    private View splitLine1;
    private TextView subtitleView;
    private RelativeLayout topLayout;

    public NetworkStreamMoreDialog(Context context, OpenNetWorkStream data, Fragment frag) {
        this.context = context;
        this.networkStream = data;
        this.fragment = frag;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.dlg_open_network_stream_more, null);
        this.contentView = inflate;
        setContentView(inflate);
        findViews();
        bindListeners();
        // The popup fills the screen in both directions.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // setFocusable(true) gives the popup window input focus while it is shown.
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        applyTheme();
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkStreamMoreDialog.this.onCancelClick(v);
            }
        });
        this.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkStreamMoreDialog.this.onEditClick(v);
            }
        });
        this.presetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkStreamMoreDialog.this.onPresetClick(v);
            }
        });
    }

    private void findViews() {
        this.cancelButton = (TextView) this.contentView.findViewById(R.id.btn_cancel);
        this.topLayout = (RelativeLayout) this.contentView.findViewById(R.id.vtop_rl);
        this.topLayout = (RelativeLayout) this.contentView.findViewById(R.id.vtop_rl);
        this.splitLine1 = this.contentView.findViewById(R.id.vspilt1);
        this.splitLine = this.contentView.findViewById(R.id.vspilt);
        this.subtitleView = (TextView) this.contentView.findViewById(R.id.top_title_sub_tv);
        this.editIcon = (ImageView) this.contentView.findViewById(R.id.icon_edit);
        this.editTextView = (TextView) this.contentView.findViewById(R.id.tv_edit);
        this.editLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_edit);
        this.presetTextView = (TextView) this.contentView.findViewById(R.id.tv_preset);
        this.presetLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_preset);
        this.bottomLayout = (LinearLayout) this.contentView.findViewById(R.id.vbottom);
        if (this.cancelButton != null) {
            // The cancel button shows the localized Done text.
            this.cancelButton.setText(SkinResources2.getLocalString("setting_Done"));
        }
        if (this.subtitleView != null) {
            this.subtitleView.setText(SkinResources2.getLocalString("search_More"));
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onEditClick(View view) {
        FragEditNetWorkStream frag = new FragEditNetWorkStream();
        frag.setNetWorkStream(this.networkStream);
        // Opens the edit page from the host fragment with the current stream, then closes the
        // popup.
        FragmentNavigator.navigateTo(this.fragment, frag, true);
        dismiss();
    }

    private void onPresetClick(View view) {
        // Tags the list as CustomRadio; the same string fills the account's source, user id and
        // token.
        LPPlayMusicList cl = new LPPlayMusicList();
        LPAccount account = new LPAccount();
        account.setSource("CustomRadio");
        account.setUserId("CustomRadio");
        account.setToken("CustomRadio");
        cl.setAccount(account);
        LPPlayHeader playHeader = new LPPlayHeader();
        List list = new ArrayList();
        OpenNetWorkStream openNetWorkStream = this.networkStream;
        // The URL serves as the search URL, header id and track id, and both the header and the
        // item use type 4. With no stream the list stays empty and the header has no fields set.
        if (openNetWorkStream != null) {
            playHeader.setHeadTitle(openNetWorkStream.getTitle());
            playHeader.setMediaSource("CustomRadio");
            playHeader.setMediaType("RADIO-NETWORK");
            playHeader.setSearchUrl(this.networkStream.getUrl());
            playHeader.setHeadId(this.networkStream.getUrl());
            playHeader.setHeadType(4);
            LPPlayItem item = new LPPlayItem();
            item.setTrackName(this.networkStream.getTitle());
            item.setTrackUrl(this.networkStream.getUrl());
            item.setTrackId(this.networkStream.getUrl());
            item.setItemType(4);
            list.add(item);
        }
        cl.setHeader(playHeader);
        cl.setList(list);
        // Playback starts from the host fragment, then the popup closes.
        PlaybackController.getInstance().playList(this.fragment, cl);
        dismiss();
    }

    private void applyTheme() {
        // The cast requires the top layout's background to be a GradientDrawable. With no
        // background the method returns before anything is recoloured.
        GradientDrawable drawable = (GradientDrawable) this.topLayout.getBackground();
        if (drawable == null) {
            return;
        }
        // The three theme colours become the gradient's colour stops, in this order.
        drawable.setColors(new int[]{ThemeColors.toolbarTextColor, ThemeColors.toolbarIconColor, ThemeColors.toolbarSubColor});
        this.topLayout.setBackground(drawable);
        this.bottomLayout.setBackgroundColor(ThemeColors.toolbarSubColor);
        this.editLayout.setBackgroundColor(ThemeColors.toolbarSubColor);
        this.presetLayout.setBackgroundColor(ThemeColors.toolbarSubColor);
        this.subtitleView.setTextColor(ThemeColors.tabTextColor);
        this.cancelButton.setTextColor(ThemeColors.tabTextColor);
        this.editTextView.setTextColor(ThemeColors.tabTextColor);
        this.presetTextView.setTextColor(ThemeColors.tabTextColor);
        this.editIcon.setBackground(SkinResources2.getTintedDrawable("icon_open_networkstream_edit", ThemeColors.tabTextColor));
        this.splitLine.setBackgroundColor(SkinResources2.getAlphaColor(0.2f, ThemeColors.tabTextColor));
        this.splitLine1.setBackgroundColor(SkinResources2.getAlphaColor(0.2f, ThemeColors.tabTextColor));
    }
}
