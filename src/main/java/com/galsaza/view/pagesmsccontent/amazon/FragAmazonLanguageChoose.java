/*
 * Shows a device's Alexa languages as a list, checks the one the device currently uses, and after
 * a confirmed change writes the new language (and, in country mode, the country) to the device
 * before moving on to the next Alexa page. onCreateView runs findViews, bindListeners, setupLayout
 * and initLanguageList in that order, and onActivityCreated then asks the device for its current
 * language and possibly country. Those answers go into selectedLanguage and selectedCountry and
 * into the adapter, which draws the check marks from them. A row tap goes through
 * onLanguageSelected to a dialog whose LanguageChangeListener and SetLanguageCallback call back
 * into setAlexaCountry and navigateNext. AppConfig.alexaCountryEnabled switches layouts, adds a
 * "Supported Languages" row and a list header view, and shifts tap positions by one.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.skin.font.LPFontUtils;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.utils.JsonUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.FragEasySpeakerBase;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置语言区域页面
 */
public class FragAmazonLanguageChoose extends FragEasySpeakerBase {
	
	/**
	 * When true, navigateNext shows the next page through the hosting LinkDeviceAddActivity
	 * instead of FragmentNavigator, and the value is handed on to the next fragment; set through
	 * setLinkMode.
	 */
	private boolean linkMode = false;
	
	private ListView listView = null;
	private TextView hintView = null;
	private TextView deviceNameView = null;
	/**
	 * Package-private because LanguageChangeListener and SetLanguageCallback read info.deviceItem;
	 * navigateNext also needs info.frameId outside link mode.
	 */
	DataInfo info = null;
	private LanguageAdapter adapter = null;	

	/**
	 * The device's current codes, filled in by fetchDeviceLanguage and fetchAlexaCountry and empty
	 * until they answer; onLanguageSelected compares against them to skip the dialog, and
	 * fetchAlexaLanguages copies them into a new adapter.
	 */
	private String selectedLanguage = "";
	private String selectedCountry = "";
	
	/**
	 * Inflated in findViews on every view creation, but added to the list only by showLanguages in
	 * country mode.
	 */
	View headerView;
	private Button nextButton;
	private TextView supportLanguageView;
	private TextView supportHintView;
	private TextView descriptionView;
	private ImageView settingImage;

	/**
	 * Used by navigateNext outside link mode when AppConfig.showAlexaOption is set, in place of
	 * choosing a page by Alexa mode.
	 */
	private void openAlexaOption() {
		final FragAmazonAlexaOption frag = new FragAmazonAlexaOption();
		frag.setDataInfo(info);
		frag.setFromEasylink(getLinkMode());
		FragmentNavigator.addFragment(getActivity(), info.frameId, frag,
				false);
	}

	/**
	 * Items of type 0 or 1 are tappable language rows; any other type, such as the type 2
	 * "Supported Languages" entry, is drawn as a header row with its own layout.
	 */
	class LanguageAdapter extends BaseAdapter {

		private final int VIEW_TYPE_COUNT = 2;
		private final int TYPE_LANGUAGE = 0;
		private final int TYPE_HEADER = 1;
		private List<AlexaLanItem> languages;
		/**
		 * The adapter's own copy of the selection, separate from the fragment's fields of the same
		 * names; each setter calls notifyDataSetChanged so visible rows redraw their check marks.
		 */
		private String selectedLanguage = "";
		private String selectedCountry = "";

		private int getSelectedColor() {
			return ThemeColors.tabTextColor;
		}

		/**
		 * Changes only the language; the country set by an earlier call stays.
		 */
		public void setSelectedLanguage(String selectedLanguage) {
			this.selectedLanguage = selectedLanguage;
			notifyDataSetChanged();
		}
		public void setSelectedLanguageAndCountry(String selectedLanguage, String country) {
			this.selectedLanguage = selectedLanguage;
			this.selectedCountry= country;
			notifyDataSetChanged();
		}

