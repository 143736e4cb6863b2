/*
 * Left-hand source menu of the music content screen. It lists menu items in a grid (content group)
 * and a list (play-medium switch group), and on a click it either opens a service page or sends
 * the device a new play medium. It observes MenuSlideManager, plus AlbumInfoManager and
 * PlayMoreQueueManager when those features are enabled, and reposts their messages to handler so
 * view work runs on handler's looper. Services that need an account check show a loading dialog
 * and query the device or service; a helper callback then posts a runnable back to handler. Those
 * helpers drive this fragment through handler, pagerUpdateTask, setSelectedIndex,
 * refreshContentPager and setContentVisible.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lpms.core.AppContextHolder;
import com.common.request.callback.ResponseCallback;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.ToastUtils;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.tuneIn.data.TuneInState;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.voice.alexa.api.AlexaAccountManager;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.deezer.DeezerAccountLoader;
import com.galsaza.action.douban.DoubanAction;
import com.galsaza.action.douban.DoubanSession;
import com.galsaza.action.iheart.IHeartManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.pandora.PandoraAction;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.action.playlist.pandora.api.PandoraAuthChecker;
import com.galsaza.action.playlist.prime.api.PrimeBrowser;
import com.galsaza.action.playlist.qobuz.api.QobuzBrowser;
import com.galsaza.action.playlist.tidal.TidalBrowser;
import com.galsaza.action.playlist.tunein.api.TuneInBrowser;
import com.galsaza.action.rhapsody.RhapsodyAccountLoader;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.MenuGridAdapter;
import com.galsaza.adapter.MenuListAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyAdapterConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.service.PlayerService;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyMusicBar;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Members without private are read and called by the callback and runnable classes of this
 * package, so their names and package access are part of that contract.
 */
public class FragMenuContentAudioproLT extends RUDY_BaseFragment implements Observer {
    View contentView;
    ListView listView;
    GridView gridView;
    Button localSetButton;
    TextView internetTipView;
    TextView selectTipView;

    /**
     * Bound only under muzo2Ui, so it is null with the other layout. Code that touches it either
     * checks for null or runs only under muzo2Ui.
     */
    private FrameLayout sourceFrame = null;
    /**
     * Created in onCreate and required by openDouban.
     */
    private DoubanAction doubanAction = null;
    /**
     * Built by the no-argument constructor when the fragment is constructed, so it posts to that
     * thread's looper. Page changes from result callbacks, observer messages and setContentVisible
     * all pass through it.
     */
    Handler handler = new Handler();
    /**
     * Assigned in onCreate. Page openers post it, mostly with zero delay, to update the host's tab
     * selection and center page after the current message.
     */
    Runnable pagerUpdateTask = null;
    /**
     * Set in onAttach and returned cast by getHostActivity, so it is null until attach.
     */
    Activity activity;
    /**
     * Both adapters are replaced on every menu rebuild and assigned together, grid before list.
     */
    MenuListAdapter listAdapter;
    MenuGridAdapter gridAdapter;
    /**
     * Latest list deduplicated by uniqueByType, which writes this field itself. setupMenuViews,
     * rebuildMenus and onActivityCreated read it.
     */
    List<MenuSlideItem> menuItems;
    PandoraAction pandoraAction;
    Resources resources = null;

