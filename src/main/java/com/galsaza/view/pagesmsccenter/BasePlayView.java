/*
 * Base fragment for play views. It collects helpers that read WAApplication.instance.currentDevice
 * and classify what is playing: Spotify, Spotify podcast, sources that can feed an alarm, and
 * supported inputs. Several fields are static and so shared by every play view: the last created
 * class name, the current UUID used by isSameUuid and shouldEnableActionText, and the album art
 * bitmaps. Subclasses call setCurrentUuid to choose which device's updates count as current. They
 * call updateAlarmIcon to show a one-time tip bubble after a delay.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.ui.ActivityHelper;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.RelativePos;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import config.ThemeColors;

public class BasePlayView extends Fragment{

	/**
	 * onCreate overwrites this with the class name of the most recently created play view,
	 * whichever subclass it is.
	 */
	protected static String currentClassName = "";
	/**
	 * Starts empty, so isSameUuid is false for any non-empty UUID until setCurrentUuid runs. It
	 * must not be set to null, because isSameUuid calls equals on it.
	 */
	protected static String currentUuid = "";

	protected boolean stateFlag = false;

	/**
	 * Static so the latest art outlives any single fragment. setAlbumArt keeps albumArtDrawable in
	 * step with albumArt.
	 */
	public static Bitmap albumArt;
	public static Bitmap albumBitmap;
	public static BitmapDrawable albumArtDrawable;
	
	protected String defaultImageName = "unkown_image";

	protected boolean isSameUuid(String uuid) {
		// A null argument gives false, because equals on a String returns false for null.
		if (currentUuid.equals(uuid))
			return true;
		return false;
	}

	/**
	 * True only if there is a current device with a play queue, its track source is non-empty and
	 * one of the light alarm sources (LightAlarmUtils.lightAlarmSource), the queue has a search URL, and playback is not iHeartRadio with
	 * medium STATION-NETWORK.
	 */
	protected boolean hasAlarm()
	{
		DeviceItem item = WAApplication.instance.currentDevice;
		if (null == item)
		{
			return false;
		}
		// The play queue is looked up by the device UUID. Without a queue the method falls through
		// to false.
		PlayMoreCurrentQueue queue = PagesMessageCenter.getInstance().getQueue(item.uuid);
		if (null != queue)
		{
			String search_url = queue.getSearch_url();
			String source = item.devInfoExt.getDlnaTrackSource();
			String media = item.devInfoExt.getDlnaPlayMedium();
			if (!TextUtils.isEmpty(source) && LightAlarmUtils.Companion.getLightAlarmSource().contains(source)) {
				boolean hasSearchableSource = !TextUtils.isEmpty(search_url) && !TextUtils.isEmpty(source);
				// Because of short-circuit evaluation, media is read only when the source contains
				// "iHeartRadio". For example, a source containing "iHeartRadio" with medium
				// "STATION-NETWORK" returns false even when a search URL exists.
				if (TextUtils.isEmpty(source) || !source.contains("iHeartRadio") || !media.equals("STATION-NETWORK")) {
					return hasSearchableSource;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	protected DeviceItem getCurrentDevice()
	{
		return WAApplication.instance.currentDevice;
	}
	protected DeviceInfoExt getDeviceInfoExt()
	{
		DeviceInfoExt deviceInfoExt = null;
		// Returns null when no device is current, so every caller below checks for null first.
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (null != deviceItem)
		{
			deviceInfoExt = deviceItem.devInfoExt;
		}

		return deviceInfoExt;
	}
	protected DeviceProperty getDeviceProperty()
	{
		DeviceProperty deviceProperty = null;
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (null != deviceItem)
		{
			deviceProperty = deviceItem.devStatus;
		}

		return deviceProperty;
	}
	protected boolean isMuzoHome()
	{
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (deviceItem != null && null != deviceItem.devStatus) {
			if (DeviceProperty.isMUZOHomeProject(deviceItem.devStatus.project)) {
				return true;
			}
		}

		return false;
	}
	
	protected boolean isSpotify()
	{
		boolean flag = false;
		
		DeviceInfoExt devInfoExt = getDeviceInfoExt();
		if (null != devInfoExt)
		{
			String playMedium = devInfoExt.getDlnaPlayMedium();
			if (TextUtils.isEmpty(playMedium))
			{
				return flag;
			}
			// The test ignores surrounding spaces and case, so " spotify " counts as Spotify.
			if (playMedium.trim().toUpperCase().equals("SPOTIFY")) 
			{
				flag = true;
			}
		}
		
		return flag;
	}
	
	protected boolean isSpotifyPodcast()
	{
		boolean flag = false;
		
		DeviceInfoExt devInfoExt = getDeviceInfoExt();
		if (null != devInfoExt)
		{
			String playMedium = devInfoExt.getDlnaPlayMedium();
			String trackSource = devInfoExt.getDlnaTrackSource();
			if (TextUtils.isEmpty(playMedium))
			{
				return flag;
			}
			// Both prefixes are upper-cased, so "spotify:episode:..." in any case matches. When
			// the medium is Spotify, trackSource is trimmed without a null check, so it must be
			// present.
			if (playMedium.trim().toUpperCase().equals("SPOTIFY")
				&&( trackSource.trim().toUpperCase().startsWith("spotify:show".toUpperCase())
					||trackSource.trim().toUpperCase().startsWith("spotify:episode".toUpperCase()))) 
			{
				flag = true;
			}
		}
		
		return flag;
	}
	
	
	protected boolean isSourceSupported() {
		boolean isSupported = false;
		DeviceItem deviceItem = getCurrentDevice();
		if (null != deviceItem && null != deviceItem.devStatus) {
			int streams = deviceItem.devStatus.streams;
			int plm_support = deviceItem.devStatus.plm_support;
			int capability = deviceItem.devStatus.capability;
			CapabilityState state = new CapabilityState(capability, plm_support, streams);

			// The capability, plm_support and streams values are combined into one state. The
			// source counts as supported if capability 1 or capability 2 is present, or if any USB
			// value is reported.
			if (DeviceCapabilityChecker.hasCapability(state, 1)
					|| DeviceCapabilityChecker.hasCapability(state, 2)
					|| !TextUtils.isEmpty(deviceItem.devStatus.usb)) {
				isSupported = true;
			}
		}
		return isSupported;
	}
	
	protected void setAlbumArt(Bitmap bitmap)
	{
		// A null bitmap clears both the art and its drawable. The album info manager is updated,
		// even with null, only when a current device exists.
		albumArt = bitmap;
		if (bitmap == null) {
			albumArtDrawable = null;
		}else{
			albumArtDrawable = new BitmapDrawable(bitmap);
		}
		DeviceItem curDevice = WAApplication.instance.currentDevice;
		if (null != curDevice) {
			AlbumInfoManager.getInstance().updateAlbumArt(curDevice.uuid, new Object[]{bitmap});
		}
	}
	protected void setAlbumBitmap(Bitmap bitmap)
	{
		albumBitmap = bitmap;
		AlbumInfoManager.getInstance().notifyAlbumBitmap(null);
	}
	
	protected boolean shouldEnableActionText(DeviceInfoExt deviceInfoExt)
	{
		if(isSameUuid(deviceInfoExt.getDeviceUUID()))
		{
			return true;
		}
		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the shared static with this instance's concrete class, so the last created
		// view wins.
		currentClassName = this.getClass().getName();
	}
	
	protected void setCurrentUuid(String uuid)
	{
		currentUuid = uuid;
	}

	protected void updateAlarmIcon(View anchorView, boolean rlPreset) {
		// The default places the bubble with a negative offset of width_10 and a purple fill. The
		// preset layout uses a positive width_18 offset, a different fill and anchor place 0.
		int offsetX = -WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
		int fillColor = Color.parseColor("#C591FF");
		// horizontal placement of the bubble relative to the anchor
		int anchorPlace = 4;
		if(rlPreset){
			offsetX = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18);
			fillColor = Color.parseColor("#9E9BFA");
			anchorPlace = 0;
		}

		// Copied into final locals because the anonymous Runnable can only capture effectively
		// final variables.
		final int finalFillColor = fillColor;
		final int finalAnchorPlace = anchorPlace;
		final int finalOffsetX = offsetX;
		// After 800 ms the bubble is shown only if the fragment is still attached to a focused
		// window, the anchor is visible and the tip has not been shown before.
		ActivityHelper.runDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null && activity.hasWindowFocus()) {
					if (anchorView.getVisibility() == View.VISIBLE && !AppFirstTimeSessions.getLightAlarmTips()) {
						View viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.light_alarm_bubble, null);
						BubbleRelativeLayout rlBubble = viewContent.findViewById(R.id.rl_popup_bubble);

						rlBubble.setFillColor(finalFillColor);

						TextView tvContent = viewContent.findViewById(R.id.tv_light_alarm_tips);
						tvContent.setTextColor(ThemeColors.tabTextColor);
						String contentStr = SkinResources.getString("Use_current_sound_in_Alarm_or_Bedtime_routine");
						tvContent.setText(contentStr);

						BubblePopupWindow popup = new BubblePopupWindow(viewContent, rlBubble);
						// The bubble closes by itself after 5000 ms.
						popup.setCancelOnLater(5000L);
						popup.showArrowTo(anchorView, new RelativePos(finalAnchorPlace, 1), finalOffsetX, 0);
						// Saving the flag right after showing is what makes this a one-time tip.
						// Every later call finds the flag set and shows nothing.
						AppFirstTimeSessions.saveLightAlarmTips(true);
					}
				}
			}
		}, 800L);
	}

	protected void checkWindowFocusLater(final View anchorView) {
		ActivityHelper.runDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null && activity.hasWindowFocus()) {

				}
			}
		}, 1000L);
	}
}
