/*
 * Builds the main browse screen of the music service: a six-button tab bar that swaps a lazily
 * created child fragment into the content container, a slide-out menu of account sections, and
 * title-bar buttons for back, genres and search. onCreateView inflates the layout once and then
 * runs initViews, bindListeners and applySkin in that order, because the last two use the views
 * that initViews looks up. The static selectedTab holds the last chosen tab number, 1 to 6, and
 * highlightTab draws the accent background on the matching button. Logout asks for confirmation
 * and fetches user info. It then clears web cookies and cache when web login is enabled, and opens
 * a login page.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lpms.core.AppContextHolder;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.account.login.web.WebLoginConfig;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzDataManager;
import com.galsaza.adapter.qobuz.QobuzSlideMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzSlideMenuItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.playlist.FragOptionsPlaylist;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragQobuzSearchMain;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;

import config.AppConfig;
import config.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragQobuzMainContent extends FragQobuzBase {
	private TextView titleText = null;
	private Button backButton = null;
	private Button moreButton = null;
	private TextView genreCountText = null;

	private RadioGroup tabRadioGroup = null;
	/**
	 * Static, so every instance shares it. Values 1 to 6 follow the order of the radio buttons
	 * tested in onTabChecked. The default of 1 matches the new-releases fragment that initViews
	 * shows first.
	 */
	public static int selectedTab = 1;
	private RadioButton newReleaseRadio = null;
	private RadioButton playlistRadio = null;
	private RadioButton streamingChartsRadio = null;
	private RadioButton downloadChartsRadio = null;
	private RadioButton selectedByQobuzRadio = null;
	private RadioButton selectedByMediaRadio = null;

	private FrameLayout contentContainer = null;

	private LinearLayout slideMenuLayout = null;
	private PTRListView listView3 = null;
	private ImageView slideMenuButton = null;
	private ImageView searchButton = null;
	/**
	 * Filled in initViews in the order playlists, favorites, purchases, streaming. The adapter
	 * position sent to refreshHandler and openSlideMenuItem indexes this list.
	 */
	private List<QobuzSlideMenuItem> slideMenuItems = new ArrayList<QobuzSlideMenuItem>();
	private QobuzSlideMenuAdapter slideMenuAdapter = null;
	private TextView logoutButton = null;

	private Resources resources2 = null;

	/**
	 * Each tab's fragment is created on its first selection and then reused on later selections of
	 * the same tab.
	 */
	private FragQobuzNewRelease newReleaseFragment = null;
	private FragQobuzPlaylist playlistFragment = null;
	private FragStreamingCharts streamingChartsFragment = null;
	private FragDownloadCharts downloadChartsFragment = null;
	private FragSelectedByQobuz selectedByQobuzFragment = null;
	private FragSelectedByTheMedia selectedByMediaFragment = null;

	// Marks the slide menu entry at msg.what as selected.
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the adapter position passed by the item click listener in initViews. It
			// must be a valid index into slideMenuItems.
			int index = msg.what;
			String _name = slideMenuItems.get(index).name;
			slideMenuAdapter.setSelectedName(_name);
			slideMenuAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Built lazily by applySkin or highlightTab. One drawable instance is set on at most one radio
	 * button at a time.
	 */
	Drawable tabHighlightDrawable = null;

	/**
	 * Runs only on the web-login path of loadUserAndNavigate, before the web login page is opened.
	 * Every step sits in one try block, so a failure skips the remaining steps and is only
	 * printed.
	 */
	private void clearWebCache() {
		try {
			// API 21 and later remove cookies asynchronously with a null callback. Older versions
			// need a CookieSyncManager created before removeAllCookie, and sync to flush the
			// change.
			if (Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance().removeAllCookies(null);
			} else {
				CookieSyncManager.createInstance(AppContextHolder.context);
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			// A temporary WebView is made only to call clearCache(true), which also drops disk
			// files, and it is destroyed right after.
			WebView webView = new WebView(AppContextHolder.context);
			webView.clearCache(true);
			webView.destroy();
			// app_webview sits beside the cache directory in the app's data folder. Using the
			// current time as the cutoff removes every entry last modified before this call.
			File dir = new File(AppContextHolder.context.getCacheDir().getParent() + "/app_webview");
			deleteFilesOlderThan(dir, System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Recursively deletes files modified before the given time and returns how many were deleted.
	private int deleteFilesOlderThan(File root, long timeStamp) {
		int deletedFiles = 0;
		// A null root or a plain file yields 0 without touching anything.
		if (root == null || !root.isDirectory()) return deletedFiles;
		try {
			// listFiles returns null on an I/O error. requireNonNull turns that into an exception
			// that the catch below prints, and the count gathered so far is returned.
			for (File child : Objects.requireNonNull(root.listFiles())) {
				// Children are handled before the directory itself, since File.delete fails on a
				// non-empty directory. Example: folder a holds two old files; the recursion
				// returns 2, then a is deleted too, so the caller adds 3.
				if (child.isDirectory()) {
					deletedFiles += deleteFilesOlderThan(child, timeStamp);
				}
				if (child.lastModified() < timeStamp) {
					if (child.delete()) {
						deletedFiles++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedFiles;
	}

	/**
	 * Inside a parent fragment the search page is added through that parent; otherwise it is shown
	 * in the activity's R.id.vfrag container. Each branch of openSlideMenuItem follows the same
	 * pattern.
	 */
	private void openSearch() {
		FragQobuzSearchMain fragQobuzSearchMain = new FragQobuzSearchMain();
		if (getParentFragment() != null) {
			FragmentHelper.addFragment(getParentFragment(), fragQobuzSearchMain, true);
		} else {
			FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragQobuzSearchMain, true);
		}
	}

	/**
	 * Shows a count badge only when a strict subset of the known genres is selected. Example: 10
	 * genres with keys "3,7" shows "2". Ten keys, an empty key string, or no genre list all hide
	 * the badge. onResume calls this, so the badge updates after returning from the genres screen.
	 */
	private void updateGenreCount() {
		List<QobuzBaseItem> list = QobuzDataManager.getInstance().getGenres();
		if (list != null && list.size() > 0) {
			String keys = QobuzDataManager.getInstance().getSelectedGenreKeys();
			if (StringUtils.isEmpty(keys)) {
				genreCountText.setText("");
				genreCountText.setVisibility(View.INVISIBLE);
				return;
			}
			String[] arr = keys.split(",");
			// A key string made only of commas splits into an empty array and takes the hidden
			// branch.
			if (arr != null && arr.length > 0) {
				if (arr.length < list.size()) {
					genreCountText.setText("" + arr.length);
					genreCountText.setVisibility(View.VISIBLE);
				} else {
					genreCountText.setText("");
					genreCountText.setVisibility(View.INVISIBLE);
				}
			} else {
				genreCountText.setText("");
				genreCountText.setVisibility(View.INVISIBLE);
			}
		} else {
			genreCountText.setText("");
			genreCountText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows a loading indicator, starts a 20-second fallback that hides it, then requests user
	 * info. Failure only hides the indicator. Success hides it and posts the navigation to a login
	 * page.
	 */
	private void loadUserAndNavigate() {
		final String please_wait = SkinResources2.getString("qobuz_Please_wait");
		if (AppConfig.useCustomProgressDialog) {
			progressDialogItem.cxt = getActivity();
			progressDialogItem.message = SkinResources2.getString("");
			progressDialogItem.visible = true;
			progressDialogItem.bNavigationBackClick = true;
			progressDialogItem.bAutoDefineDialog = true;
			showProgressDialog(progressDialogItem);
		} else {
			WAApplication.instance.toggleLoadingDialog(getActivity(), true, please_wait);
		}
		if (refreshHandler == null) return;
		// The fallback hides the indicator if no callback ever arrives. It is not cancelled, so it
		// also runs after a callback has already hidden the indicator.
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppConfig.useCustomProgressDialog) {
					initProgressDialog();
				} else {
					WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				}
			}
		}, 20000);
		QobuzDataActions.getUserInfo("Qobuz", new QobuzDataActions.UserInfoCallback() {
			@Override
			public void onFailure(Throwable e) {
				if (AppConfig.useCustomProgressDialog) {
					initProgressDialog();
				} else {
					WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				}
			}

			@Override
			public void onSuccess(QobuzGetUserInfoItem item) {
				// The fetched item is not read. The stored user info is replaced with null in
				// every success case.
				QobuzDataManager.getInstance().setUserInfo(null);
				if (AppConfig.useCustomProgressDialog) {
					initProgressDialog();
				} else {
					WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				}
				if (refreshHandler == null) return;
				// Posting through refreshHandler runs the navigation on the looper the Handler was
				// bound to when the fragment field was built, whatever thread delivers the
				// callback.
				refreshHandler.post(new Runnable() {
					@Override
					public void run() {
						// Web login clears cookies and web cache first, then opens the web login
						// page. Otherwise the native login form is opened.
						if (WebLoginConfig.isEnabled()) {
							clearWebCache();
							if (getParentFragment() != null) {
								FragmentHelper.replaceFragment(getParentFragment(), new FragQobuzLoginWeb(), true);
							} else {
								// Without a parent fragment, the pager activity's stack is emptied
								// before the login page starts, so back does not return to this
								// screen's stack.
								if (getActivity() instanceof MusicContentPagersActivity) {
									((MusicContentPagersActivity) getActivity()).popAllFragments();
								}
								FragmentNavigator.startFragment(getActivity(), R.id.vfrag, new FragQobuzLoginWeb(), false);
							}
						} else {
							FragQobuzLogin login = new FragQobuzLogin();
							if (getParentFragment() != null) {
								FragmentHelper.replaceFragment(getParentFragment(), login, true);
							} else {
								if (getActivity() instanceof MusicContentPagersActivity) {
									((MusicContentPagersActivity) getActivity()).popAllFragments();
								}
								FragmentNavigator.startFragment(getActivity(), R.id.vfrag, login, false);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Chooses the destination by comparing the item's display text with skin strings. The names
	 * set in initViews must come from the same keys to match. An item that matches no string does
	 * nothing.
	 */
	private void openSlideMenuItem(int position) {
		QobuzSlideMenuItem item = slideMenuItems.get(position);
		if (item.name.equals(SkinResources2.getString("qobuz_Search"))) {
			FragQobuzSearchMain fragQobuzSearchMain = new FragQobuzSearchMain();
			if (getParentFragment() != null) {
				FragmentHelper.addFragment(getParentFragment(), fragQobuzSearchMain, true);
			} else {
				FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragQobuzSearchMain, true);
			}
		} else if (item.name.equals(SkinResources2.getString("qobuz_Playlists"))) {
			FragOptionsPlaylist fragOptionsPlaylist = new FragOptionsPlaylist();
			if (getParentFragment() != null) {
				FragmentHelper.addFragment(getParentFragment(), fragOptionsPlaylist, true);
			} else {
				FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragOptionsPlaylist, true);
			}
		} else if (item.name.equals(SkinResources2.getString("qobuz_Favorites"))) {
			FragQobuzFavorites fragQobuzFavorites = new FragQobuzFavorites();
			if (getParentFragment() != null) {
				FragmentHelper.addFragment(getParentFragment(), fragQobuzFavorites, true);
			} else {
				FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragQobuzFavorites, true);
			}
		} else if (item.name.equals(SkinResources2.getString("qobuz_Purchases"))) {
			FragQobuzPurchases fragQobuzPurchases = new FragQobuzPurchases();
			if (getParentFragment() != null) {
				FragmentHelper.addFragment(getParentFragment(), fragQobuzPurchases, true);
			} else {
				FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragQobuzPurchases, true);
			}
		} else if (item.name.equals(SkinResources2.getString("qobuz_Streaming"))) {
			FragStreaming fragStreaming = new FragStreaming();
			if (getParentFragment() != null) {
				FragmentHelper.addFragment(getParentFragment(), fragStreaming, true);
			} else {
				FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragStreaming, true);
			}
		}
	}

	/**
	 * Any tab change first closes the slide menu. If checkedId matches no button, for example -1
	 * when the group is cleared, selectedTab keeps its old value and that tab is highlighted
	 * again.
	 */
	private void onTabChecked(int checkedId) {
		slideMenuLayout.setVisibility(View.GONE);
		if (newReleaseRadio.getId() == checkedId) {
			selectedTab = 1;
			if (newReleaseFragment == null) {
				newReleaseFragment = new FragQobuzNewRelease();
			}
			FragmentHelper.showChildFragment(this, newReleaseFragment, R.id.container, true);
		} else if (playlistRadio.getId() == checkedId) {
			selectedTab = 2;
			if (playlistFragment == null) {
				playlistFragment = new FragQobuzPlaylist();
			}
			FragmentHelper.showChildFragment(this, playlistFragment, R.id.container, true);
		} else if (streamingChartsRadio.getId() == checkedId) {
			selectedTab = 3;
			if (streamingChartsFragment == null) {
				streamingChartsFragment = new FragStreamingCharts();
			}
			FragmentHelper.showChildFragment(this, streamingChartsFragment, R.id.container, true);
		} else if (downloadChartsRadio.getId() == checkedId) {
			selectedTab = 4;
			if (downloadChartsFragment == null) {
				downloadChartsFragment = new FragDownloadCharts();
			}
			FragmentHelper.showChildFragment(this, downloadChartsFragment, R.id.container, true);
		} else if (selectedByQobuzRadio.getId() == checkedId) {
			selectedTab = 5;
			if (selectedByQobuzFragment == null) {
				selectedByQobuzFragment = new FragSelectedByQobuz();
			}
			FragmentHelper.showChildFragment(this, selectedByQobuzFragment, R.id.container, true);
		} else if (selectedByMediaRadio.getId() == checkedId) {
			selectedTab = 6;
			if (selectedByMediaFragment == null) {
				selectedByMediaFragment = new FragSelectedByTheMedia();
			}
			FragmentHelper.showChildFragment(this, selectedByMediaFragment, R.id.container, true);
		}
		highlightTab(selectedTab);
	}

	/**
	 * Tints the drawable with the icon and pressed colors from the theme. If either the wrapped
	 * drawable or the color list is null, the view's background is left as it was.
	 */
	private void applyTintedBackground(final View targetView, final int drawableResId) {
		Drawable original = WAApplication.instance.getResources().getDrawable(drawableResId);
		Drawable themed = SkinResources2.wrapDrawable(original);
		ColorStateList tint = SkinResources2.createColorStateList(ThemeColors.iconColor, ThemeColors.pressedColor);
		if (tint == null || themed == null) return;
		Drawable tinted = SkinResources2.tintDrawable(themed, tint);
		targetView.setBackground(tinted);
	}

	/**
	 * Confirm sets the base-class flag suppressLoginNotice before starting loadUserAndNavigate,
	 * then dismisses the dialog. Cancel only dismisses it.
	 */
	private void confirmLogout() {
		QobuzDialogUtil.showConfirmDialog(getActivity(), SkinResources2.getString("qobuz_Logout"), SkinResources2.getString("qobuz_Would_you_like_to_log_out_"), SkinResources2.getString("qobuz_Cancel"), SkinResources2.getString("qobuz_Logout"), new ConfirmDialog2.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				FragQobuzBase.suppressLoginNotice = true;
				loadUserAndNavigate();
				QobuzDialogUtil.dismissDialog();
			}

			@Override
			public void onCancel() {
				QobuzDialogUtil.dismissDialog();
			}
		});
	}

	/**
	 * All six backgrounds are cleared first, so only the chosen button carries the shared
	 * drawable. An index outside 1 to 6, or a null drawable, leaves all six cleared.
	 */
	private void highlightTab(int index) {
		if (tabHighlightDrawable == null) {
			tabHighlightDrawable = SkinResources2.tintDrawableWithColor(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color), ThemeColors.accentColor);
		}
		newReleaseRadio.setBackground(null);
		playlistRadio.setBackground(null);
		streamingChartsRadio.setBackground(null);
		downloadChartsRadio.setBackground(null);
		selectedByQobuzRadio.setBackground(null);
		selectedByMediaRadio.setBackground(null);
		if (tabHighlightDrawable != null) {
			if (1 == index) {
				newReleaseRadio.setBackground(tabHighlightDrawable);
			} else if (2 == index) {
				playlistRadio.setBackground(tabHighlightDrawable);
			} else if (3 == index) {
				streamingChartsRadio.setBackground(tabHighlightDrawable);
			} else if (4 == index) {
				downloadChartsRadio.setBackground(tabHighlightDrawable);
			} else if (5 == index) {
				selectedByQobuzRadio.setBackground(tabHighlightDrawable);
			} else if (6 == index) {
				selectedByMediaRadio.setBackground(tabHighlightDrawable);
			}
		}
	}

	/**
	 * One listener serves every clickable view and picks the action by comparing object identity
	 * with the stored views.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (backButton == v) {
				goBack();
			} else if (moreButton == v) {
				Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
				// Genre type 3 is passed to the genres activity as an int extra under this exact
				// key.
				intent.putExtra("QobuzGenresActivity genre type", 3);
				startActivity(intent);
			} else if (slideMenuLayout == v) {
				slideMenuLayout.setVisibility(View.GONE);
			} else if (slideMenuButton == v) {
				if (slideMenuLayout.getVisibility() == View.VISIBLE) {
					slideMenuLayout.setVisibility(View.GONE);
				} else {
					slideMenuLayout.setVisibility(View.VISIBLE);
				}
			} else if (logoutButton == v) {
				confirmLogout();
			} else if (searchButton == v) {
				openSearch();
			}
		}
	};

	/**
	 * The logout button is bound in initViews instead, because it lives in the list header created
	 * there.
	 */
	@Override
	public void bindListeners() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		slideMenuLayout.setOnClickListener(clickListener);
		slideMenuButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onTabChecked(checkedId);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and setup run only while rootView is null. Later calls return the existing
		// view, so slide items, the list header and listeners are not added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_qobuz_main_content, null);
			initViews();
			bindListeners();
			applySkin();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the genre badge each time the fragment resumes.
		updateGenreCount();
	}

	/**
	 * Tab text colors switch between the idle and selected theme colors based on each button's
	 * state.
	 */
	@Override
	public void applySkin() {
		ViewUtils.applyTheme(rootView, true);
		genreCountText.setTextColor(ThemeColors.accentColor);
		if (tabHighlightDrawable == null) {
			tabHighlightDrawable = SkinResources2.tintDrawableWithColor(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color), ThemeColors.accentColor);
		}
		newReleaseRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		playlistRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		streamingChartsRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		downloadChartsRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		selectedByQobuzRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		selectedByMediaRadio.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
		// Always highlights tab 1, matching the new-releases fragment that initViews shows,
		// whatever value the static selectedTab holds.
		highlightTab(1);
	}

	@Override
	public void initViews() {
		// Looks up every view from rootView, so onCreateView must assign rootView before this
		// runs.
		resources2 = WAApplication.instance.getResources();
		titleText = rootView.findViewById(R.id.vtitle);
		backButton = rootView.findViewById(R.id.vback);
		moreButton = rootView.findViewById(R.id.vmore);
		genreCountText = rootView.findViewById(R.id.vgenre_count);
		tabRadioGroup = rootView.findViewById(R.id.vradio_group);
		newReleaseRadio = rootView.findViewById(R.id.radio_one);
		playlistRadio = rootView.findViewById(R.id.radio_two);
		streamingChartsRadio = rootView.findViewById(R.id.radio_three);
		downloadChartsRadio = rootView.findViewById(R.id.radio_four);
		selectedByQobuzRadio = rootView.findViewById(R.id.radio_five);
		selectedByMediaRadio = rootView.findViewById(R.id.radio_six);
		contentContainer = rootView.findViewById(R.id.container);
		slideMenuLayout = rootView.findViewById(R.id.layout_slide_menu);
		slideMenuButton = rootView.findViewById(R.id.viv_slidemenu);
		searchButton = rootView.findViewById(R.id.iv_search);
		listView3 = rootView.findViewById(R.id.vcombox_list);
		listView3.setMode(PullToRefreshBase.Mode.BOTH);
		listView3.setJustScrolling(true);

		newReleaseRadio.setText(SkinResources2.getString("qobuz_New_Releases"));
		playlistRadio.setText(SkinResources2.getString("qobuz_Qobuz_Playlist"));
		streamingChartsRadio.setText(SkinResources2.getString("qobuz_Streaming_charts"));
		downloadChartsRadio.setText(SkinResources2.getString("qobuz_Download_charts"));
		selectedByQobuzRadio.setText(SkinResources2.getString("qobuz_Selected_by_Qobuz"));
		selectedByMediaRadio.setText(SkinResources2.getString("qobuz_Selected_by_the_Media"));
		titleText.setText(SkinResources2.getString("qobuz_Qobuz"));

		initPageView(rootView);

		moreButton.setVisibility(View.VISIBLE);
		Drawable moreDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more);
		Drawable themedMore = SkinResources2.wrapDrawable(moreDrawable);
		ColorStateList tint = SkinResources2.createColorStateList(ThemeColors.iconColor, ThemeColors.pressedColor);
		// Applies the same tinting as applyTintedBackground, but inline; the more button keeps its
		// layout background if tinting is not possible.
		if (tint != null && themedMore != null) {
			Drawable tinted = SkinResources2.tintDrawable(themedMore, tint);
			moreButton.setBackground(tinted);
		}

		// The order of these four additions fixes the positions used by refreshHandler and
		// openSlideMenuItem.
		QobuzSlideMenuItem playlistsItem = new QobuzSlideMenuItem();
		playlistsItem.name = SkinResources2.getString("qobuz_Playlists");
		playlistsItem.id_default = R.drawable.sourcemanage_qobuz_004_default;
		playlistsItem.id_selected = R.drawable.sourcemanage_qobuz_004_selected;
		slideMenuItems.add(playlistsItem);

		QobuzSlideMenuItem favoritesItem = new QobuzSlideMenuItem();
		favoritesItem.name = SkinResources2.getString("qobuz_Favorites");
		favoritesItem.id_default = R.drawable.sourcemanage_qobuz_005_default;
		favoritesItem.id_selected = R.drawable.sourcemanage_qobuz_005_selected;
		slideMenuItems.add(favoritesItem);

		QobuzSlideMenuItem purchasesItem = new QobuzSlideMenuItem();
		purchasesItem.name = SkinResources2.getString("qobuz_Purchases");
		purchasesItem.id_default = R.drawable.sourcemanage_qobuz_006_default;
		purchasesItem.id_selected = R.drawable.sourcemanage_qobuz_006_selected;
		slideMenuItems.add(purchasesItem);

		QobuzSlideMenuItem streamingItem = new QobuzSlideMenuItem();
		streamingItem.name = SkinResources2.getString("qobuz_Streaming");
		streamingItem.id_default = R.drawable.sourcemanage_qobuz_028_default;
		streamingItem.id_selected = R.drawable.sourcemanage_qobuz_028_selected;
		slideMenuItems.add(streamingItem);

		View headerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_qobuz_slidemenu_header, null);
		logoutButton = headerLayout.findViewById(R.id.vlogout);
		TextView emailText = headerLayout.findViewById(R.id.vlable_email);
		// The user name label is filled only when a current device with a UUID exists. Otherwise
		// it keeps the text from the header layout.
		DeviceItem device = WAApplication.instance.currentDevice;
		if (device != null) {
			DeviceInfoExt devExt = device.devInfoExt;
			if (devExt != null && devExt.getDeviceUUID() != null) {
				emailText.setText(QobuzDataManager.getInstance().getUserInfo(devExt.getDeviceUUID()).username);
			}
		}
		logoutButton.setText(SkinResources2.getString("qobuz_logout"));
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		listView3.getRefreshableView().addHeaderView(headerLayout);
		slideMenuAdapter = new QobuzSlideMenuAdapter(context);
		slideMenuAdapter.setItems(slideMenuItems);
		listView3.setAdapter(slideMenuAdapter);
		logoutButton.setOnClickListener(clickListener);
		slideMenuAdapter.setOnItemClickListener(new QobuzSlideMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The selected row is marked through the handler first, then the matching page is
				// opened.
				refreshHandler.sendEmptyMessage(position);
				openSlideMenuItem(position);
			}
		});

		if (newReleaseFragment == null) {
			newReleaseFragment = new FragQobuzNewRelease();
		}
		// The first tab's fragment is shown at creation without waiting for a check change on the
		// radio group.
		FragmentHelper.showChildFragment(this, newReleaseFragment, R.id.container, false);

		// Both title icons get the theme's icon and pressed tint as their background.
		applyTintedBackground(slideMenuButton, R.drawable.ic_qobuz_more);
		applyTintedBackground(searchButton, R.drawable.ic_qobuz_search);
	}
}