    /**
     * Does nothing when there is no current device or it has no DeviceInfoExt. Otherwise it shows
     * a wait dialog, schedules a hide, and asks IHeartManager for the account;
     * IHeartUserInfoCallback hides the dialog when a reply comes.
     */
    private void requestIHeartUserInfo(int index) {
        DeviceInfoExt devInt = this.getDeviceInfoExt();
        if (devInt != null) {
            String title = SkinResources2.getString("content_Please_wait");
            WAApplication.instance.toggleLoadingDialog(this.getActivity(), true, title);
            if (handler != null) {
                Runnable hideLoading = new Runnable() {
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, null);
                    }
                };
                long millisecond = 20000L;
                // The hide stays queued and runs 20000 ms after the request, whether or not a
                // reply has come.
                handler.postDelayed(hideLoading, millisecond);
                // The DeviceInfoExt and index travel inside the callback. The reply can then save
                // the account under the device UUID and select the clicked item.
                IHeartManager.getInstance().fetchUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartUserInfoCallback(this, devInt, index));
            }
        }
    }

    /**
     * Posted, so the click handler returns before the page changes. It shows the reset order most
     * page openings share: select the item, queue pagerUpdateTask, clear FragmentNavigator's
     * stack, remove and then detach its fragments, pop the pager, push the new page, and show the
     * content area.
     */
    private void openInternetRadio(final int index) {
        this.handler.post(new Runnable() {
            public void run() {
                FragMenuContentAudioproLT.this.setSelectedIndex(index);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                FragZentaliaRadioIndex radioIndex = new FragZentaliaRadioIndex();
                // Pushed onto this fragment, not onto the playback fragment host used for tab
                // pages.
                PageNavigator.navigateTo(FragMenuContentAudioproLT.this, radioIndex, true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }
        });
    }

    /**
     * Shows a timed loading dialog, then asks PrimeBrowser whether the current device is logged
     * in. onLoginRequired opens the login page and onSuccess the index page, each posted to
     * handler and pushed onto this fragment. onError only hides the dialog, and the current page
     * stays.
     */
    private void openAmazonMusic(final int index) {
        FragMenuContentAudioproLT fr = this;
        // Despite its name, this is the dialog timeout in milliseconds.
        int title = 10000;
        ActivityHelper.showTimedLoading(fr.getActivity(), true, (long) title, SkinResources2.getString("setting_Please_wait"));
        PrimeBrowser.checkLogin(WAApplication.instance.currentDevice, new ResponseCallback() {
            // Also hides the dialog shown through toggleLoadingDialog before running the shared
            // reset sequence.
            private void openLogin(int selected) {
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, "");
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                PageNavigator.navigateTo(FragMenuContentAudioproLT.this, new FragAMLogin(), true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            private void openIndex(int selected) {
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, "");
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                PageNavigator.navigateTo(FragMenuContentAudioproLT.this, new FragAMIndex(), true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            @Override
            public void onError(Exception e) {
                ActivityHelper.showTimedLoading(FragMenuContentAudioproLT.this.getActivity(), false, 10000L, "");
            }

            @Override
            public void onLoginRequired(String msg) {
                ActivityHelper.showTimedLoading(FragMenuContentAudioproLT.this.getActivity(), false, 10000L, "");
                // With no handler the result is dropped and no page opens.
                if (handler == null) {
                    return;
                }
                handler.post(() -> openLogin(index));
            }

            @Override
            public void onSuccess(String result) {
                ActivityHelper.showTimedLoading(FragMenuContentAudioproLT.this.getActivity(), false, 10000L, "");
                if (handler == null) {
                    return;
                }
                handler.post(() -> openIndex(index));
            }
        });
    }

    /**
     * Shows a wait dialog with a 10000 ms hide and requests the Tidal user info.
     * TidalUserInfoCallback then posts TidalLoginRunnable or TidalIndexRunnable to handler. On an
     * error it only logs and hides the dialog.
     */
    private void openTidal(int index) {
        String title = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, title);
        if (handler != null) {
            Runnable hideLoading = new Runnable() {
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, null);
                }
            };
            long millisecond = 10000L;
            handler.postDelayed(hideLoading, millisecond);
            TidalBrowser.getUserInfo(WAApplication.instance.currentDevice, new TidalUserInfoCallback(this, index));
        }
    }

    /**
     * Same flow as openAmazonMusic, using PandoraAuthChecker and showLoading/hideLoadingDialog.
     * The posted page methods also call toggleLoadingDialog before resetting and pushing onto this
     * fragment.
     */
    private void openPandora(final int index) {
        FragMenuContentAudioproLT fr = this;
        int title = 10000;
        // title is the 10000 ms timeout passed to showLoading, not text.
        ActivityHelper.showLoading(fr.getActivity(), (long) title);
        PandoraAuthChecker.fetchLoginState(WAApplication.instance.currentDevice, new ResponseCallback() {
            private void openLogin(int selected) {
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, "");
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                PageNavigator.navigateTo(FragMenuContentAudioproLT.this, new FragPandoraLogin(), true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            private void openIndex(int selected) {
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, "");
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                PageNavigator.navigateTo(FragMenuContentAudioproLT.this, new FragPandoraIndex(), true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            @Override
            public void onError(Exception e) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
            }

            @Override
            public void onLoginRequired(String msg) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
                if (handler == null) {
                    return;
                }
                handler.post(() -> openLogin(index));
            }

            @Override
            public void onSuccess(String csrfToken) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
                if (handler == null) {
                    return;
                }
                handler.post(() -> openIndex(index));
            }
        });
    }

    /**
     * Same flow as openPandora with QobuzBrowser.login, with two differences. An error also shows
     * the content_Fail toast. Both pages are pushed onto the playback fragment host rather than
     * onto this fragment.
     */
    private void openQobuz(final int index) {
        FragMenuContentAudioproLT fr = this;
        int title = 10000;
        ActivityHelper.showLoading(fr.getActivity(), (long) title);
        QobuzBrowser.login(WAApplication.instance.currentDevice, new ResponseCallback() {
            private void openLogin(int selected) {
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                // With no host activity or no vfrag view, no login page is pushed, but the reset
                // before it and setContentVisible after it still run.
                if (FragMenuContentAudioproLT.this.getHostActivity() != null
                        && FragMenuContentAudioproLT.this.getHostActivity().findViewById(R.id.vfrag) != null) {
                    // The web login page is used only when QobuzBrowser reports web login enabled.
                    if (QobuzBrowser.isWebLoginEnabled()) {
                        PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), new FragQobuzLoginWeb(), true);
                    } else {
                        FragQobuzLogin frgQobuzLogin = new FragQobuzLogin();
                        PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), frgQobuzLogin, true);
                    }
                }
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            private void openIndex(int selected) {
                FragQobuzMainContent frgContent = new FragQobuzMainContent();
                FragMenuContentAudioproLT.this.setSelectedIndex(selected);
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), frgContent, true);
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(AppContextHolder.context, SkinResources2.getString("content_Fail"));
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
            }

            @Override
            public void onLoginRequired(String msg) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
                if (handler == null) {
                    return;
                }
                handler.post(() -> openLogin(index));
            }

            @Override
            public void onSuccess(String result) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
                if (handler == null) {
                    return;
                }
                handler.post(() -> openIndex(index));
            }
        });
    }

    /**
     * Shared by both Rhapsody-based menu items. name becomes the serviceName of
     * RhapsodyUserInfoCallback and is later passed on when the account is saved. The dialog is
     * hidden after 20000 ms if no reply hides it first.
     */
    private void openRhapsody(int index, String name) {
        String title = SkinResources2.getString("content_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, title);
        if (handler != null) {
            Runnable hideLoading = new Runnable() {
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, null);
                }
            };
            long millisecond = 20000L;
            handler.postDelayed(hideLoading, millisecond);
            // currentDevice must be non-null, since its uuid is read here.
            RhapsodyAccountLoader.getInstance().loadUserInfo(WAApplication.instance.currentDevice.uuid, name, new RhapsodyUserInfoCallback(this, name, index));
        }
    }

    /**
     * Fragment.startActivity throws when the fragment is not attached, hence the getActivity
     * check. The FRAGMENT_TAG extra tells ContainerActivity which page to show.
     */
    private void openSpotifyInstructions() {
        if (this.getActivity() == null) {
            return;
        }
        this.startActivity(new Intent(this.getHostActivity(), ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions"));
    }

    /**
     * Checks the TuneIn login behind a 10000 ms loading dialog. Only onSuccess opens a page, the
     * TuneIn index shown through FragTuneInIndex.show on the playback fragment host.
     * onLoginRequired and onError just hide the dialog.
     */
    private void openNewTuneInLogin() {
        int title = 10000;
        ActivityHelper.showTimedLoading(this.getActivity(), true, (long) title, SkinResources2.getString("setting_Please_wait"));
        TuneInBrowser.checkLogin(WAApplication.instance.currentDevice, new ResponseCallback() {
            // Does not call setSelectedIndex; checkLocationThenOpenTuneIn has already set it
            // before the check.
            private void openIndex() {
                FragMenuContentAudioproLT.this.handler.postDelayed(FragMenuContentAudioproLT.this.pagerUpdateTask, 0L);
                FragmentNavigator.clearStack();
                FragmentNavigator.removeFragments(FragMenuContentAudioproLT.this.getActivity());
                FragmentNavigator.detachFragments(FragMenuContentAudioproLT.this.getActivity());
                FragMenuContentAudioproLT.this.refreshContentPager();
                FragTuneInIndex.show(PlaybackController.getInstance().getFragmentHost());
                FragMenuContentAudioproLT.this.setContentVisible(true);
            }

            @Override
            public void onError(Exception e) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
            }

            @Override
            public void onLoginRequired(String msg) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
            }

            @Override
            public void onSuccess(String result) {
                ActivityHelper.hideLoadingDialog(FragMenuContentAudioproLT.this.getActivity());
                if (handler == null) {
                    return;
                }
                handler.post(() -> openIndex());
            }
        });
    }

    /**
     * Same pattern as openRhapsody: a wait dialog, a 20000 ms hide, then DeezerAccountLoader with
     * a DeezerUserInfoCallback that carries index.
     */
    private void openDeezer(int index) {
        String title = SkinResources2.getString("playview_Loading____");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, title);
        if (handler != null) {
            Runnable hideLoading = new Runnable() {
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, null);
                }
            };
            long millisecond = 20000L;
            handler.postDelayed(hideLoading, millisecond);
            DeezerAccountLoader.getInstance().loadUserInfo("Deezer", new DeezerUserInfoCallback(this, index));
        }
    }

    /**
     * Starts the installed app returned by getChromecastLaunchIntent. When that package has no
     * launch intent, it opens the package's store page with an ACTION_VIEW intent instead.
     */
    private void openGoogleHome() {
        Intent intent = this.getChromecastLaunchIntent();
        if (intent != null) {
            this.startActivity(intent);
        } else {
            Intent storeIntent = new Intent();
            storeIntent.setAction("android.intent.action.VIEW");
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app"));
            this.startActivity(storeIntent);
        }
    }

    /**
     * Unlike the other services, it pops the pager and queues the tab update before the request.
     * Both callbacks post the page change to handler and then hide the dialog at once, without
     * waiting for the posted change.
     */
    private void openDouban() {
        this.refreshContentPager();
        handler.postDelayed(pagerUpdateTask, 0L);
        String title = SkinResources2.getString("content_Please_wait");
        WAApplication.instance.toggleLoadingDialog(this.getHostActivity(), true, title);
        doubanAction.loadSourceItem(WAApplication.instance.currentDevice, new PlayerService.OnLoadSrcDoubanListener() {
            @Override
            public void onError(Throwable throwable) {
                FragMenuContentAudioproLT.this.handler.post(new Runnable() {
                    public void run() {
                        // A load error clears DoubanSession and falls back to the login page.
                        DoubanSession.clear();
                        FragTabDoubanLogin frgDoubanLogin = new FragTabDoubanLogin();
                        // When detached, no page is shown; the dialog is still hidden below.
                        if (FragMenuContentAudioproLT.this.getActivity() == null) {

                        } else {
                            FragmentNavigator.replaceFragment(FragMenuContentAudioproLT.this.getActivity(), R.id.vfrag, frgDoubanLogin, false);
                            FragMenuContentAudioproLT.this.setContentVisible(true);
                        }
                    }
                });
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getHostActivity(), false, null);
            }

            @Override
            public void onSourceItem(final SourceItemDouban obj) {
                FragMenuContentAudioproLT.this.handler.post(new Runnable() {
                    public void run() {
                        // A source item that reports a login opens the channel page with that item
                        // attached; otherwise the login page opens.
                        if (obj.isLoginOK()) {
                            FragTabDoubanAppChls frgDoubanAppChls = new FragTabDoubanAppChls();
                            frgDoubanAppChls.setDoubanItem(obj);
                            FragmentNavigator.replaceFragment(FragMenuContentAudioproLT.this.getHostActivity(), R.id.vfrag, frgDoubanAppChls, false);
                            FragMenuContentAudioproLT.this.setContentVisible(true);
                        } else {
                            FragTabDoubanLogin frgDoubanLogin = new FragTabDoubanLogin();
                            if (FragMenuContentAudioproLT.this.getActivity() == null) {

                            } else {
                                FragmentNavigator.replaceFragment(FragMenuContentAudioproLT.this.getActivity(), R.id.vfrag, frgDoubanLogin, false);
                                FragMenuContentAudioproLT.this.setContentVisible(true);
                            }
                        }
                    }
                });
                WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getHostActivity(), false, null);
            }
        });
    }

    /**
     * Sets selectedDevice to currentDevice, then starts the muzo2Ui preset activity or the plain
     * device content activity. getHostActivity must be non-null here.
     */
    private void openPresetContent() {
        WAApplication.instance.selectedDevice = WAApplication.instance.currentDevice;
        if (config.AppConfig.muzo2Ui) {
            this.getHostActivity().startActivity(new Intent(this.getHostActivity(), DeviceMuzo2PresetContentActivity.class));
        } else {
            this.getHostActivity().startActivity(new Intent(this.getHostActivity(), DeviceContentActivity.class));
        }

    }

    /**
     * Pops the pager only for the one message type tested, and only when album info is enabled;
     * every other event is ignored.
     */
    private void onAlbumInfoChanged(AlbumInfoEvent ev) {
        if (config.AppConfig.albumInfoEnabled) {
            if (ev.getType() == MessageAlbumType.TYPE_SEARCH_DOSSTINGBA_MUSICS) {
                this.refreshContentPager();
            }
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed; openGoogleHome
     * relies on that to choose the store page.
     */
    private Intent getChromecastLaunchIntent() {
        Intent intent = null;
        Context ctx = WAApplication.instance.getApplicationContext();
        PackageManager pkgManager = ctx.getPackageManager();
        String googleHome = "com.google.android.apps.chromecast.app";
        intent = pkgManager.getLaunchIntentForPackage(googleHome);
        return intent;
    }

    /**
     * Stores index even before the grid adapter exists, and setupMenuViews and rebuildMenus apply
     * the stored value later. Only the grid adapter is updated here; the list adapter gets a
     * selection only from TYPE_SUPPORT_PLM_CHANGED.
     */
    final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (this.gridAdapter != null) {
            this.gridAdapter.setSelectedIndex(index);
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * -1 means no selection. Rebuilds skip applying it, and TYPE_SUPPORT_MENU and
     * TYPE_UUID_CHANGED reset it to -1.
     */
    int selectedIndex = -1;

    /**
     * Keeps the first item of each type in its original order and drops null items.
     * TextUtils.equals treats two null types as equal. Example: types music, TuneIn, music, a null
     * item, search give music, TuneIn, search. As a side effect, a non-empty input replaces
     * menuItems with the result. A null or empty input is returned as it is and menuItems is
     * unchanged. The inner scan makes the cost quadratic in the list size.
     */
    private List<MenuSlideItem> uniqueByType(List<MenuSlideItem> items) {
        List<MenuSlideItem> ret = items;
        List<MenuSlideItem> uniqueIdItems = null;
        if (items != null && items.size() > 0) {
            uniqueIdItems = new ArrayList();
            int sizeAll = items.size();

            for(int i = 0; i < sizeAll; ++i) {
                MenuSlideItem item = items.get(i);
                if (item != null) {
                    boolean foundSameId = false;

                    for(int k = 0; k < uniqueIdItems.size(); ++k) {
                        MenuSlideItem findItem = uniqueIdItems.get(k);
                        if (findItem != null && TextUtils.equals(item.type, findItem.type)) {
                            foundSameId = true;
                            break;
                        }
                    }

                    if (!foundSameId) {
                        uniqueIdItems.add(item);
                    }
                }
            }

            this.menuItems = uniqueIdItems;
            ret = uniqueIdItems;
        }

        return (List)ret;
    }

    /**
     * Null when there is no current device; otherwise whatever devInfoExt that device holds.
     */
    private DeviceInfoExt getDeviceInfoExt() {
        DeviceInfoExt ret = null;
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev != null) {
            ret = dev.devInfoExt;
        }

        return ret;
    }

    /**
     * Keeps TYPE_CONTENT_GROUP items in order; these fill the grid. A null or empty input comes
     * back unchanged, so null stays null.
     */
    private List<MenuSlideItem> filterContentGroup(List<MenuSlideItem> items) {
        List<MenuSlideItem> ret = items;
        List<MenuSlideItem> filtered = null;
        if (items != null && items.size() > 0) {
            filtered = new ArrayList();
            int sizeAll = items.size();

            for(int i = 0; i < sizeAll; ++i) {
                MenuSlideItem item = items.get(i);
                // Each element must be non-null, since slideGroup is read without a check.
                if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP) {
                    filtered.add(item);
                }
            }

            ret = (List)filtered;
        }

        return (List)ret;
    }

    /**
     * Same as filterContentGroup, for TYPE_PLM_SWITCHMODE_GROUP; its result fills the left list.
     */
    private List<MenuSlideItem> filterPlmSwitchGroup(List<MenuSlideItem> items) {
        List<MenuSlideItem> ret = items;
        List<MenuSlideItem> filtered = null;
        if (items != null && items.size() > 0) {
            filtered = new ArrayList();
            int sizeAll = items.size();

            for(int i = 0; i < sizeAll; ++i) {
                MenuSlideItem item = items.get(i);
                if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) {
                    filtered.add(item);
                }
            }

            ret = (List)filtered;
        }

        return (List)ret;
    }

    /**
     * Builds both adapters from menuItems; handleMenuMessage calls it right after uniqueByType has
     * stored the new list there. Each click maps its position back through the filtered list its
     * view was built from. Content visibility is posted before the rebuild.
     */
    private void setupMenuViews(List<MenuSlideItem> items) {
        this.setContentVisible(false);
        MenuGridAdapter adp = new MenuGridAdapter(this.getHostActivity());
        // Deduplicates first, then filters, so each content type appears once in the grid.
        final List<MenuSlideItem> gridItems = this.filterContentGroup(this.uniqueByType(this.menuItems));
        adp.setItems(gridItems);
        this.gridView.setAdapter(adp);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gridItems, the filtered list, not menuItems.
                FragMenuContentAudioproLT.this.onMenuItemClick(position, null, gridItems.get(position));
            }
        });
        this.gridAdapter = adp;
        MenuListAdapter listAdp = new MenuListAdapter(this.getHostActivity());
        final List<MenuSlideItem> leftListItems = this.filterPlmSwitchGroup(this.uniqueByType(this.menuItems));
        // The tip above the list is shown only when there is at least one switch-mode item.
        if (leftListItems.size() == 0) {
            selectTipView.setVisibility(View.GONE);
        } else {
            selectTipView.setVisibility(View.VISIBLE);
        }
        listAdp.setItems(leftListItems);
        this.listView.setAdapter(listAdp);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragMenuContentAudioproLT.this.onMenuItemClick(position, FragMenuContentAudioproLT.this.listView, leftListItems.get(position));
            }
        });
        this.listAdapter = listAdp;
        // Reapplies the stored selection to the new grid adapter; -1 leaves the adapter's default.
        if (this.selectedIndex != -1) {
            this.gridAdapter.setSelectedIndex(this.selectedIndex);
            this.gridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs one second later on handler. For the current device, a device in usb mode whose new
     * medium is not USB gets a fixed USB tfResult string, and likewise for tf mode with the MMC
     * string. Then MenuSlideManager hears that the local music bars changed.
     */
    private void resetStorageResult(final boolean usbMode, final boolean tfMode) {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                DeviceItem dev = WAApplication.instance.currentDevice;
                if (dev != null) {
                    if (dev.usbMode && !usbMode) {
                        dev.tfResult = "AXX+USB+FFF";
                    }

                    // Example: plm_rca passes false for both flags. With both modes set, the USB
                    // string is written and then overwritten by the MMC one, so the tf reset wins.
                    if (dev.tfMode && !tfMode) {
                        dev.tfResult = "AXX+MMC+FFF";
                    }

                }
                MenuSlideManager.getInstance().onLocMusicBarsChanged();
            }
        }, 1000L);
    }

    /**
     * line is the position in whichever list was clicked and becomes selectedIndex when a page
     * opens. Under muzo2Ui a click stops handleMenuMessage from rebuilding the menu until
     * menuReloadAllowed is set again.
     */
    private void onMenuItemClick(int line, ListView listview, MenuSlideItem menSlideItem) {
        if (config.AppConfig.muzo2Ui) {
            RUDY_BaseFragment.menuReloadAllowed = false;
        }

        String type = menSlideItem.type;
        Logger2.debug("FragMenuContentLT onclick:" + type);
        // Amazon is handled first and never reaches the page or play-medium code below.
        if (type.equals("Amazon")) {
            this.openAmazonLogin(menSlideItem, line);
            return;
        }
        // frg replaces vfrag, and tabBase goes onto the playback fragment host. When both stay
        // null, the end of the method treats the type as a play-medium switch. Branches that start
        // a check but do not return also end up there, where their types match nothing.
        FragTabBackBase frg = null;
        FragTabBackBase tabBase = null;
        if (type.equals("favorite")) {
            tabBase = new FragTabFavorite();
        } else if (type.equals("music")) {
            tabBase = new FragTabMyMusicBar();
        } else if (type.equals("recentPlay")) {
            FragTabMusicHistory frgMusicHistory = new FragTabMusicHistory();
            frgMusicHistory.setTitleText(SkinResources2.getString("mymusic_Recently_Played"));
            frgMusicHistory.setFlag(true);
            tabBase = frgMusicHistory;
        } else if (type.equals("search")) {
            FragNormalLocalPhoneMusicMainSearch frgSearch = new FragNormalLocalPhoneMusicMainSearch();
            frgSearch.setSearchMode(true);
            tabBase = frgSearch;
        } else if (type.equals("douban")) {
            // Each gated service passes its own feature code to isFeatureSupported, and shows the
            // firmware toast and stops when that returns false.
            if (!this.isFeatureSupported(11)) {
                this.showFirmwareOutOfDate();
                return;
            }
            this.setSelectedIndex(line);
            this.openDouban();
        } else if (type.equals("pandora")) {
            if (!this.isFeatureSupported(21)) {
                this.showFirmwareOutOfDate();
                return;
            }
            this.openPandora(line);
        } else if (type.equals("TuneIn")) {
            if (!this.isFeatureSupported(16)) {
                this.showFirmwareOutOfDate();
                return;
            }
            frg = new FragTabRadioTuneMain();
        } else if (type.equals("newTuneIn")) {
            // Marks the new TuneIn flow before the location permission check.
            TuneInState.isOldTuneIn = false;
            this.checkLocationThenOpenTuneIn(line);
        } else if (type.equals("Internet Radio")) {
            this.openInternetRadio(line);
        } else if (type.equals("Ximalaya")) {
            if (!this.isFeatureSupported(15)) {
                this.showFirmwareOutOfDate();
                return;
            }
            // Build.VERSION.SDK is the API level as a string; below 14 the item does nothing.
            if (Integer.parseInt("" + Build.VERSION.SDK) < 14) {
                return;
            }
            frg = new FragTabXmlyNewMain();
        } else if (type.equals("spotify")) {
            if (!this.isFeatureSupported(22)) {
                this.showFirmwareOutOfDate();
                return;
            }
            if (this.getActivity() == null) {
                return;
            }
            this.setSelectedIndex(line);
            this.openSpotifyInstructions();
        } else if (type.equals("Google_Home")) {
            if (this.getActivity() == null) {
                return;
            }
            this.setSelectedIndex(line);
            this.openGoogleHome();
        } else if (type.equals("light_ctrl")) {
            // light_ctrl items are ignored entirely.
            return;
        } else if (type.equals("IHeartRadio")) {
            if (!this.isFeatureSupported(17)) {
                this.showFirmwareOutOfDate();
                return;
            }
            this.requestIHeartUserInfo(line);
            return;
        } else if (type.equals("Qingtingfm")) {
            if (!this.isFeatureSupported(14)) {
                this.showFirmwareOutOfDate();
                return;
            }
            frg = new FragQingTingFMMain();
        } else if (type.equals("tfcard") || type.equals("downloaded")) {
            // no page is opened for these items
        } else if (type.equals("QQPlayer")) {
            if (!this.isFeatureSupported(3)) {
                this.showFirmwareOutOfDate();
                return;
            }
            // Launches the app whose package is named below; if no launch intent exists, a toast
            // is shown and nothing else happens.
            PackageManager pm = WAApplication.instance.getApplicationContext().getPackageManager();
            Intent launchIntent = new Intent();
            launchIntent = pm.getLaunchIntentForPackage("com.tencent.qqmusic");
            if (launchIntent == null) {
                WAApplication.instance.showToast(this.getActivity(), true, SkinResources2.getString("content_Find_no_QQMusic__would_like_to_download_"));
                return;
            }
            this.startActivity(launchIntent);
        } else if (type.equals("TiDal")) {
            if (!this.isFeatureSupported(18)) {
                LogUtils.log("LPMSTidalUI", "device not support tidal...");
                this.showFirmwareOutOfDate();
                return;
            }
            // isNewTidal chooses the flow. The new one checks the account through openTidal. The
            // old one replaces vfrag with FragTidalInit, with fromMenu set.
            if (TidalBrowser.isNewTidal(WAApplication.instance.currentDevice, true)) {
                //is new tidal
                LogUtils.log("LPMSTidalUI", "click new TIDAL...");
                this.openTidal(line);
            }
            else {
                frg = new FragTidalInit();
                FragTidalInit.fromMenu = true;
            }
        } else if (type.equals("add_musice_service")) {
            // getActivity must be non-null here.
            this.getActivity().startActivity(new Intent(this.getActivity(), AddMoreServicesActivity.class));
            return;
        } else if (type.equals("vTuner")) {
            tabBase = new FragTabVTunerMain();
        } else if (type.equals("Rhapsody")) {
            if (!this.isFeatureSupported(23)) {
                this.showFirmwareOutOfDate();
                return;
            }
            // Rhapsody clears catalogSuffix; the other Rhapsody-based item below sets its own
            // catalog.
            RhapsodyUrls.catalogSuffix = "";
            FragRhapsodyBase.setRhapsody(true);
            RhapsodyAdapterConfig.setRhapsody(true);
            this.openRhapsody(line, "Rhapsody");
            return;
        } else if (type.equals("Aldi Life Muisk")) {
            if (!this.isFeatureSupported(31)) {
                this.showFirmwareOutOfDate();
                return;
            }
            RhapsodyUrls.catalogSuffix = "&catalog=DE_ALDI_BOLT";
            FragRhapsodyBase.setRhapsody(false);
            RhapsodyAdapterConfig.setRhapsody(false);
            // Unlike the Rhapsody branch, this one does not return. It continues to the
            // play-medium part, where its type matches nothing.
            this.openRhapsody(line, "AldiLife");
        } else if (type.equals("deezer")) {
            if (!this.isFeatureSupported(28)) {
                this.showFirmwareOutOfDate();
                return;
            }
            this.openDeezer(line);
            return;
        } else if (type.equals("Qobuz")) {
            if (!this.isFeatureSupported(27)) {
                this.showFirmwareOutOfDate();
                return;
            }
            this.openQobuz(line);
            return;
        } else if (!type.equals("deezer") && !type.equals("Rhapsody")) {
            if (type.equals("Prime")) {
                this.openAmazonMusic(line);
            } else if (type.equals("preset")) {
                this.openPresetContent();
            }
        } else {
            WAApplication.instance.showToast(this.getActivity(), true, SkinResources2.getString("To be released soon"));
            return;
        }

        // Play-medium part: every type that opened nothing lands here, and it needs a current
        // device.
        if (frg == null && tabBase == null) {
            DeviceItem deviceItemExt = WAApplication.instance.currentDevice;
            if (deviceItemExt == null) {
                return;
            }
            String playMedium = null;
            // plm_sperator items change nothing.
            if (!type.equals("plm_sperator")) {
                // Each plm type sends one medium name to the device and records a possibly
                // different one locally. For example, plm_coaxial sends co-axial but records
                // CO_AXIAL.
                if (type.equals("plm_line-in")) {
                    DeviceActions.setPlayMedium(deviceItemExt, "line-in");
                    playMedium = "line-in";
                } else if (type.equals("plm_bluetooth")) {
                    DeviceActions.setPlayMedium(deviceItemExt, "bluetooth");
                    playMedium = "bluetooth";
                } else if (type.equals("plm_udisk")) {
                    // Clicking the medium already active returns early, which skips the command
                    // and the storage reset. devInfoExt must be non-null here.
                    if (deviceItemExt.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local")) {
                        return;
                    }

                    DeviceActions.setPlayMedium(deviceItemExt, "udisk");
                    playMedium = "songlist-local";
                    // true, false keeps a usb-mode result and resets a tf-mode one a second later.
                    this.resetStorageResult(true, false);
                } else if (!type.equals("plm_ext_usb") && !type.equals("plm_pc_usb")) {
                    if (type.equals("plm_tfcard")) {
                        if (deviceItemExt.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf")) {
                            return;
                        }

                        DeviceActions.setPlayMedium(deviceItemExt, "TFcard");
                        playMedium = "songlist-local_tf";
                        this.resetStorageResult(false, true);
                    } else if (type.equals("plm_rca")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "RCA");
                        playMedium = "RCA";
                        this.resetStorageResult(false, false);
                    } else if (type.equals("plm_optical")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "optical");
                        playMedium = "optical";
                    } else if (type.equals("plm_coaxial")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "co-axial");
                        playMedium = "CO_AXIAL";
                    } else if (type.equals("plm_xlr")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "XLR");
                        playMedium = "XLR";
                    } else if (type.equals("PLM_HDMI")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "HDMI");
                        playMedium = "HDMI";
                    } else if (type.equals("PLM_CLOUD_PLAY")) {
                        DeviceActions.setPlayMedium(deviceItemExt, "wifi");
                        // Cloud play sends wifi to the device but records none locally.
                        playMedium = "none";
                    }
                } else {
                    DeviceActions.setPlayMedium(deviceItemExt, "udisk");
                    playMedium = "external_usb";
                }
            }

            if (playMedium != null ) {
                DeviceInfoExt deviceInfoExt = deviceItemExt.devInfoExt;
                if (deviceInfoExt != null) {
                    // Uppercased before storing, so songlist-local is saved as SONGLIST-LOCAL; the
                    // early-return checks compare ignoring case, so they still match. listAdapter
                    // must exist to redraw the list.
                    deviceInfoExt.setDlnaPlayMediumByLocal(playMedium.toUpperCase());
                    this.listAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Page part: the same reset sequence as openInternetRadio. tabBase pages go to the
            // playback fragment host, and frg pages replace vfrag only when the host view exists.
            this.setSelectedIndex(line);
            this.setContentVisible(true);
            this.handler.postDelayed(this.pagerUpdateTask, 0L);
            FragmentNavigator.clearStack();
            FragmentNavigator.removeFragments(this.getActivity());
            FragmentNavigator.detachFragments(this.getActivity());
            this.refreshContentPager();
            if (tabBase != null) {
                PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), tabBase, true);
            } else if (this.getHostActivity() != null && this.getHostActivity().findViewById(R.id.vfrag) != null) {
                FragmentNavigator.replaceFragment(this.getHostActivity(), R.id.vfrag, frg, false);
            }

            this.setContentVisible(true);
            if (!type.equals("IHeartRadio") && !type.equals("Rhapsody")) {
                type.equals("Amazon");
            }
        }

    }


    /**
     * Needs a current device. It shows a wait dialog with a 20000 ms hide and hands this fragment,
     * the position and the device to AmazonLoginCallback, whose reply decides which Alexa page
     * opens.
     */
    private void openAmazonLogin(MenuSlideItem item, int index) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            String title = SkinResources2.getString("content_Please_wait");
            WAApplication.instance.toggleLoadingDialog(this.getActivity(), true, title);
            if (handler != null) {
                Runnable hideLoading = new Runnable() {
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(FragMenuContentAudioproLT.this.getActivity(), false, null);
                    }
                };
                long millisecond = 20000L;
                handler.postDelayed(hideLoading, millisecond);
                AlexaAccountManager.loadAccount(device, new AmazonLoginCallback(this, index, device));
            }
        }
    }

    /**
     * The selection is set before the permission check so it stays while the dialog is up. Below
     * API 23 permissions are granted at install, so the check is skipped. Both coarse and fine
     * location must be granted. Request code 1 is matched in
     * onRequestPermissionsResult.
     */
    private void checkLocationThenOpenTuneIn(int index) {
        this.setSelectedIndex(index);
        if (Build.VERSION.SDK_INT < 23) {
            this.openNewTuneInLogin();
        } else if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Logger2.log("Location", "FragMenuAudioproLT:requestLocationPermison: authorized");
            this.openNewTuneInLogin();
        } else {
            Logger2.log("Location", "FragMenuAudioproLT:requestLocationPermison: notDetermined");
            String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
            this.requestPermissions(permissions, 1);
        }
    }

    /**
     * Runs on handler, because update posts it. TYPE_SUPPORT_MENU rebuilds both adapters and
     * clears the selection. TYPE_UUID_CHANGED only clears the grid selection.
     * TYPE_SUPPORT_PLM_CHANGED replaces the list items and copies the grid selection to the list.
     * TYPE_INTERNET_CHANGED toggles the offline tip. A null message is ignored.
     */
    private void handleMenuMessage(final MessageMenuObject msg) {
        if (msg == null) {
        } else if (msg.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            // Under muzo2Ui, full rebuilds are dropped after a menu click until menuReloadAllowed
            // is set again.
            if (config.AppConfig.muzo2Ui && !RUDY_BaseFragment.menuReloadAllowed) {
            } else if (this.handler == null) {
            } else {
                // Posted a second time, so the rebuild runs after the messages already queued.
                this.handler.post(new Runnable() {
                    public void run() {
                        // The payload is taken as a list of MenuSlideItem. uniqueByType also
                        // stores it in menuItems, which setupMenuViews reads.
                        List<MenuSlideItem> lstDatas = FragMenuContentAudioproLT.this.uniqueByType((List)msg.getMessage());
                        FragMenuContentAudioproLT.this.selectedIndex = -1;
                        FragMenuContentAudioproLT.this.setupMenuViews(lstDatas);
                    }
                });
            }
        } else if (msg.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            if (this.gridAdapter != null) {
                this.selectedIndex = -1;
                this.gridAdapter.setSelectedIndex(-1);
                this.gridAdapter.notifyDataSetChanged();
            }
        } else if (msg.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            if (this.listAdapter != null) {
                // Reads gridAdapter, which is assigned alongside listAdapter in both rebuild
                // methods.
                this.selectedIndex = this.gridAdapter.getSelectedIndex();
                // The payload is deduplicated and shown in the list. When it is non-empty,
                // uniqueByType also overwrites menuItems with it.
                List<MenuSlideItem> leftListItems = this.uniqueByType((List<MenuSlideItem>) msg.getMessage());
                this.listAdapter.setItems(leftListItems);
                this.listAdapter.setSelectedIndex(this.selectedIndex);
                this.listAdapter.notifyDataSetChanged();
            }
        } else {
            if (msg.getType() == MessageMenuType.TYPE_INTERNET_CHANGED) {
                if (this.handler == null) {
                    return;
                }

                DeviceItem deviceItemExt = WAApplication.instance.currentDevice;
                if (deviceItemExt == null) {
                    return;
                }

                // Read on the caller's thread; the posted runnable only applies the value captured
                // here.
                final boolean internetAccessed = deviceItemExt.devStatus.isInternetAccessed();
                this.handler.post(new Runnable() {
                    public void run() {
                        if (internetAccessed) {
                            internetTipView.setVisibility(View.GONE);
                        } else {
                            internetTipView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Acts only under muzo2Ui, and contentView must already be inflated.
     */
    private void hideSettingsBar() {
        if (config.AppConfig.muzo2Ui) {
            RelativeLayout vsetbar = (RelativeLayout)this.contentView.findViewById(R.id.vsettings_bar);
            if (vsetbar == null) {

            } else {
                vsetbar.setVisibility(View.GONE);
            }
        }
    }

    public void refreshSettingsBar() {
        this.hideSettingsBar();
    }

    /**
     * The change is always posted to handler, so callers on any thread can use it, and it lands
     * after the message that is running.
     */
    final void setContentVisible(final boolean bVisible) {
        this.handler.post(new Runnable() {
            public void run() {
                if (bVisible) {
                    if (FragMenuContentAudioproLT.this.gridView != null) {
                        FragMenuContentAudioproLT.this.gridView.setVisibility(View.VISIBLE);
                    }

                    if (FragMenuContentAudioproLT.this.sourceFrame != null) {
                        FragMenuContentAudioproLT.this.sourceFrame.setVisibility(View.GONE);
                    }

                } else {
                    if (FragMenuContentAudioproLT.this.gridView != null) {
                        FragMenuContentAudioproLT.this.gridView.setVisibility(View.VISIBLE);
                    }

                    if (FragMenuContentAudioproLT.this.sourceFrame != null) {
                        FragMenuContentAudioproLT.this.sourceFrame.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Called from onCreateView after contentView exists. sourceFrame is bound only under muzo2Ui.
     * With no current device, the internet tip keeps the visibility set in the layout.
     */
    public void bindViews() {
        this.resources = WAApplication.instance.getResources();

        this.listView = (ListView)this.contentView.findViewById(R.id.vlist);
        this.gridView = (GridView)this.contentView.findViewById(R.id.gview);
        if (config.AppConfig.muzo2Ui) {
            this.sourceFrame = (FrameLayout)this.contentView.findViewById(R.id.vsource_frame);
        }
        this.localSetButton = (Button)this.contentView.findViewById(R.id.vset_local);
        internetTipView = (TextView)this.contentView.findViewById(R.id.vmenu_internet);
        selectTipView = (TextView) this.contentView.findViewById(R.id.select_tip);
        selectTipView.setText(SkinResources2.getString("content_Select_source_on_speaker"));
        internetTipView.setText(SkinResources2.getString("content_The_device_isn_t_connected_to_the_internet"));
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if(deviceItem != null){
            if(deviceItem.devStatus.isInternetAccessed()){
                internetTipView.setVisibility(View.GONE);
            }else {
                internetTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from onCreateView under muzo2Ui, the only mode where sourceFrame is bound. With a
     * stored menu it rebinds both views, and the grid gets menuItems without the content-group
     * filter. With no stored menu it asks MenuSlideManager to refresh instead.
     */
    public void rebuildMenus() {
        if (this.menuItems != null && this.menuItems.size() != 0) {
            this.gridView.setVisibility(View.VISIBLE);
            this.sourceFrame.setVisibility(View.GONE);
            MenuGridAdapter adp = new MenuGridAdapter(this.getHostActivity());
            adp.setItems(this.menuItems);
            this.gridView.setAdapter(adp);
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragMenuContentAudioproLT.this.onMenuItemClick(position, null, FragMenuContentAudioproLT.this.menuItems.get(position));
                }
            });
            this.gridAdapter = adp;
            MenuListAdapter listAdp = new MenuListAdapter(this.getHostActivity());
            // uniqueByType here also replaces menuItems with its deduplicated form before the list
            // is filtered.
            final List<MenuSlideItem> leftListItems = this.filterPlmSwitchGroup(this.uniqueByType(this.menuItems));
            if (leftListItems.size() == 0) {
                selectTipView.setVisibility(View.GONE);
            } else {
                selectTipView.setVisibility(View.VISIBLE);
            }
            listAdp.setItems(leftListItems);
            this.listView.setAdapter(listAdp);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    FragMenuContentAudioproLT.this.onMenuItemClick(pos, FragMenuContentAudioproLT.this.listView, leftListItems.get(pos));
                }
            });
            this.listAdapter = listAdp;
            if (this.selectedIndex != -1) {
                this.gridAdapter.setSelectedIndex(this.selectedIndex);
                this.gridAdapter.notifyDataSetChanged();
            }

        } else {
            MenuSlideManager.getInstance().refreshMenu();
        }
    }

    public void showFirmwareOutOfDate() {
        Toast.makeText(WAApplication.instance.getApplicationContext(), SkinResources2.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Synchronized on this fragment. It pops the playback fragment host to its root, then, when
     * attached, pops every fragment of the host activity.
     */
    final synchronized void refreshContentPager() {
        PageNavigator.popToRoot(PlaybackController.getInstance().getFragmentHost());
        if (this.getActivity() != null) {
            // The host must be a MusicContentPagersActivity, or this cast throws
            // ClassCastException.
            MusicContentPagersActivity act = (MusicContentPagersActivity)this.getActivity();
            act.popAllFragments();
        }
    }

    /**
     * Null before onAttach; the cast expects a FragmentActivity host.
     */
    public FragmentActivity getHostActivity() {
        return (FragmentActivity) this.activity;
    }

    /**
     * Outside muzo2Ui, the menu is built here from the stored items, or requested from
     * MenuSlideManager when none are stored. Under muzo2Ui, onCreateView calls rebuildMenus
     * instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!config.AppConfig.muzo2Ui) {
            if (this.menuItems != null && this.menuItems.size() > 0) {
                this.setupMenuViews(this.menuItems);
            } else {
                MenuSlideManager.getInstance().refreshMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Registers this fragment with the managers it observes, adding album info and play-more only
     * when enabled; onDestroy removes it under the same checks. It also creates the action objects
     * and pagerUpdateTask that the page openers post.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
        if (config.AppConfig.albumInfoEnabled) {
            AlbumInfoManager.getInstance().addObserver(this);
        }
        if (config.AppConfig.playMoreEnabled) {
            PlayMoreQueueManager.getInstance().addObserver(this);
        }
        this.pandoraAction = new PandoraAction();
        this.doubanAction = new DoubanAction();
        this.pagerUpdateTask = new Runnable(){

            public void run() {
                // Does nothing when the host is not a MusicContentPagersActivity.
                if (FragMenuContentAudioproLT.this.getHostActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity)FragMenuContentAudioproLT.this.getHostActivity()).updateTabSelection(true);
                    ((MusicContentPagersActivity)FragMenuContentAudioproLT.this.getHostActivity()).refreshCenterPage(false);
                }

            }
        };
    }

    /**
     * Keeps one contentView across view recreations. The first call inflates the layout for the
     * current UI mode; later calls detach the view from its old parent so it can be returned
     * again. Views and the add-service click are rebound on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.contentView == null) {
            if (config.AppConfig.muzo2Ui) {
                this.contentView = inflater.inflate(R.layout.frag_menu_content_left_audiopro_2, null);
            } else {
                this.contentView = inflater.inflate(R.layout.frag_menu_content_left_audiopro, null);
            }
        } else if (this.contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup)this.contentView.getParent();
            // A view that still has a parent cannot be added to a new container; the platform
            // throws IllegalStateException.
            parent.removeView(this.contentView);
        }
        // bindViews must run before bindAddServiceClick, which uses localSetButton.
        this.bindViews();
        this.bindAddServiceClick();
        // 隐藏设置栏
        this.refreshSettingsBar();
        if (config.AppConfig.muzo2Ui)
        {
            rebuildMenus();
        }

        return this.contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideManager.getInstance().deleteObserver(this);
        if (config.AppConfig.albumInfoEnabled) {
            AlbumInfoManager.getInstance().deleteObserver(this);
        }
        if (config.AppConfig.playMoreEnabled) {
            PlayMoreQueueManager.getInstance().deleteObserver(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            this.openNewTuneInLogin();
        }

        if (grantResults != null && grantResults.length <= 0) {

        }
    }

    public void onSkinChanged() {
    }

    public void bindAddServiceClick() {
        this.localSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragMenuContentAudioproLT.this.getActivity().startActivity(new Intent(FragMenuContentAudioproLT.this.getActivity(), AddMoreServicesActivity.class));
            }
        });
    }

    /**
     * With no current device, every feature counts as supported. Otherwise it builds a
     * CapabilityState from capability, plm_support and a stream mask, and DeviceCapabilityChecker
     * decides.
     */
    public boolean isFeatureSupported(int feature) {
        boolean supportedResult = true;
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev == null) {

        } else {
            DeviceProperty devStatus = dev.devStatus;
            int streams = devStatus.streams;
            int plm_support = devStatus.plm_support;
            int capability = devStatus.capability;
            int streamAll = devStatus.streamAll;
            // The mask is streamAll unless that is -1, in which case streams is used; for example,
            // streamAll -1 and streams 5 check against 5.
            if (streamAll != -1) {
                CapabilityState state = new CapabilityState(capability, plm_support, streamAll);
                boolean supported = DeviceCapabilityChecker.isSupported(state, feature);
                if (supported) {
                    supportedResult = true;
                } else {
                    supportedResult = false;
                }

                return supportedResult;
            }

            CapabilityState state = new CapabilityState(capability, plm_support, streams);
            boolean supported = DeviceCapabilityChecker.isSupported(state, feature);
            if (supported) {
                supportedResult = true;
            } else {
                supportedResult = false;
            }
        }

        return supportedResult;
    }

    /**
     * May be called off the main thread; menu and album messages are posted to handler, while skin
     * events run on the caller's thread. Play-more messages count only when that feature is
     * enabled.
     */
    @Override
    public void update(Observable o, final Object arg) {

        if (this.handler == null) {
            return;
        }
        if (arg instanceof MessageMenuObject) {
            this.handler.post(new Runnable() {
                public void run() {
                    FragMenuContentAudioproLT.this.handleMenuMessage((MessageMenuObject)arg);
                }
            });
        } else if (arg instanceof AlbumInfoEvent) {
            final AlbumInfoEvent ev = (AlbumInfoEvent)arg;
            this.handler.post(new Runnable() {
                public void run() {
                    FragMenuContentAudioproLT.this.onAlbumInfoChanged(ev);
                }
            });
        } else if (arg instanceof SkinChangeEvent) {
            this.onSkinChanged();
        } else if (arg instanceof MessageMoreObject && config.AppConfig.playMoreEnabled) {
            // setContentVisible posts to handler itself, so no extra post is needed here.
            this.setContentVisible(true);
        }
    }
}