		public void setLanguages(List<AlexaLanItem> languages) {
			this.languages = languages;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// With no list the method answers TYPE_LANGUAGE; the value must stay below
			// VIEW_TYPE_COUNT because ListView recycles views per type.
			if (languages != null && languages.size() > 0) {
				AlexaLanItem alexaLanItem = languages.get(position);
				if (alexaLanItem.type == 0 || alexaLanItem.type == 1) {
					return TYPE_LANGUAGE;
				} else {
					return TYPE_HEADER;
				}
			}
			return TYPE_LANGUAGE;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getCount() {
			return languages == null ? 0 : languages.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers must pass a list position, not a ListView position; bindListeners removes
			// the header offset first.
			return languages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Because recycling is per view type, a convertView here was built by the same branch,
			// so its tag is the matching ViewHolder.
			int type = getItemViewType(position);
			View view = convertView;

			AlexaLanItem alexaLanItem = languages.get(position);
			if (type == TYPE_LANGUAGE) {
				ViewHolder viewHolder;
				if (view == null) {
					viewHolder = new ViewHolder();
					// The two row layouts differ in which child ids they hold, which is why the
					// non-country branch checks descView, divider and checkIcon for null.
					int layoutId = AppConfig.alexaCountryEnabled ? R.layout.item_alexa_language_row : R.layout.item_alexa_language;
					view = LayoutInflater.from(getActivity()).inflate(layoutId, null);

					viewHolder.nameView = (TextView) view.findViewById(R.id.txt_lan);
					viewHolder.descView = (TextView) view.findViewById(R.id.txt_des);
					viewHolder.divider = view.findViewById(R.id.vline);
					viewHolder.checkIcon = view.findViewById(R.id.iv_checked);
					viewHolder.rowLayout = view.findViewById(R.id.rl_lan_info);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.nameView.setText(alexaLanItem.name);
				if (viewHolder.descView != null) {
					// An empty description hides the second line, so such rows show only the name.
					if (!TextUtils.isEmpty(alexaLanItem.description)) {
						viewHolder.descView.setVisibility(View.VISIBLE);
						viewHolder.descView.setText(alexaLanItem.description);
					} else {
						viewHolder.descView.setVisibility(View.GONE);
					}
				}
				LPFontUtils.getInstance().applyFont(viewHolder.nameView);

				if (!AppConfig.alexaCountryEnabled) {
					if (viewHolder.divider!=null) {
						viewHolder.divider.setBackgroundColor(ThemeColors.tabTextColor);
						viewHolder.divider.setAlpha(0.05f);
						// Hides the divider under the last row: with 5 items, position 4 satisfies
						// 4 >= 4 and loses it.
						if ( position >= languages.size() - 1) {
							viewHolder.divider.setVisibility(View.GONE);
						} else {
							viewHolder.divider.setVisibility(View.VISIBLE);
						}
					}

					// Background and colors are reset on every bind because a recycled view keeps
					// whatever the previous row set.
					viewHolder.nameView.setBackground(null);
					viewHolder.nameView.setTextColor(getSelectedColor());
					if (viewHolder.descView != null) {
						viewHolder.descView.setTextColor(getSelectedColor());
					}
				} else {
					// Country rows use an 8% alpha tint of the text color for the divider and 4%
					// for the row background.
					viewHolder.divider.setBackgroundColor(SkinResources2.withAlpha(0.08f,ThemeColors.tabTextColor));
					viewHolder.nameView.setTextColor(ThemeColors.tabTextColor);
					viewHolder.descView.setTextColor(ThemeColors.tabTextColor);
					view.setBackgroundColor(SkinResources2.withAlpha(0.04f,ThemeColors.tabTextColor));
				}

				// In country mode a row is checked only when both codes match; otherwise the
				// language alone (the device reports no country then) decides.
				if (AppConfig.alexaCountryEnabled) {
					if (alexaLanItem.languageCode.equals(selectedLanguage) && alexaLanItem.countryCode.equals(selectedCountry)) {
						viewHolder.checkIcon.setVisibility(View.VISIBLE);
					} else {
						viewHolder.checkIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					if (alexaLanItem.languageCode.equals(selectedLanguage)) {
						if (viewHolder.checkIcon != null) {
							viewHolder.checkIcon.setVisibility(View.VISIBLE);
						}
					} else {
						if (viewHolder.checkIcon != null) {
							viewHolder.checkIcon.setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				ViewHolder viewHolder;
				if (view == null) {
					viewHolder = new ViewHolder();
					// Header rows show headerTitle and an optional headerSubtitle, both at 55%
					// alpha of the text color.
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_language_header, null);

					viewHolder.nameView = (TextView) view.findViewById(R.id.txt_lan);
					viewHolder.subtitleView = (TextView) view.findViewById(R.id.txt_lan_subtitle);
					viewHolder.divider = view.findViewById(R.id.vline);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.nameView.setText(alexaLanItem.headerTitle);
				viewHolder.nameView.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.tabTextColor));
				if (!TextUtils.isEmpty(alexaLanItem.headerSubtitle)) {
					viewHolder.subtitleView.setVisibility(View.VISIBLE);
					viewHolder.subtitleView.setText(alexaLanItem.headerSubtitle);
					viewHolder.subtitleView.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.tabTextColor));
				} else {
					// An empty subtitle is hidden so a header row collapses to its title.
					viewHolder.subtitleView.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	/**
	 * Child views cached per row; fields stay null when the inflated layout lacks the id, and
	 * subtitleView is only filled for header rows.
	 */
	public static class ViewHolder {
		TextView nameView = null;
		TextView descView = null;
		TextView subtitleView = null;
		View divider;
		ImageView checkIcon;
		RelativeLayout rowLayout;
	}

	/**
	 * The background is either a solid theme color or a drawable, chosen by
	 * AppConfig.useColorBackground; the settings image is hidden in both cases.
	 */
	private void applyTheme() {
		Drawable backgroundDrawable;
		if (AppConfig.useColorBackground) {
			backgroundDrawable = new ColorDrawable(ThemeColors.backgroundColor);
		} else {
			backgroundDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
		}
		if (backgroundDrawable != null) {
			rootView.setBackground(backgroundDrawable);
		}
		if (deviceNameView != null) {
			deviceNameView.setTextColor(ThemeColors.tabTextColor);
		}
		if (supportHintView != null) {
			supportHintView.setTextColor(ThemeColors.tabIdleColor);
		}
		if (settingImage != null) {
			settingImage.setVisibility(View.GONE);
		}
		if (hintView != null) {
			hintView.setTextColor(ThemeColors.tabTextColor);
		}
	}

	/**
	 * 下一步界面
	 *
	 * @param deviceItem
	 */
	final void navigateNext(DeviceItem deviceItem) {
		// In link mode nothing happens unless the host is LinkDeviceAddActivity and deviceItem is
		// not null. Modes 3 and 4 both open the far-field success page, 1 and 2 the login success
		// page, and 0 FragAmazonAlexa; any other value shows nothing.
		if (getLinkMode()) {
			if (getActivity() == null || !(getActivity() instanceof LinkDeviceAddActivity)) {
				return;
			}

			if (deviceItem == null) {
				return;
			}

			int mode = AlexaHelper.getAlexaMode(deviceItem);

			if (mode == 3) {
				FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);

			} else if (mode == 4) {
				FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
			} else if (mode == 2 || mode == 1) {
				FragAmazonAlexaLoginSuccess frag = new FragAmazonAlexaLoginSuccess();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
			} else if (mode == 0) {
				FragAmazonAlexa frag = new FragAmazonAlexa();
				frag.setDataInfo(info);
				frag.setLoggedIn(getLinkMode());
				((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
			}
		} else {

			// Outside link mode the deviceItem argument is not used: the mode is read from
			// info.deviceItem instead.
			if (AppConfig.showAlexaOption) {
				openAlexaOption();
				return;
			}

			int mode = AlexaHelper.getAlexaMode(info.deviceItem);
			Log.d("MYAlexaMode","mode="+mode);
			if (mode == 4) {
				FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				FragmentNavigator.addFragment(getActivity(), info.frameId, frag,
						false);
			} else if (mode == 3) {
				FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				FragmentNavigator.addFragment(getActivity(), info.frameId, frag,
						false);
			} else if (mode == 2 || mode == 1) {
				FragAmazonAlexaLoginSuccess frag = new FragAmazonAlexaLoginSuccess();
				frag.setDeviceInfo(info);
				frag.setFromLinkDevice(getLinkMode());
				FragmentNavigator.addFragment(getActivity(), info.frameId, frag,
						false);
			} else if (mode == 0) {
				FragAmazonAlexa frag = new FragAmazonAlexa();
				frag.setDataInfo(info);
				frag.setLoggedIn(getLinkMode());
				FragmentNavigator.addFragment(getActivity(), info.frameId, frag,
						false);
			}
		}
	}

	/**
	 * The languages argument is the fallback list, shown when there is no device or the request
	 * fails. The loading dialog opened here is closed on every callback path, since the null and
	 * non-ResponseData cases are routed through onFailure.
	 */
	private void fetchAlexaLanguages(final List<AlexaLanItem> languages) {
		if (info == null || info.deviceItem == null) {
			showLanguages(languages);
			LogManager.log("AMAZON-ALEXA", "getAlexaLanguage deviceitem is null");
			return;
		}

		WAApplication.instance.toggleLoadingDialog(getActivity(), true, null);
		AlexaActions.getAlexaLanguage(info.deviceItem,
				new ResponseCallback() {

					@Override
					public void onFailure(Exception error) {
						WAApplication.instance.toggleLoadingDialog(
								getActivity(), false, null);
						LogManager.log("AMAZON-ALEXA", "getAlexaLanguage error e:" + error);
						showLanguages(languages);
					}

					@Override
					public void onSuccess(Object arg0) {
						if (arg0 == null) {
							onFailure(new Exception("response is null"));
							return;
						}

						ResponseData responseItem = null;
						if (arg0 instanceof ResponseData) {
							responseItem = (ResponseData) arg0;
						}
						if (responseItem == null) {
							onFailure(new Exception("responseitem is null"));
							return;
						}

						String body = responseItem.body;
						// A literal "unknown command" body is handled as a failure, so the
						// fallback list is shown.
						if (body.equals("unknown command")) {
							onFailure(new Exception("unknown command"));
							return;
						}

						// The body must be a JSON array of strings. An empty or null array falls
						// back to the default languages, and entries whose parsed name is
						// empty are dropped.
						List<AlexaLanItem> tmp = new ArrayList<>();
						// This local array shadows the fallback parameter of the same name for the
						// rest of the block.
						String[] languages = JsonUtils.GsonProvider.getInstance().fromJson(body, String[].class);
						if (languages == null || languages.length == 0) {
							tmp = AlexaHelper.getDefaultLanguages();
						} else {
							for (int i = 0; i < languages.length; i++) {
								String name = languages[i];
								AlexaLanItem item  = new AlexaLanItem(name.trim());
								if (!TextUtils.isEmpty(item.name)) {
									tmp.add(item);
								}
							}
						}
						// Sorts by name, then by description for equal names. This runs before the
						// header row is inserted, so the header stays at index 0 and the appended
						// full list keeps its own order.
						Collections.sort(tmp, (o1, o2) -> {
							int ret = o1.name.compareTo(o2.name);
							if (o1.name.equals(o2.name)) {
								ret = o1.description.compareTo(o2.description);
							}
							return ret;
						});

						// Replaces the adapter set in initLanguageList and carries over the
						// selection already known.
						adapter = new LanguageAdapter();
						listView.setAdapter(adapter);
						adapter.setSelectedLanguageAndCountry(selectedLanguage, selectedCountry);

						LogManager.log("AMAZON-ALEXA", "getAlexaLanguage success body=" + body);
						// Same layout as initLanguageList builds: header row first, then the
						// device's sorted languages, then all languages from AlexaHelper.
						boolean addSupportedHint = AppConfig.alexaCountryEnabled && tmp.size() > 0;
						if (addSupportedHint) {
							tmp.add(0, new AlexaLanItem(SkinResources2.getString("Supported Languages"),"", 2));
							tmp.addAll(AlexaHelper.getAllLanguages());
						}
						showLanguages(tmp);
						WAApplication.instance.toggleLoadingDialog(
								getActivity(), false, null);
					}
				});
	}

	/**
	 * Called only from fetchDeviceLanguage in country mode, where the loading dialog is still
	 * open; both callbacks close it.
	 */
	private void fetchAlexaCountry(final String language) {
		AlexaActions.getAlexaCountry(info.deviceItem, new ResponseCallback() {

			@Override
			public void onSuccess(Object arg0) {
				WAApplication.instance.toggleLoadingDialog(
						getActivity(), false, null);
				// A null response leaves the adapter without the fetched language, so no row is
				// checked yet.
				if (arg0 == null) {
					return;
				}

				ResponseData responseItem = (ResponseData) arg0;
				String country = responseItem.body;
				LogManager.log("AMAZON-ALEXA", "getAlexaCountry:onSuccess:" + country);
				if (country == null) {
					return;
				}
				// "unknown command" or "failed" (in any case) becomes an empty country, so only
				// rows whose country code is empty can be checked.
				if (country.equals("unknown command") || country.equalsIgnoreCase("failed")) {
					country = "";
				}
				selectedCountry = country;
				adapter.setSelectedLanguageAndCountry(language, country);
			}

			@Override
			public void onFailure(Exception error) {
				LogManager.log("AMAZON-ALEXA", "getAlexaCountry:onFaulure:" + error);
				// The adapter keeps its earlier country, which is empty unless set before.
				adapter.setSelectedLanguage(language);
				WAApplication.instance.toggleLoadingDialog(
						getActivity(), false, null);
			}
		});
	}

	/**
	 * Runs from onActivityCreated, after onCreateView has created the adapter that the callbacks
	 * update. Without country mode the dialog closes as soon as the reply arrives; in country mode
	 * it stays open for fetchAlexaCountry unless the reply is empty.
	 */
	private void fetchDeviceLanguage() {
		if (info == null) {
			return;
		}

		WAApplication.instance.toggleLoadingDialog(
				getActivity(), true, "");
		AlexaActions.getAlexaLan(info.deviceItem, new ResponseCallback() {

			@Override
			public void onSuccess(Object arg0) {
				if (!AppConfig.alexaCountryEnabled)
					WAApplication.instance.toggleLoadingDialog(
							getActivity(), false, null);
				if (arg0 == null) {
					if (AppConfig.alexaCountryEnabled)
						WAApplication.instance.toggleLoadingDialog(
								getActivity(), false, null);
					return;
				}

				ResponseData responseItem = (ResponseData) arg0;
				String lang = responseItem.body;
				if (lang == null) {
					if (AppConfig.alexaCountryEnabled)
						WAApplication.instance.toggleLoadingDialog(
								getActivity(), false, null);
					return;
				}

				// Stored before the country request, so onLanguageSelected can compare against it
				// even if that request fails.
				selectedLanguage = lang;
				if (AppConfig.alexaCountryEnabled) {
					fetchAlexaCountry(lang);
				} else {
					adapter.setSelectedLanguage(lang);
				}
			}

			@Override
			public void onFailure(Exception arg0) {
				WAApplication.instance.toggleLoadingDialog(
						getActivity(), false, null);
			}
		});
	}

	/**
	 * The adapter is attached empty and filled by showLanguages, either directly from the built-in
	 * list or after fetchAlexaLanguages, which uses this list as its fallback.
	 */
	private void initLanguageList() {
		List<AlexaLanItem> tmp = AlexaHelper.getDefaultLanguages();
		boolean addHeader = AppConfig.alexaCountryEnabled && tmp.size() > 0;
		if (addHeader) {
			tmp.add(0, new AlexaLanItem(SkinResources2.getString("Supported Languages"),"", 2));
			tmp.addAll(AlexaHelper.getAllLanguages());
		}
		adapter = new LanguageAdapter();
		listView.setAdapter(adapter);
		
		if (AppConfig.fetchLanguagesFromDevice) {
			fetchAlexaLanguages(tmp);
		} else {
			showLanguages(tmp);
		}
	}

	/**
	 * The header view is added at most once, guarded by getHeaderViewsCount() == 0; once added it
	 * shifts tap positions by one, which bindListeners undoes.
	 */
	private void showLanguages(List<AlexaLanItem> tmpLanguages) {
		adapter.setLanguages(tmpLanguages);
		if (AppConfig.alexaCountryEnabled) {
			if (headerView != null && listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(headerView);
			}
		}
	}

	/**
	 * Tapping the language already on the device advances without a dialog; in country mode both
	 * the language and the country must match. Otherwise a confirmation dialog opens, and the
	 * change happens only in LanguageChangeListener.onConfirm.
	 */
	private void onLanguageSelected(AlexaLanItem item) {
		if (getActivity() == null || info == null) {
			return;
		}

		String language = item.languageCode;
		String country = item.countryCode;
		String msg = item.message;
		if (AppConfig.alexaCountryEnabled) {
			if (item.type == 1) {//不支持
				msg = "The selected Alexa language is not supported in this country. As a result, some Alexa capabilities, skills, music, and content may be un-available. Are you sure you want to select this language?";
			}
			if (language.equals(selectedLanguage) && country.equals(selectedCountry)) {
				navigateNext(info.deviceItem);
				return;
			}
		} else {
			if (language.equals(selectedLanguage)) {
				navigateNext(info.deviceItem);
				return;
			}
		}

		final MessageDlgItem dialogItem = new MessageDlgItem();
		dialogItem.activity = getActivity();
		// The accepting label ("OK" or "Yes, change") goes on the confirm button, "Cancel" on the
		// cancel button.
		dialogItem.btnConfimColor = dialogItem.btnCancelColor = ThemeColors.selectedColor;
		// Type 1 rows in country mode get the "OK" label and the change-language title together
		// with the warning set above.
		if (AppConfig.alexaCountryEnabled && item.type==1) {
			dialogItem.btnConfimText = SkinResources2.getString("alexa_OK");
			dialogItem.title = SkinResources2.getString("Change Alexa’s Language");
		} else {
			dialogItem.btnConfimText = SkinResources2.getString("adddevice_Yes__change");
			dialogItem.title = SkinResources2.getString("adddevice_Are_you_sure_");
		}
		dialogItem.btnCancelText = SkinResources2.getString("alexa_Cancel");
		dialogItem.message = msg;
		// The listener keeps the item so the country code can be read after the language has been
		// written.
		DialogHelper.showMessageDialog(dialogItem, new LanguageChangeListener(this, language, item));
	}

	public void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (AppConfig.alexaCountryEnabled) {
					// In country mode position 0 is the header view: a tap on it becomes -1 and is
					// ignored, and a tap on the first list row (1) becomes 0.
					position -= 1;
				}
				if (position < 0) {
					return;
				}
				Object obj = adapter.getItem(position);
				// Header rows such as "Supported Languages" cannot be selected.
				if (obj==null || !(obj instanceof AlexaLanItem) || adapter.getItemViewType(position) != adapter.TYPE_LANGUAGE) {
					return;
				}

				AlexaLanItem item = (AlexaLanItem)obj;
				onLanguageSelected(item);
			}
		});

		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Advances without changing the language.
					navigateNext(info.deviceItem);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fetchDeviceLanguage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, but findViews and the later steps
		// still run each time, creating a new adapter and header view.
		if (rootView == null) {
			rootView = inflater.inflate(AppConfig.alexaCountryEnabled ? R.layout.frag_amazon_chooselanguage_row : R.layout.frag_amazon_chooselanguage, null);
		}

		findViews();
		bindListeners();
		setupLayout();
		initLanguageList();
		return rootView;
	}

	public void setupLayout() {
		ViewUtils.setupView(rootView, true);

		applyTheme();
		LinearLayout vdev = (LinearLayout) rootView.findViewById(R.id.ll_devname);
		if (vdev != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vdev.getLayoutParams();
			// Centers the device name row in its RelativeLayout parent.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			vdev.setLayoutParams(lp);
		}
	}

	/**
	 * Must run first in onCreateView, since the later steps use the views found here. In country
	 * mode hintView is replaced by the header view's tip, so applyTheme later colors that view.
	 */
	public void findViews() {
		resources = WAApplication.instance.getResources();
		listView = (ListView) rootView.findViewById(R.id.vlist_lan);
		hintView = (TextView) rootView.findViewById(R.id.txt_hint);
		supportHintView = (TextView) rootView.findViewById(R.id.txt_hint_2);
		deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
		settingImage = (ImageView) rootView.findViewById(R.id.alexa_setting);

		if (supportHintView != null) {
			supportHintView.setText(SkinResources2.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));
		}

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_lan_header, null);
		if (AppConfig.alexaCountryEnabled) {
			descriptionView = headerView.findViewById(R.id.tv_desc);
			hintView = headerView.findViewById(R.id.tip);
			if (hintView!=null) {
				SkinViews.setText(hintView, SkinResources2.getString("newadddevice_Choose_language_for_Alexa"), 1);
				hintView.setTextColor(ThemeColors.tabTextColor);
			}

			if (descriptionView!=null) {
				descriptionView.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.tabTextColor));
				descriptionView.setText(SkinResources2.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));
			}
		} else if (hintView != null) {
			supportLanguageView = rootView.findViewById(R.id.txt_support_lan);
			if (supportLanguageView != null) {
				supportLanguageView.setText(SkinResources2.getString("Supported_Languages"));
				supportLanguageView.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.tabTextColor));
			}
			hintView.setTypeface(null, Typeface.BOLD);
			hintView.setText(SkinResources2.getString("newadddevice_Choose_language_for_Alexa"));
		}
		if (info != null) {
			DeviceItem deviceItem = info.deviceItem;
			if (deviceItem != null) {
				String deviceName = deviceItem.Name;
				// Falls back to ssidName when the device has no name; the row is then hidden
				// anyway.
				if (StringUtils.isEmpty(deviceName))
					deviceName = info.deviceItem.ssidName;

				if (deviceNameView != null) {
					SkinViews.setText(deviceNameView, deviceName, 0);
					deviceNameView.setVisibility(View.GONE);
				}
			}
		}

		nextButton = rootView.findViewById(R.id.btn_next);
		if (nextButton != null) {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText(SkinResources2.getString("alexa_Next"));
			nextButton.setTextColor(ThemeColors.tabSelectedColor);
		}

		listView.setBackground(SkinResources2.getDrawable("setting_box_item"));
		// Tints the rounded background at 4% alpha of the text color, matching the country rows.
		listView.getBackground().setTint(SkinResources2.withAlpha(0.04f,ThemeColors.tabTextColor));
	}

	public boolean getLinkMode() {
		return linkMode;
	}

	/**
	 * Runs after the language write succeeds in country mode, while the loading dialog from
	 * LanguageChangeListener is still open. An empty country is sent as the string "unknown
	 * command", the same value fetchAlexaCountry turns back into an empty country. On success it
	 * shows a toast and advances.
	 */
	public void setAlexaCountry(String country) {
		if (info==null || country==null) {
			WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			return;
		}
		if (TextUtils.isEmpty(country)) {
			country = "unknown command";
		}
		AlexaActions.setAlexaCountry(info.deviceItem, country, new ResponseCallback() {
			@Override
			public void onFailure(Exception error) {
				WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("adddevice_Set_fail"));
				LogManager.log("AMAZON-ALEXA", "setAlexaCountry onFailure:" + error);
				WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			}
			@Override
			public void onSuccess(Object arg0) {
				if (arg0 == null) {
					return;
				}
				ResponseData aws = (ResponseData) arg0;
				LogManager.log("AMAZON-ALEXA", "setAlexaCountry onSuccess arg0:" + aws.body);
				WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("adddevice_Successfully_Set"));
				navigateNext(info.deviceItem);
			}
		});
	}

	/**
	 * Must be set before the view is created so findViews can show the device name and the device
	 * queries have a target.
	 */
	public void setInfo(DataInfo info) {
		this.info = info;
	}

	public void setLinkMode(boolean linkMode) {
		this.linkMode = linkMode;
	}

}
