/*
 * Builds an Alexa setup screen for a far-field device. onCreateView inflates the layout once, then
 * runs findViews, bindListeners and populateData in that order. The page shows the device name and
 * a push-to-talk hint whose highlighted word opens or downloads the Alexa app. It picks a GIF
 * animation or falls back to static images. The Next button routes by the easylink flag, the
 * network-switch state, IoT config flags and the device's firmware release and MQTT support.
 * deviceInfo should be set before the view is created, because findViews and setupAnimation read
 * it then.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.HighlightTextBuilder;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaOption_FraField extends FragAmazonBase {
	private View rootView = null;
	private Resources resources = null;
	private TextView learnMoreView = null;
	private TextView deviceNameView;
	private Button nextButton;
	private TextView descriptionView = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. It
	 * posts the delayed icon swap in successAnimationListener.
	 */
	private Handler handler  = new Handler();
	/**
	 * Chooses how the blinking success icon is applied. False calls setBackgroundDrawable and true
	 * calls setImageDrawable.
	 */
	private boolean useSetImageDrawable = false;

	/**
	 * May stay null. Name display, animation lookup and the Next routing each check it before use.
	 */
	DataInfo deviceInfo = null;

	public boolean isFromEasylink() {
		return fromEasylink;
	}

	public void setFromEasylink(boolean fromEasylink) {
		this.fromEasylink = fromEasylink;
	}

	/**
	 * Defaults to false, which sends Next through the non-easylink branch. It is read at click
	 * time, not when the view is built.
	 */
	private boolean fromEasylink = false;

	public void setDeviceInfo(DataInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Builds the sentence with "open the" wording when checkAlexaApp(..., false) succeeds,
	 * otherwise "download the", then appends the app name. It returns early if the layout had no
	 * tv_learnMore view.
	 */
	private void setupLearnMoreText() {
		if (learnMoreView == null) {
			return;
		}

		int color = ThemeColors.highlightColor;
		String colorHex = ColorUtils.toColorString(color);
		String app_name = SkinResources2.getString("alexa__Amazon_Alexa_App");
		CharSequence message = null;
		if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
			message = Html.fromHtml(String.format("%s %s", SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinResources2.getString("alexa__features__open_the").trim() + " ", "<font color=" + colorHex + ">" + app_name + "</font>"));
		} else {
			message = Html.fromHtml(String.format("%s %s", SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinResources2.getString("alexa__features__download_the").trim() + " ", "<font color=" + colorHex + ">" + app_name + "</font>"));
		}

		HighlightTextBuilder builder = new HighlightTextBuilder();
		// toString() drops the font span that Html.fromHtml produced, so the visible colour comes
		// only from addHighlight on the next line.
		builder.setText(message.toString());
		builder.addHighlight(app_name, color);
		builder.setUnderline(false);
		builder.setClickListener(new HighlightTextBuilder.LinkClickListener() {
			@Override
			public void onClick() {
				// The installed-app check is repeated at tap time, so the action matches the app's
				// state when the user taps, not when the text was built.
				if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
					AlexaHelper.checkAlexaApp(getActivity(), true);
				} else {
					AlexaHelper.downloadAlexaApp(getActivity());
				}
			}

		});
		SkinViews.setText(learnMoreView, builder.build(), -1);
		// The period is appended after build(), so it is not part of the clickable span.
		learnMoreView.append(".");

		// A transparent highlight colour means tapping the link leaves no selection background.
		learnMoreView.setHighlightColor(Color.TRANSPARENT);
		// Without LinkMovementMethod the clickable span would not receive taps.
		learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void updateDeviceImages() {
		if (deviceInfo != null) AlexaHelper.showDeviceImages(deviceInfo.deviceItem, firstImageView, secondImageView, thirdImageView);
	}

	/**
	 * Tries three sources in order: the "alexa_anim_far" drawable, then "amazon_alexa_001", then
	 * AlexaHelper's per-device animation. getIdentifier returns 0 for a missing name, which moves
	 * on to the next source. For example, a skin without alexa_anim_far but with amazon_alexa_001
	 * shows the latter as a GIF.
	 */
	private void setupAnimation() {
		if (deviceInfo == null) return;
		
		int animId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
		if (animId != 0) {
			showGifResource(animId);
			return;
		}
		
		animId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
		if (animId != 0) {
			showGifResource(animId);
			return;
		}


		animId = AlexaHelper.getAlexaAnimation(deviceInfo.deviceItem);
		if (animId != 0) {
			showGifResource(animId);
			return;
		}

		// Reached only when none of the three lookups returned a resource id, so the static device
		// images are shown instead.
		if (deviceInfo != null) updateDeviceImages();
	}

	/**
	 * Needs findViews to have run, since it hides the three image views before revealing the
	 * GifView.
	 */
	private void showGifResource(int animId) {
		firstImageView.setVisibility(View.GONE);
		secondImageView.setVisibility(View.GONE);
		thirdImageView.setVisibility(View.GONE);
		GifView gif = (GifView) rootView.findViewById(R.id.gif);
		gif.setVisibility(View.VISIBLE);
		gif.setMovieResource(animId);
	}


	Animation nearImageAnimation = null;
	Animation secondaryAnimation = null;
	Animation farImageAnimation = null;

	// 0，1闪烁切换
	boolean useBlueIcon = true;
	ImageView firstImageView = null;
	ImageView thirdImageView = null;
	ImageView secondImageView = null;

	/**
	 * When an animation ends, this starts farImageAnimation on the third image. After 500 ms it
	 * alternates the first image between the blue and red success icons.
	 */
	private Animation.AnimationListener successAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			thirdImageView.startAnimation(farImageAnimation);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Drawable drawable;
					if(useBlueIcon){
						drawable = SkinResources2.getDrawableByName(WAApplication.instance, 0, "sourcemanage_alexa_success_01_blue");
					}else {
						drawable = SkinResources2.getDrawableByName(WAApplication.instance, 0, "sourcemanage_alexa_success_01_red");
					}
					if(drawable!=null) {
						if (useSetImageDrawable)
							firstImageView.setImageDrawable(drawable);
						else
							firstImageView.setBackgroundDrawable(drawable);
						// The flag flips only when a drawable was found. A missing drawable leaves
						// it unchanged, so the same colour is tried next time.
						useBlueIcon = !useBlueIcon;
					}
				}
			},500);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Restarts nearImageAnimation on the second image each time the animation it listens to ends.
	 */
	private Animation.AnimationListener nearAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			secondImageView.startAnimation(nearImageAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};


	/**
	 * Like nearAnimationListener, this restarts nearImageAnimation on the second image when its
	 * animation ends.
	 */
	private Animation.AnimationListener farAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			secondImageView.startAnimation(nearImageAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == nextButton) {
				// Ignores taps after the fragment is detached, since every branch below needs the
				// host activity.
				if (getActivity() == null) return;
				// easylink进入
				if (isFromEasylink()) {
					// After a network switch, login opens only for an IoT-capable build with
					// mqtt_support "1" and no stored login token. The activity finishes either
					// way. devStatus must be non-null whenever deviceItem is.
					if (WAApplication.instance.networkSwitched) {
						if (deviceInfo != null && deviceInfo.deviceItem != null && AppConfig.iotSupport && TextUtils.equals(deviceInfo.deviceItem.devStatus.mqtt_support, "1") && StringUtils.isEmpty(IOTLocalPreference.Companion.getLoginToken())) {
							Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
							intent.putExtra("IOT_CURRENT_DEVICE", deviceInfo.deviceItem);
							intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
							intent.putExtra("iot from easylink", isFromEasylink());
							startActivity(intent);
						}
						getActivity().finish();
					} else {
						// Without a network switch, the host must be a LinkDeviceAddActivity, or
						// the cast below throws.
						FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO = new FragDirectSwitchNetwork_Android_O();
						((LinkDeviceAddActivity)getActivity()).showFragment(fragDirectSwitchNetworkAndroidO, false);
					}

				} else {

					// With both IoT flags on, a release at least "20201028" triggers the
					// host-specific exit first. Separately, mqtt_support "1" opens login tagged
					// "CONNECT TO ALEXA".
					if (AppConfig.iotAlexaFlow && AppConfig.iotSupport) {
						if (deviceInfo != null && deviceInfo.deviceItem != null && VersionUtils.isVersionAtLeast(deviceInfo.deviceItem.devStatus.release, "20201028")) {
							if (getActivity() instanceof MusicContentPagersActivity) {
								((MusicContentPagersActivity) getActivity()).selectDefaultTab(true);
							} else if (getActivity() instanceof FabriqDevSettingActivity) {
								getActivity().finish();
							} else if (getActivity() instanceof LinkDeviceAddActivity) {
								getActivity().finish();
							}

						}
						if (deviceInfo != null && deviceInfo.deviceItem != null && TextUtils.equals(deviceInfo.deviceItem.devStatus.mqtt_support, "1")) {
							Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
							intent.putExtra("IOT_CURRENT_DEVICE", deviceInfo.deviceItem);
							intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
							intent.putExtra("iot from easylink", isFromEasylink());
							startActivity(intent);
						}

					}
					// Runs for every non-easylink tap whatever the flags. It switches the tab in
					// MusicContentPagersActivity or finishes the other two known hosts, and does
					// nothing for any other host.
					if (getActivity() instanceof MusicContentPagersActivity) {
						((MusicContentPagersActivity) getActivity()).selectDefaultTab(true);
					} else if (getActivity() instanceof FabriqDevSettingActivity) {
						getActivity().finish();
					} else if (getActivity() instanceof LinkDeviceAddActivity) {
						getActivity().finish();
					}
				}
				return;
			} else if (v == settingsButton) {
				// The device item is handed over through a static setter before the activity
				// starts, and null is passed when deviceInfo is missing.
				AlexaSettingsActivity.setDeviceItem(deviceInfo != null ? deviceInfo.deviceItem : null);
				Intent intent = new Intent(getActivity(), AlexaSettingsActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void bindListeners() {
		// Each listener is bound only if its view exists in the layout, since findViews may return
		// null for these ids.
		if (nextButton != null) nextButton.setOnClickListener(clickListener);
		if (settingsButton != null) settingsButton.setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = WAApplication.instance.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The inflated view is kept and reused on later onCreateView calls, but findViews,
		// bindListeners and populateData run again each time. With a null parent, the root's
		// layout_* attributes are not applied.
		if (rootView == null) rootView = inflater.inflate(R.layout.frag_amazon_alexa_option_far_field, null);
		findViews();
		bindListeners();
		populateData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Needs descriptionView from findViews. The tinted drawable uses the accent colour normally
	 * and the pressed colour when pressed, but is applied only when customButtonBackground is set.
	 * The text colour is always set.
	 */
	private void styleButton() {
		descriptionView.setTextColor(ThemeColors.secondaryTextColor);
		Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
		drawable = SkinResources2.wrapDrawable(drawable);
		drawable = SkinResources2.tintDrawable(drawable, SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor));

		if (AppConfig.customButtonBackground) {
			nextButton.setBackground(drawable);
		}

		nextButton.setTextColor(ThemeColors.buttonTextColor);
	}

	@Override
	public void populateData() {
		// The theme is applied first, so the explicit colours set in styleButton are the ones that
		// remain.
		ViewUtils.applyTheme(rootView, true);

		setupAnimation();
		styleButton();
	}

	private TextView actionLabelView;
	private ImageView settingsButton;

	@Override
	public void findViews() {
		nextButton = (Button) rootView.findViewById(R.id.vbtn1);
		deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
		learnMoreView = (TextView) rootView.findViewById(R.id.tv_learnMore);
		descriptionView = (TextView) rootView.findViewById(R.id.vtxt1);
		settingsButton = (ImageView) rootView.findViewById(R.id.alexa_setting);

		firstImageView = (ImageView) rootView.findViewById(R.id.vimg1);
		thirdImageView = (ImageView) rootView.findViewById(R.id.vimg3);
		secondImageView = (ImageView) rootView.findViewById(R.id.vimg2);


		actionLabelView = (TextView) rootView.findViewById(R.id.vtxt_label1);
		// The label is optional in the layout, and it is made visible only when present.
		if (actionLabelView != null) {
			actionLabelView.setVisibility(View.VISIBLE);

			String enable_button = SkinResources2.getString("Alexa_Action");
			// The tip's format string gets the action word through its %s. That same word is then
			// highlighted in bold and made clickable to open or download the Alexa app.
			String btnTip = String.format(SkinResources2.getString("Alexa_Hold_the___button_for_2s_on_top_to_enable_the_Alexa__Push_to_talk__function_"), enable_button);

			HighlightTextBuilder builder = new HighlightTextBuilder();
			builder.setText(btnTip);
			builder.addHighlight(enable_button, ThemeColors.highlightColor);

			builder.setTypeface(Typeface.DEFAULT_BOLD);
			builder.setUnderline(false);
			builder.setClickListener(new HighlightTextBuilder.LinkClickListener() {
				@Override
				public void onClick() {
					if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
						AlexaHelper.checkAlexaApp(getActivity(), true);
					} else {
						AlexaHelper.downloadAlexaApp(getActivity());
					}
				}

			});
			SkinViews.setText(actionLabelView, builder.build(), -1);

			actionLabelView.setHighlightColor(Color.TRANSPARENT);
			actionLabelView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// The description and learn-more views are hidden but still filled below. learnMoreView is
		// used here without a null check, so the layout must contain tv_learnMore.
		descriptionView.setVisibility(View.GONE);
		learnMoreView.setVisibility(View.GONE);


		if (settingsButton != null) {
			settingsButton.setVisibility(View.GONE);
		}

		descriptionView.setText(SkinResources2.getString("alexa_We_value_your_privacy__so_you_can_disable_your_microphone_as_shown_in_the_image_above_"));

		SkinViews.setButtonText(nextButton, SkinResources2.getString("alexa_Next"), 0);

		if (deviceInfo != null && deviceInfo.deviceItem != null) {
			String name = deviceInfo.deviceItem.Name;
			// An empty Name falls back to ssidName. With Name "" and ssidName "Speaker", the label
			// reads "Speaker".
			if (StringUtils.isEmpty(name)) name = deviceInfo.deviceItem.ssidName;
			if (deviceNameView != null) SkinViews.setText(deviceNameView, name, 0);
		}
		initPageView(rootView);

		// Runs last, after learnMoreView has been looked up and hidden, so its text is ready if
		// the view is shown later.
		setupLearnMoreText();
	}

}
