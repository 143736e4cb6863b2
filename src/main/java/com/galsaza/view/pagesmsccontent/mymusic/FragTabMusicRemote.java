/*
 * Lists the UPnP devices held by DeviceListManager, and tapping one opens a
 * FragTabMusicRemoteDetailsMultiX for that device, titled with its friendly name. The detail page
 * is pushed through FragmentNavigator when nested in a parent fragment, otherwise through
 * PageNavigator into the activity. When AppConfig.enableRemoteRefresh is on, onCreate registers
 * with MenuSlideManager and starts polling the control point. TYPE_MDS_CHANGED messages then copy
 * the manager's current device list into the adapter on the handler. The resumed flag, set in
 * onResume and cleared in onPause and onPageHide, gates the periodic search.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.galsaza.adapter.DeviceListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceListManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.model.meta.Device;

public class FragTabMusicRemote extends FragTabLocBase {

	private View rootView;
	ListView listView;

	DeviceListAdapter adapter;

	Button moreButton;

	Button backButton;

	View header;

	String title = "";

	private ImageView selectLine = null;
	TextView titleView = null;
	
	Handler handler = new Handler();

	
	
	/**
	 * Set true in onCreate, so once the fragment is created findViews always writes title into
	 * titleView.
	 */
	private boolean hasDetailTitle = false;;
	
	private Resources resources = null;
	
	/**
	 * Holds both polling subscriptions. startPolling clears it before adding new ones, and
	 * onDestroy disposes it.
	 */
	CompositeDisposable disposables = new CompositeDisposable();
	private boolean resumed = false;
	/**
	 * When true, the back button only hides this page through onPageHide instead of leaving it.
	 */
	private boolean subPage = false;

	@Override
	public void findViews() {
		resources = WAApplication.instance.getResources();
		
		selectLine = (ImageView) rootView.findViewById(R.id.tv_select_line);
		listView = (ListView) rootView.findViewById(R.id.vlist);
		header = rootView.findViewById(R.id.vheader);

		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		// INVISIBLE keeps the button's space in the header, so the title layout does not shift.
		moreButton.setVisibility(View.INVISIBLE);
		LayoutUtils.adjustLayout((ViewGroup)rootView);
		
		// apply title text
		if (hasDetailTitle) applyTitle(true);

		initPageView(rootView);
		
		selectLine.setVisibility(View.VISIBLE);

		adapter = new DeviceListAdapter(getActivity());

		listView.setAdapter(adapter);

		// Copies a snapshot of the manager's ArrayAdapter items into a plain list for
		// DeviceListAdapter.
		ArrayAdapter<Device> devices = DeviceListManager.getInstance().getDeviceList();
		List<Device> devs = new ArrayList<Device>();
		for (int i = 0; i < devices.getCount(); i++) {
			devs.add(devices.getItem(i));
		}
		adapter.setDevices(devs);

	}

	@Override
	public void bindListeners() {
		listView.setLongClickable(false);
		setupListView(listView);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subPage) {
					onPageHide();
					return;
				}
				// Inside AlarmMusicSelectActivity, back closes the whole activity. Elsewhere it
				// pops the parent fragment.
				if(getActivity() instanceof AlarmMusicSelectActivity) {
					getActivity().finish();
				} else {
					FragmentNavigator.goBack(getParentFragment());
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the adapter's own device list, which is the snapshot
				// set by findViews or by the latest update.
				Device dlna = adapter.getDevices().get(position);

				FragTabMusicRemoteDetailsMultiX fragTab = new FragTabMusicRemoteDetailsMultiX();
				fragTab.setDevice(dlna);
				fragTab.setTitle(dlna.getDetails().getFriendlyName());
				
				if(getParentFragment() != null) {
					FragmentNavigator.push(getParentFragment(), fragTab, true);
				} else {
					// Without a parent fragment, the detail page goes into the activity's
					// R.id.vfrag container, and this fragment is recorded as the active one.
					com.galsaza.view.pagesmsccontent.PageNavigator.push(getActivity(), R.id.vfrag, fragTab, true);
					com.galsaza.view.pagesmsccontent.PageNavigator.setActiveFragment(getActivity(), FragTabMusicRemote.this);
				}
								
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hasDetailTitle = true;
		if(savedInstanceState != null){
			// A saved title replaces any value set earlier through setDetailTitle.
			title = savedInstanceState.getString("detailTitle");
		}
		if (config.AppConfig.enableRemoteRefresh) {
			MenuSlideManager.getInstance().addObserver(this);
			startPolling();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_music_folder_playing_details, null);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		findViews();
		bindListeners();
		applyViewSettings();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!disposables.isDisposed()) {
			disposables.dispose();
		}
		if (config.AppConfig.enableRemoteRefresh) {
			MenuSlideManager.getInstance().deleteObserver(this);
		}
	}

	@Override
	protected void onPageHide() {
		super.onPageHide();
		resumed = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("detailTitle", title);
	}

	public void startPolling() {
		// Clearing first cancels the old timers, so calling this again does not stack extra
		// searches.
		disposables.clear();
		/* refresh devices five times, once a second */
		disposables.add(
				Flowable
				.intervalRange(0L, 5L, 0L, 1L, TimeUnit.SECONDS, Schedulers.io())
				.filter(l -> com.blankj.utilcode.util.AppUtils.isAppForeground())
				.filter(l -> NetworkUtils.isConnected())
				.filter(l -> null != WAApplication.instance.upnpService)
				.subscribe(l -> WAApplication.instance.upnpService.getControlPoint().search())
		);

		/* refresh devices every 15 seconds while the page is resumed and visible */
		disposables.add(
				Flowable
				.interval(15, 15, TimeUnit.SECONDS, Schedulers.io())
				.filter(l -> com.blankj.utilcode.util.AppUtils.isAppForeground())
				.filter(l -> NetworkUtils.isConnected())
				.filter(l -> null != WAApplication.instance.upnpService)
				.filter(l -> isResumedAndVisible(l))
				.subscribe(l -> WAApplication.instance.upnpService.getControlPoint().search())
		);
	}

	private boolean isResumedAndVisible(Long l) {
		// The tick value is ignored. Fragment.isVisible needs the fragment added, not hidden and
		// its view shown.
		return isVisible() && resumed;
	}

	@Override
	public void applyViewSettings() {
		ViewUtils.setViewSkinned(rootView, true);

		setupTheme();
	}

	private void setupTheme() {
		setupListTheme(rootView, ThemeColors.tabTextColor);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The base class handles the message first. The skipDeviceListUpdate flag then stops any
		// device list refresh here.
		super.update(observable, data);
		if (config.AppConfig.skipDeviceListUpdate) return;

		if (data instanceof MessageMenuObject) {
			MessageMenuObject msgObj = (MessageMenuObject) data;

			if (msgObj.getType() == MessageMenuType.TYPE_MDS_CHANGED) {
				// The snapshot is taken on the calling thread, and only the adapter update is
				// posted to the handler. The update is dropped if findViews has not yet created
				// the adapter.
				ArrayAdapter<Device> devices = DeviceListManager.getInstance().getDeviceList();
				List<Device> devs = new ArrayList<Device>();
				for (int i = 0; i < devices.getCount(); i++) {
					devs.add(devices.getItem(i));
				}
				if (adapter != null) {
					handler.post(() -> updateDevices(devs));
				}
			}

		}
	}

	@Override
	public void refreshSkin() {
	}

	private void updateDevices(List<Device> devs) {
		adapter.setDevices(devs);
	}

	public void setDetailTitle(String title){
		this.title = title;
	}
	
	private void applyTitle(boolean needUpdate) {
		titleView.setText(title);
	}
	public void setSubPage(boolean subPage) {
		this.subPage = subPage;
	}
}
