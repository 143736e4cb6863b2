/*
 * Saves a music list as a device preset. savePreset turns the list into a PresetModeItem, then
 * opens a PresetDialog filled with the device's current preset slots; picking a slot sends a save
 * request through PlaybackService and updates that slot in the dialog. Radio sources take a second
 * path that stores a URL and metadata on the slot and saves through saveRadioQueue, while the rest
 * save play data through saveQueue. The static currentPreset and presetDialog, overwritten by each
 * show method, carry the state between steps. Service results are re-posted to the main thread
 * before UI callbacks run.
 */
package com.galsaza.action.playlist;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.core.media.MediaJsonSerializer;
import com.common.ui.ActivityHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.playlist.tunein.api.TuneInBrowser;
import com.galsaza.adapter.ItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.z.e_2;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class PresetSaver {
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread. Every
     * removeCallbacksAndMessages(null) on it drops all pending posts, including a queued dialog
     * show.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the show methods and read later by the slot listener and callbacks; a new savePreset
     * before a slot is picked replaces it for the earlier dialog too.
     */
    private static PresetModeItem currentPreset;
    private static PresetDialog presetDialog;

    /**
     * Package-visible entry point; the radio slot listener calls it before building its queue.
     */
    static void fixQueueNames() {
        fixQueueName();
    }

    // Gives the queue name a fresh time suffix, or appends one when it has none.
    private static void fixQueueName() {
        if (!TextUtils.isEmpty(currentPreset.queueName)) {
            // Example: a name made of a base, the "_#~" separator and a 19-character part holding
            // '-' and ':' becomes the base plus a fresh time. With no separator, a name for a
            // source other than Pandora or Douban that lacks '-' or ':' gets a time appended. A
            // name ending in the separator splits to one part, because split drops trailing empty
            // strings.
            String[] s = currentPreset.queueName.split("_#~");
            if (s.length == 2) {
                // A two-part name whose second part fails this check stays unchanged.
                if (s[1].length() == 19 && s[1].indexOf("-") != -1 && s[1].indexOf(":") != -1) {
                    currentPreset.queueName = s[0] + PresetModeItem.getLocalFormatTime();
                }
            } else if (!TextUtils.isEmpty(currentPreset.sourceType) && !currentPreset.sourceType.equals("Pandora") && !currentPreset.sourceType.equals("Douban")) {
                if (currentPreset.queueName.indexOf("-") == -1 || currentPreset.queueName.indexOf(":") == -1) {
                    currentPreset.queueName = currentPreset.queueName + PresetModeItem.getLocalFormatTime();
                }
            }
        }
    }

    public static void savePreset(final Fragment fragment, LPPlayMusicList musicList) {
        // Logs the whole list as JSON before any check; nothing further happens unless the
        // fragment, the list and its header are all non-null.
        LogManager.Logger2.e("PRESET-UI", "musicList = " + JsonUtils.toJson(musicList));
        if (fragment != null && musicList != null && musicList.getHeader() != null) {
            // Only the scheme of the search URL is downgraded to http.
            if (musicList.getAccount() != null && "newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource()) && TuneInBrowser.isEnabled()) {
                String searchUrl = musicList.getHeader().getSearchUrl();
                if (!TextUtils.isEmpty(searchUrl) && searchUrl.startsWith("https")) {
                    searchUrl = "http" + searchUrl.substring("https".length());
                }

                // Written back on the caller's header, so this change outlives the call, unlike
                // the title change below.
                musicList.getHeader().setSearchUrl(searchUrl);
            }

            // Adds a time suffix to the header title only while serialising, then restores the
            // caller's title. The JSON, the preset title and the queue name all carry the suffix.
            String headTitle = musicList.getHeader().getHeadTitle();
            final String presetTitle = headTitle + PresetModeItem.getLocalFormatTime();
            musicList.getHeader().setHeadTitle(presetTitle);
            String jsonString = MediaJsonSerializer.getInstance().toJson(musicList);
            musicList.getHeader().setHeadTitle(headTitle);
            // The serialised list is parsed back as LPPlayMediaData; if it has no play data, the
            // method ends without opening a dialog.
            LPPlayMediaData media = JsonUtils.fromJson(jsonString, LPPlayMediaData.class);
            if (media != null && media.getPlayData() != null && !media.getPlayData().isEmpty()) {
                final PresetModeItem presetItem = new PresetModeItem();
                presetItem.activity = fragment.getActivity();
                presetItem.parent = fragment.getView();
                // Paging fields start at zero and there is no album list; the queue built on slot
                // selection reads search_page and page_count.
                presetItem.search_id = 0L;
                presetItem.searchUrl = musicList.getHeader().getSearchUrl();
                presetItem.title = presetTitle;
                presetItem.search_page = 0;
                presetItem.page_count = 0;
                presetItem.strImgUrl = musicList.getHeader().getImageUrl();
                presetItem.albumlist = null;
                presetItem.queueName = presetTitle;
                // The first play-data entry is what showPresetDialog passes on as its metadata
                // argument.
                String playData = media.getPlayData().get(0);
                String metadata;
                if (musicList.getAccount() != null) {
                    metadata = musicList.getAccount().getSource();
                    presetItem.sourceType = musicList.getAccount().getSource();
                    presetItem.loginUserName = musicList.getAccount().getUserId();
                    // These five sources mark the preset as radio; CalmRadio is not among them,
                    // and newTuneIn is flagged radio but still takes the general dialog below.
                    boolean favoriteIsRadio = "Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource()) || "newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource()) || "Pandora".equalsIgnoreCase(musicList.getAccount().getSource()) || "CustomRadio".equalsIgnoreCase(musicList.getAccount().getSource()) || "RadioParadise".equalsIgnoreCase(musicList.getAccount().getSource());
                    presetItem.isRadio = favoriteIsRadio;
                    // For CalmRadio the play data is replaced by a value built from a
                    // SourceItemBase carrying the preset title, search URL, quality and user ID.
                    if ("CalmRadio".equalsIgnoreCase(musicList.getAccount().getSource())) {
                        SourceItemBase sourceItem = new SourceItemBase();
                        sourceItem.Name = presetTitle;
                        sourceItem.Source = "CalmRadio";
                        sourceItem.SearchUrl = musicList.getHeader().getSearchUrl();
                        sourceItem.Quality = musicList.getHeader().getQuality();
                        sourceItem.userID = musicList.getAccount().getUserId();
                        playData = n.h(sourceItem, -1);
                        showPresetDialog(fragment, presetItem, playData);
                    } else if (!"Pandora".equalsIgnoreCase(musicList.getAccount().getSource()) && !"Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource()) && !"CustomRadio".equalsIgnoreCase(musicList.getAccount().getSource()) && !"RadioParadise".equalsIgnoreCase(musicList.getAccount().getSource())) {
                        showPresetDialog(fragment, presetItem, playData);
                    } else {
                        // Pandora, Zentalia Radio, CustomRadio and RadioParadise reach here: the
                        // search URL becomes the preset URL and the first list item supplies the
                        // metadata.
                        presetItem.Url = presetItem.searchUrl;
                        presetItem.Metadata = getItemMetadata(musicList, metadata);
                        showRadioPresetDialog(fragment, presetItem);
                    }
                } else {
                    // Without an account the general path is used, and sourceType, loginUserName
                    // and isRadio stay unset here.
                    showPresetDialog(fragment, presetItem, playData);
                }

            }
        }
    }

    /**
     * The metadata argument is captured once and sent with every slot save made from this dialog.
     */
    private static void showPresetDialog(final Fragment fragment, PresetModeItem presetItem, String metadata) {
        currentPreset = presetItem;
        if (currentPreset != null) {
            final String finalMetadata = metadata;
            presetDialog = new PresetDialog(currentPreset.activity);
            presetDialog.setTitle(currentPreset.title);
            presetDialog.setItemListener(new ItemAdapter.ItemListener() {
                @Override
                public void onItemSelected(final int index, final List<org.teleal.cling.c.a.a.x.b_2> browseItems) {
                    // Built from currentPreset at selection time, so a preset set later by another
                    // savePreset is what gets saved.
                    org.teleal.cling.support.playqueue.callback.model.a queue = new org.teleal.cling.support.playqueue.callback.model.a(PresetSaver.currentPreset.queueName, PresetSaver.currentPreset.sourceType, PresetSaver.currentPreset.searchUrl);
                    queue.p = PresetSaver.currentPreset.loginUserName;
                    queue.c(PresetSaver.currentPreset.search_page, PresetSaver.currentPreset.page_count);
                    // These are read before the slot fields are overwritten below, so onPresetReplaced
                    // gets what the slot held before this save.
                    final String title = browseItems.get(index).a;
                    final String image = browseItems.get(index).c;
                    // The slot's previous e value decides the argument to queue.b: an empty string
                    // or the slot's previous title.
                    if (org.teleal.cling.c.a.a.z.b_2.h(browseItems.get(index).e)) {
                        queue.b("");
                    } else {
                        queue.b(title);
                    }

                    // The slot row is overwritten before the request is sent; on failure the
                    // callback blanks these fields instead of restoring the earlier values.
                    browseItems.get(index).a = PresetSaver.currentPreset.queueName;
                    browseItems.get(index).e = PresetSaver.currentPreset.sourceType;
                    browseItems.get(index).c = PresetSaver.currentPreset.strImgUrl;
                    browseItems.get(index).f_3 = PresetSaver.currentPreset.isRadio;
                    showLoading(PresetSaver.currentPreset.activity);
                    // Slots are passed one-based: the third row, index 2, is saved as slot 3.
                    PresetSaver.saveQueue(queue, finalMetadata, browseItems, index + 1, new QueueCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                            WAApplication.instance.showToast(PresetSaver.currentPreset.activity, true, SkinResources2.getString("preset_Preset_OK"));
                            // Success order: hide the loading indicator, show the toast, notify
                            // the dialog, then redraw the saved row from its updated entry.
                            PresetSaver.presetDialog.onPresetReplaced(title, image);
                            PresetSaver.presetDialog.updateItem(browseItems.get(index));
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                            WAApplication.instance.showToast(PresetSaver.currentPreset.activity, true, SkinResources2.getString("preset_Fail"));
                            browseItems.get(index).a = "";
                            browseItems.get(index).c = "";
                            browseItems.get(index).e = "";
                            browseItems.get(index).f_3 = false;
                            // The dialog resets the blanked row at its list position.
                            PresetSaver.presetDialog.resetItem(browseItems.get(index), index);
                        }
                    });
                }
            });
            // Called after the listener is set, so the dialog is ready when the fetched slots
            // arrive.
            showDialogAndFetch(fragment);
        }
    }

    /**
     * Radio variant of showPresetDialog: it also writes the preset URL and metadata into the slot,
     * leaves loginUserName off the queue and saves through saveRadioQueue without a metadata
     * string.
     */
    private static void showRadioPresetDialog(final Fragment fragment, PresetModeItem presetItem) {
        currentPreset = presetItem;
        if (currentPreset != null) {
            presetDialog = new PresetDialog(currentPreset.activity);
            presetDialog.setTitle(currentPreset.title);
            presetDialog.setItemListener(new ItemAdapter.ItemListener() {
                @Override
                public void onItemSelected(final int index, final List<org.teleal.cling.c.a.a.x.b_2> browseItems) {
                    // Runs before the queue is built because the queue and the slot both copy
                    // queueName.
                    PresetSaver.fixQueueNames();
                    org.teleal.cling.support.playqueue.callback.model.a queue = new org.teleal.cling.support.playqueue.callback.model.a(PresetSaver.currentPreset.queueName, PresetSaver.currentPreset.sourceType, PresetSaver.currentPreset.searchUrl);
                    queue.c(PresetSaver.currentPreset.search_page, PresetSaver.currentPreset.page_count);
                    final String title = browseItems.get(index).a;
                    final String image = browseItems.get(index).c;
                    if (org.teleal.cling.c.a.a.z.b_2.h(browseItems.get(index).e)) {
                        queue.b("");
                    } else {
                        queue.b(title);
                    }

                    // Unlike the general path, the URL and metadata set in savePreset are stored
                    // on the slot row itself.
                    browseItems.get(index).b = PresetSaver.currentPreset.Url;
                    browseItems.get(index).a = PresetSaver.currentPreset.queueName;
                    browseItems.get(index).e = PresetSaver.currentPreset.sourceType;
                    browseItems.get(index).c = PresetSaver.currentPreset.strImgUrl;
                    browseItems.get(index).f_3 = PresetSaver.currentPreset.isRadio;
                    browseItems.get(index).d = PresetSaver.currentPreset.Metadata;
                    showLoading(PresetSaver.currentPreset.activity);
                    // Same one-based slot index as the general path.
                    PresetSaver.saveRadioQueue(queue, browseItems, index + 1, new QueueCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                            WAApplication.instance.showToast(PresetSaver.currentPreset.activity, true, SkinResources2.getString("preset_Preset_OK"));
                            PresetSaver.presetDialog.onPresetReplaced(title, image);
                            PresetSaver.presetDialog.updateItem(browseItems.get(index));
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                            WAApplication.instance.showToast(PresetSaver.currentPreset.activity, true, SkinResources2.getString("preset_Fail"));
                            browseItems.get(index).a = "";
                            browseItems.get(index).c = "";
                            browseItems.get(index).e = "";
                            browseItems.get(index).f_3 = false;
                            PresetSaver.presetDialog.resetItem(browseItems.get(index), index);
                        }
                    });
                }
            });
            showDialogAndFetch(fragment);
        }
    }

    private static String getItemMetadata(LPPlayMusicList musicList, String source) {
        // Returns an empty string when the list is null or empty or its first item is null;
        // otherwise only the first item is converted.
        if (musicList.getList() != null && !musicList.getList().isEmpty()) {
            LPPlayItem item = musicList.getList().get(0);
            return item == null ? "" : e_2.b(item);
        } else {
            return "";
        }
    }

    private static void showLoading(Activity activity) {
        // Save requests get a 5-second loading indicator; fetching the slots uses 10 seconds.
        ActivityHelper.showLoading(activity, 5000L);
    }

    private static void saveRadioQueue(org.teleal.cling.support.playqueue.callback.model.a queueModel, List<org.teleal.cling.c.a.a.x.b_2> items, int index, QueueCallback callback) {
        // Both outcomes are re-posted to the main thread after clearing every pending post on
        // mainHandler, so only the latest queued result runs; a null callback is ignored.
        PlaybackService.saveRadioQueue(queueModel, items, index, new QueueCallback() {
            @Override
            public void onFailure(final Throwable error) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            error.printStackTrace();
                            callback.onFailure(error);
                        }

                    }
                });
            }

            @Override
            public void onSuccess(final Map map) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(map);
                        }

                    }
                });
            }
        });
    }

    private static void saveQueue(org.teleal.cling.support.playqueue.callback.model.a queueModel, String metadata, List<org.teleal.cling.c.a.a.x.b_2> items, int index, QueueCallback callback) {
        // Same main-thread hand-off as saveRadioQueue, with the metadata string passed through to
        // PlaybackService.
        PlaybackService.saveQueue(queueModel, metadata, items, index, new QueueCallback() {
            @Override
            public void onFailure(final Throwable error) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            error.printStackTrace();
                            callback.onFailure(error);
                        }

                    }
                });
            }

            @Override
            public void onSuccess(final Map map) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(map);
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows a loading indicator and fetches the device's current preset slots. It then opens the
     * dialog centred on the parent view.
     */
    private static void showDialogAndFetch(final Fragment fragment) {
        // Requires currentPreset to be set, since its activity and parent are read here and in the
        // callbacks.
        ActivityHelper.showLoading(currentPreset.activity, 10000L);
        PlaybackService.fetchPresetItems(new PlaybackService.ServiceCallback() {
            @Override
            public void onSuccess(final List<org.teleal.cling.c.a.a.x.b_2> presetItems) {
                ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                PresetSaver.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips showing when the dialog is null or already open, and gives up when
                        // there is no parent view to anchor it to.
                        if (PresetSaver.presetDialog != null && !PresetSaver.presetDialog.isShowing()) {
                            if (PresetSaver.currentPreset.parent == null) {
                                return;
                            }

                            // Navigation is disabled while the dialog is open and re-enabled by
                            // the dismiss listener set below.
                            FragmentNavigator.disableNavigation(fragment.getActivity(), fragment);
                            PresetSaver.presetDialog.setItems(presetItems);
                            PresetSaver.presetDialog.showAtLocation(PresetSaver.currentPreset.parent, Gravity.CENTER, 0, 0);
                        }

                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                ActivityHelper.hideLoading(PresetSaver.currentPreset.activity);
                // On failure any pending dialog show is dropped and the dialog is not opened.
                PresetSaver.mainHandler.removeCallbacksAndMessages(null);
            }
        });
        // Attached to the dialog current at this point; a later show method replaces presetDialog
        // with a new one that gets its own listener.
        presetDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.enableNavigation(fragment.getActivity());
            }
        });
    }
}
