/*
 * Base class for the favorite pages, with shared helpers that route a favorite ContentBean to the
 * right playback or menu action. The fragment registers with the album-info observable in onCreate
 * and removes itself in onDestroy, so subclasses receive its update calls for their whole
 * lifetime. Each helper first converts the bean into a source-specific music list through
 * PlayActionType, then branches on the item's source string. openContentBean opens or plays one
 * item, and playContentBean shows that source's options popup. playFromPosition queues every
 * playable item of a list and starts at the chosen one. Popups and navigation target the owner
 * fragment that FragmentNavigator resolves.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.amazonmusic.AmazonMusicLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerSourceUtil;
import com.galsaza.action.lpmsdblib.bean.deezer2.Deezer2LPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.iheartradio.IHeartRadioLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterSourceUtil;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzSourceUtil;
import com.galsaza.action.lpmsdblib.bean.soundcloud.SoundCloudLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tunein.TuneInLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.vtuner.VTunerLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem;
import com.galsaza.action.content.util.PlayActionType;
import com.galsaza.action.content.more.PopupHelper;
import com.galsaza.action.deezer.more.DeezerMorePopup;
import com.galsaza.action.iheartradio.more.IHeartMorePopup;
import com.galsaza.action.napstermore.NapsterMorePopup;
import com.galsaza.action.qobuz.more.QobuzMorePopup;
import com.galsaza.action.vtuner.more.VTunerMorePopup;
import com.galsaza.action.content.util.ContentTypeChecker;
import com.lpms.core.AppContextHolder;
import com.lpms.core.LPMSHelper;
import com.lpms.amazonsdk.AmazonItemFactory;
import com.lpms.amazonmusic.util.AmazonPlayHelper;
import com.lpms.deezer.view.util.DeezerPlayHelper;
import com.lpms.soundcloud.util.SoundCloudPlayHelper;
import com.lpms.soundmachine.view.SoundMachineHelper;
import com.lpms.tidal.util.TidalPlayHelper;
import com.zentalia.lpmsamazonmusicui.view.AmazonMorePopup;
import com.zentalia.lpmstidalui.view.TidalTrackMenuPopup;
import com.zentalia.lpmstuneinui.util.TuneInPlayHelper;
import com.zentalia.lpmstuneinui.view.TuneInMorePopup;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.LoadingFragment;
import com.galsaza.view.pagesmsccontent.mymusic.upnp.util.UpnpPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class FragFavoriteBase extends LoadingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * When the checker reports the item as not playable, it shows the generic more-menu for the
     * converted list. If the conversion returns null, nothing happens. A playable item is
     * dispatched on its source string, and any source not listed below is ignored.
     */
    protected void openContentBean(ContentBean item) {
        BaseLPPlayMusicList bean = PlayActionType.instance.createMusicList(item);

        if (!ContentTypeChecker.instance.isPlayable(item)) {
            if (bean != null) {
                PopupHelper.showMoreMenu(this.getView(), bean.toLPPLayMusicList(), getOwnerFragment(), 0, false, null);
            } else {
                return;
            }
        } else {
            if (bean == null) {
                return;
            }
            String sourceName = item.getSource();
            switch (sourceName) {
                // These sources all play the converted list through the shared helper, starting at
                // the item's track id. Nothing happens while the helper is unset.
                case "SoundMachine":
                case "vTuner":
                case "iHeartRadio":
                case "Pandora":
                case "CalmRadio":
                case "RadioParadise":
                case "SleepRadio":
                case "SleepSound":
                case "Zentalia Radio": {
                    LPMSHelper helper = AppContextHolder.lpmsHelper;
                    if (helper != null) {
                        helper.playMusicList(getActivity(), bean.toLPPLayMusicList(), item.getTrackId());
                    }
                    break;
                }
                // This case and the similar ones below cast the converted list to the source's own
                // list type and open its first entry with its header. PlayActionType must return
                // that subtype with at least one entry, or the cast or get(0) throws.
                case "Deezer2": {
                    Deezer2LPPlayMusicList dbean = (Deezer2LPPlayMusicList) bean;
                    LPDeezerPlayItem playItem = dbean.getList().get(0);
                    LPDeezerHeader header = dbean.getHeader();
                    DeezerPlayHelper.openDeezerItem(playItem, null, header, getOwnerFragment());
                    break;
                }
                case "newTuneIn": {
                    TuneInLPPlayMusicList tbean = (TuneInLPPlayMusicList) bean;
                    TuneInPlayHelper.openTuneInItem(
                            tbean.getList().get(0),
                            tbean.getHeader(),
                            getOwnerFragment()
                    );
                    break;
                }
                case "Prime": {
                    AmazonMusicLPPlayMusicList abean = (AmazonMusicLPPlayMusicList) bean;
                    AmazonPlayHelper.openAmazonItem(
                            abean.getList().get(0),
                            null,
                            abean.getHeader(),
                            getOwnerFragment()
                    );
                    break;
                }
                case "Qobuz":
                    // Header types 2, 1 and 5 pass the typed list together with the track id and
                    // header type. Any other header type opens the item by its track name alone.
                    if (item.getHeaderType() == 2
                            || item.getHeaderType() == 1
                            || item.getHeaderType() == 5
                    ) {
                        QobuzSourceUtil.setOnItemClick(getOwnerFragment(), (QobuzLPPlayMusicList) bean, item.getTrackId(), item.getHeaderType());

                    } else {
                        QobuzSourceUtil.setOnItemClick(getOwnerFragment(), item.getTrackName());
                    }

                    break;
                case "Tidal": {
                    TidalLPPlayMusicList xbean = (TidalLPPlayMusicList) bean;
                    TidalPlayHelper.openTidalItem(
                            xbean.getList().get(0),
                            xbean.getHeader(),
                            getOwnerFragment()
                    );
                    break;
                }
                case "UPnPServer":
                    // The tab position comes from the static FragTabPTRBase.position, so it
                    // reflects whichever tab last set it.
                    UpnpPlayHelper.openPlayList(bean.toLPPLayMusicList(), this.getOwnerFragment(), this.getActivity(), FragTabPTRBase.position);
                    break;
                case "SoundCloud": {
                    SoundCloudLPPlayMusicList sbean = (SoundCloudLPPlayMusicList) bean;
                    SoundCloudPlayHelper.openSoundCloudItem(
                            sbean.getList().get(0),
                            sbean.getHeader(),
                            getOwnerFragment()
                    );
                    break;
                }
                case "Rhapsody":
                    // This source and the next one hand the list to a source utility instead of
                    // opening a single entry.
                    NapsterSourceUtil.INSTANCE.onItemClick(bean.toLPPLayMusicList(), getOwnerFragment());
                    break;
                case "Deezer": {
                    DeezerLPPlayMusicList dbean = (DeezerLPPlayMusicList) bean;
                    DeezerSourceUtil.setOnitemClick(
                            getOwnerFragment(),
                            dbean,
                            item.getTrackId());
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Shows the source-specific options popup for a single item and does not start playback. Only
     * the sources listed here are handled, and any other source does nothing. The vTuner and
     * iHeartRadio branches check for null lists and entries. The remaining branches require a
     * non-null list, and most of them also need a first entry.
     */
    protected void playContentBean(ContentBean item) {
        String source = item.getSource();

        if (source.equals("vTuner")) {
            VTunerLPPlayMusicList sourceBean = (VTunerLPPlayMusicList) PlayActionType.instance.createMusicList(item);
            if (sourceBean != null) {
                if (sourceBean.getList() != null && !sourceBean.getList().isEmpty()) {
                    VtuenrPlayItem playBean = sourceBean.getList().get(0);
                    if (playBean != null) {
                        // The entry is converted to a station item, and the popup opens only if
                        // that conversion yields non-null.
                        VTunerStationItem vitem = playBean.covert2VTunerItem();
                        if (vitem != null) {
                            VTunerMorePopup.show(getOwnerFragment(), vitem);
                        }
                    }
                }
            }

        } else if (source.equals("newTuneIn")) {
            TuneInLPPlayMusicList sourceBean = (TuneInLPPlayMusicList) PlayActionType.instance.createMusicList(item);
            TuneInMorePopup.showMoreMenu(getOwnerFragment(), sourceBean.toLPPLayMusicList());

        } else if (source.equals("SoundMachine")) {
            BaseLPPlayMusicList bean = PlayActionType.instance.createMusicList(item);
            if (bean != null) {
                SoundMachineHelper.openPlayList(getOwnerFragment(), bean.toLPPLayMusicList());
            }

        } else if (source.equals("iHeartRadio")) {
            IHeartRadioLPPlayMusicList sourceBean = (IHeartRadioLPPlayMusicList) PlayActionType.instance.createMusicList(item);
            if (sourceBean != null && sourceBean.getList() != null && !sourceBean.getList().isEmpty()) {
                LPiHeartPlayItem playBean = sourceBean.getList().get(0);
                if (playBean != null) {
                    IHeartMorePopup.show(getOwnerFragment(), playBean);
                }
            }
        } else if (source.equals("Prime")) {
            AmazonMusicLPPlayMusicList btype = (AmazonMusicLPPlayMusicList) PlayActionType.instance.createMusicList(item);
            AmazonPlayItem bean = btype.getList().get(0);
            AmazonPlayHeader header = btype.getHeader();
            // The popup receives a play item that the factory builds from the list header and its
            // first entry.
            AmazonMorePopup.show(getOwnerFragment(), AmazonItemFactory.getInstance().createPlayItem(header, bean, false));
        } else if (source.equals("Tidal")) {
            TidalLPPlayMusicList sourceBeans = (TidalLPPlayMusicList) PlayActionType.instance.createMusicList(item);
            TidalPlayItem item1 = sourceBeans.getList().get(0);
            TidalHeader header = sourceBeans.getHeader();
            // The item's own index is passed as the track position for the menu.
            TidalTrackMenuPopup.show(getOwnerFragment(), header, item1, item.getIndex());
        } else if (source.equals("Qobuz")) {
            BaseLPPlayMusicList sourceBeans = PlayActionType.instance.createMusicList(item);
            QobuzMorePopup.show(sourceBeans.toLPPLayMusicList(), this.getOwnerFragment());
        } else if (source.equals("Rhapsody")) {
            BaseLPPlayMusicList sourceBeans = PlayActionType.instance.createMusicList(item);
            NapsterMorePopup.show(sourceBeans.toLPPLayMusicList(), this.getOwnerFragment());
        } else if (source.equals("Deezer")) {
            BaseLPPlayMusicList sourceBeans = PlayActionType.instance.createMusicList(item);
            DeezerMorePopup.show(sourceBeans.toLPPLayMusicList(), this.getOwnerFragment());
        }
    }

    /**
     * This is resolved anew on each call, so it follows the current fragment hierarchy rather than
     * a cached reference.
     */
    private Fragment getOwnerFragment() {
        return FragmentNavigator.findOwnerFragment(this);
    }


    /**
     * A null list is ignored. If position is within range and the item there is not playable, the
     * more-menu for that item is shown and nothing plays. Otherwise playback starts with a queue
     * of the playable items only. An out-of-range position leaves curItem null, so the position is
     * passed on unchanged.
     */
    protected void playFromPosition(List<ContentBean> detailsList, int position, String title) {

        if (detailsList == null) {
            return;
        }

        ContentBean curItem = null;
        if (position < detailsList.size()) {
            curItem = detailsList.get(position);

            if (!ContentTypeChecker.instance.isPlayable(curItem)) {
                BaseLPPlayMusicList bean = PlayActionType.instance.createMusicList(detailsList.get(position));
                if (bean != null) {
                    PopupHelper.showMoreMenu(this.getView(), bean.toLPPLayMusicList(), getOwnerFragment(), 0, false, null);
                }
                return;
            }
        }

        List<LPPlayMusicList> list = new ArrayList<>();

        // Only playable items are queued, so the start position is remapped into that list
        for (ContentBean db : detailsList) {
            if (ContentTypeChecker.instance.isPlayable(db)) {
                // Matching uses object identity, so if the same instance appears twice, the later
                // occurrence sets the start index.
                if (db == curItem) {
                    // Example: for [A playable, B not, C playable] with position 2, curItem is C.
                    // A is added (size 1), B is skipped, and when C matches, position becomes 1,
                    // so the queue [A, C] starts at index 1.
                    position = list.size();
                }
                // createMusicList must return non-null for every playable item, otherwise this
                // call throws.
                list.add(PlayActionType.instance.createMusicList(db).toLPPLayMusicList());
            }

        }

        // The playlist title is passed along with the queue and the remapped start index.
        PlaybackService.playList(list, position, title);
    }
}
