/*
 * Shows the list of assistant languages a device can use and lets the user pick one; when
 * AppConfig.alexaCountrySupported is on, each row is a language and country pair under a list
 * header. onCreateView builds the views and fills the list, either from AlexaHelper's built-in
 * languages or from a list the device reports. onActivityCreated reads the device's current
 * language (and country) into selectedLanguage/selectedCountry and the adapter, which draws the
 * check mark. Tapping a row opens a confirm dialog; LanguageConfirmListener sends the language,
 * SetLanguageCallback may then send the country, and goToNextStep opens the next fragment.
 * setDataInfo has to be called before the fragment runs, since nothing is fetched or set while
 * dataInfo is null.
 */
package com.zentalia.alexa;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.amazon.AlexaHelper;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption_FraField;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlexaLanguageChooseFragment extends BaseAlexaFragment
{

    private ListView            listView;
    private TextView            hintView;
    /**
     * Replaced by a new instance when the device's own language list arrives, so code that needs
     * the current adapter reads this field at the time of use.
     */
    private LanguageAdapter     adapter;
    private View                rootView          = null;

    public Resources            resources         = null;
    /**
     * Last language read from the device; empty until fetchAlexaLanguage succeeds.
     * onLanguageSelected compares taps against it to skip the dialog when the current choice is
     * tapped again.
     */
    private String              selectedLanguage  = "";
    /**
     * Set only by fetchAlexaCountry, so it stays empty when country support is off.
     */
    private String              selectedCountry   = "";
    private TextView            hintTextView2;
    private TextView            supportLanView;
    private TextView            deviceNameView    = null;

    /**
     * Set by the caller; in setup mode goToNextStep stops when the device is null, and
     * openAlexaOptions passes this value on to the options page.
     */
    private boolean             setupMode         = false;

    private Button              nextButton;
    private ImageView           settingIcon;
    private TextView            headerDescView;

    /**
     * Inflated in both modes but added to the list only in country mode, where it takes list
     * position 0 and shifts every click position by one.
     */
    View headerView;

    // 设置数据，该类数据体包含有设备对象
    DataInfo                    dataInfo          = null;

    /**
     * Caches a row's subviews in the row's tag. Language rows fill titleView, descView, divider,
     * checkIcon and rowLayout; header rows fill titleView, subtitleView and divider.
     */
    public static class ViewHolder
    {
        TextView   titleView    = null;
        TextView   descView     = null;
        TextView   subtitleView = null;
        View       divider;
        RelativeLayout rowLayout;
        ImageView  checkIcon;
    }

    /**
     * Handles the reply to setAlexaLanguage. It reaches the fragment and the chosen item through
     * the listener that sent the request.
     */
    class SetLanguageCallback extends ResponseCallback
    {
        final LanguageConfirmListener confirmListener;

        SetLanguageCallback(LanguageConfirmListener listener) {
            this.confirmListener = listener;
        }

        @Override
        public void onFailure(Exception error) {
            // Hides the loading dialog that LanguageConfirmListener.onConfirm opened.
            WAApplication.instance.showToast(this.confirmListener.fragment.getActivity(), true, SkinResources2.getString("adddevice_Set_fail"));
            WAApplication.instance.toggleLoadingDialog(this.confirmListener.fragment.getActivity(), false, null);
        }

        @Override
        public void onSuccess(Object result) {
            // In country mode the loading dialog stays up; setAlexaCountry, called with the chosen
            // item's countryCode, hides it and moves on after its own reply.
            if (AppConfig.alexaCountrySupported) {
                this.confirmListener.fragment.setAlexaCountry(confirmListener.languageItem.countryCode);
            } else {
                WAApplication.instance.toggleLoadingDialog(this.confirmListener.fragment.getActivity(), false, null);
                WAApplication.instance.showToast(this.confirmListener.fragment.getActivity(), true, SkinResources2.getString("adddevice_Successfully_Set"));
                this.confirmListener.fragment.goToNextStep(this.confirmListener.fragment.dataInfo.deviceItem);
            }
        }
    }

    /**
     * The fetch runs after onCreateView, because its callbacks write the selection into the
     * adapter created there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        fetchAlexaLanguage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Status bar fitting and colour are applied again on every resume, not only once.
        ViewUtils.setViewFitsStatusBar(rootView, true);
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.toolbarColor);
    }

    // UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The flag picks between two layouts. Both need a vlist_lan list, because initViews and
        // setListeners use listView without a null check; other views are looked up and
        // null-checked.
        rootView = inflater.inflate(AppConfig.alexaCountrySupported
                        ? R.layout.frag_amazon_chooselanguage_row
                        : R.layout.frag_amazon_chooselanguage
                , null);
        // Order matters: initViews finds listView, headerView and the text views that
        // setListeners, applyTheme, setupLanguageList and applyFonts then use.
        initViews();
        setListeners();
        adjustDeviceNameLayout();
        setupLanguageList();
        applyFonts();
        return rootView;
    }

    /**
     * Applies the theme, then centres ll_devname in its parent when the layout has one; the cast
     * requires that parent to be a RelativeLayout.
     */
    public void adjustDeviceNameLayout()
    {
        applyTheme();
        LinearLayout ll = rootView.findViewById(R.id.ll_devname);
        if (ll != null)
        {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll.setLayoutParams(rl);
        }
    }

    /**
     * Builds the starting list. In country mode with a non-empty default list it becomes [section
     * header, defaults..., all languages...]; for example 3 defaults and 10 languages give 14
     * rows. The adapter is set before any data so the fetch callbacks can write the selection into
     * it. When the device supplies languages, this list is shown only if that request fails or
     * there is no device.
     */
    private void setupLanguageList() {
        List<AlexaLanItem> temp1 = AlexaHelper.getDefaultLanguages();
        if(AppConfig.alexaCountrySupported && temp1.size() > 0) {
            // Type 2 gives a section row: getItemViewType maps any type other than 0 and 1 to the
            // header layout.
            temp1.add(0, new AlexaLanItem(SkinResources2.getString("Supported Languages"), "", 2));
            temp1.addAll(AlexaHelper.getAllLanguages());
        }

        adapter = new LanguageAdapter();
        listView.setAdapter(adapter);

        if (AppConfig.alexaLanguagesFromDevice) {
            fetchAlexaLanguages(temp1);
        } else {
            showLanguageList(temp1);
        }
    }

    /**
     * Puts the list into the adapter and, in country mode only, adds headerView above it.
     */
    private void showLanguageList(List<AlexaLanItem> list) {
        adapter.setLanguages(list);
        if(AppConfig.alexaCountrySupported) {
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
        }
    }

    /**
     * Looks up views that exist in only one of the two layouts, so most are null-checked. In
     * country mode hintView is reassigned to the tip inside headerView, so applyTheme and
     * applyFonts then style that tip instead of the page hint.
     */
    public void initViews()
    {
        resources = WAApplication.instance.getResources();

        listView = rootView.findViewById(R.id.vlist_lan);
        hintView = rootView.findViewById(R.id.txt_hint);
        // add tip
        hintTextView2 = rootView.findViewById(R.id.txt_hint_2);
        deviceNameView = rootView.findViewById(R.id.device_name);
        settingIcon = rootView.findViewById(R.id.alexa_setting);
        nextButton = rootView.findViewById(R.id.btn_next);
        if (nextButton != null) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(SkinResources2.getString("alexa_Next"));
            nextButton.setTextColor(ThemeColors.tabSelectedColor);
        }

        appplySkin();

        if(hintTextView2 != null)
            hintTextView2.setText(SkinResources2.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));

        // The header is inflated with the activity's inflater in both modes; only country mode
        // reads views from it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_lan_header, null);
        if (AppConfig.alexaCountrySupported) {
            headerDescView = headerView.findViewById(R.id.tv_desc);
            hintView = headerView.findViewById(R.id.tip);
            if (hintView != null) {
                SkinViews.setStyledText(hintView, SkinResources2.getString("newadddevice_Choose_language_for_Alexa"), 1);
                hintView.setTextColor(ThemeColors.tabTextColor);
            }

            if (headerDescView != null) {
                headerDescView.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor));
                headerDescView.setText(SkinResources2.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));
            }
        } else if (hintView != null) {
            supportLanView = rootView.findViewById(R.id.txt_support_lan);
            if (supportLanView != null) {
                supportLanView.setText(SkinResources2.getString("Supported_Languages"));
                supportLanView.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor));
            }
            hintView.setTypeface(null, Typeface.BOLD);
            hintView.setText(SkinResources2.getString("newadddevice_Choose_language_for_Alexa"));
        }

        // The title uses the device Name, or ssidName when Name is empty, in upper case.
        if (dataInfo != null && dataInfo.deviceItem != null)
        {
            String deviceName = dataInfo.deviceItem.Name;
            if (StringUtils.isEmpty(deviceName))
                deviceName = dataInfo.deviceItem.ssidName;

            if (deviceNameView != null)
                SkinViews.setStyledText(deviceNameView, deviceName.toUpperCase(), 0);
        }


    }

    /**
     * The list box takes the skin drawable tinted to 4% alpha of the text colour.
     */
    private void appplySkin() {
        listView.setBackground(SkinResources2.getDrawable("setting_box_item"));
        listView.getBackground().setTint(SkinResources2.withAlpha(0.04f, ThemeColors.tabTextColor));
    }

    public boolean isSetupMode()
    {
        return setupMode;
    }

    /**
     * Receives the chosen item's countryCode from SetLanguageCallback. A null dataInfo or null
     * code only hides the loading dialog and does not move on. An empty code is sent as "unknown
     * command", the same text that fetchAlexaCountry reads back as no country.
     */
    public void setAlexaCountry(String language)
    {
        if (dataInfo == null || language == null)
        {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }

        if (TextUtils.isEmpty(language))
        {
            language = "unknown command";
        }

        final String passValue = language;

        AlexaActions.setAlexaCountry(dataInfo.deviceItem, passValue, new ResponseCallback()
        {
            @Override
            public void onFailure(Exception error)
            {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("adddevice_Set_fail"));
                LogManager.Logger2.e("AMAZON-ALEXA", "setAlexaCountry onFailure:" + error);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object result)
            {
                if (result == null)
                {
                    return;
                }

                ResponseData rd = (ResponseData) result;

                LogManager.Logger2.e("AMAZON-ALEXA", "setAlexaCountry onSuccess arg0:" + rd.body);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("adddevice_Successfully_Set"));
                // The page moves on only after the country is set, so both settings are applied
                // before the next screen.
                goToNextStep(dataInfo.deviceItem);
            }
        });
    }

    public void setDataInfo(DataInfo dataInfo)
    {
        this.dataInfo = dataInfo;
    }

    public void setSetupMode(boolean setupMode)
    {
        this.setupMode = setupMode;
    }

    /**
     * Called from the set callbacks, the Next button and a tap on the current choice. Both modes
     * take the same route: the options page when AppConfig.alexaOptionPageEnabled is set, else
     * FragAmazonAlexaOption_FraField; setup mode also stops when the device is null.
     */
    final void goToNextStep(DeviceItem deviceItem) {
        if (isSetupMode()) {
            if (deviceItem == null)
                return;

            if(AppConfig.alexaOptionPageEnabled) {
                openAlexaOptions();
                return;
            }

            FragAmazonAlexaOption_FraField frag = new FragAmazonAlexaOption_FraField();
            frag.setDeviceInfo(dataInfo);
            showFragment(frag, false);
        } else {
            if(AppConfig.alexaOptionPageEnabled) {
                openAlexaOptions();
                return;
            }

            FragAmazonAlexaOption_FraField frag = new FragAmazonAlexaOption_FraField();
            frag.setDeviceInfo(dataInfo);
            showFragment(frag, false);
        }
    }

    /**
     * Passes the setup-mode flag as the page's fromEasylink value so that page knows it was
     * reached during setup.
     */
    private void openAlexaOptions() {
        FragAmazonAlexaOption frag = new FragAmazonAlexaOption();
        frag.setDataInfo(dataInfo);
        frag.setFromEasylink(isSetupMode());
        showFragment(frag, false);
    }

    /**
     * Reads the device's current language. The body text becomes selectedLanguage. In country mode
     * the check is drawn only after fetchAlexaCountry also returns; otherwise the adapter marks
     * the language now. A null dataInfo skips the request, and no loading dialog is shown.
     */
    private void fetchAlexaLanguage()
    {
        if (dataInfo == null)
        {
            return;
        }

        WAApplication.instance.toggleLoadingDialog(getActivity(), true, "");
        AlexaActions.getAlexaLan(dataInfo.deviceItem, new ResponseCallback()
        {
            @Override
            public void onFailure(Exception error)
            {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object result)
            {
                // The dialog is hidden before the result is checked, so early returns on empty
                // replies also close it.
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (result == null)
                {
                    return;
                }

                ResponseData rd = (ResponseData) result;
                String language = rd.body;
                if (language == null)
                    return;

                selectedLanguage = language;

                if(AppConfig.alexaCountrySupported) {
                    fetchAlexaCountry(language);
                }
                else {
                    adapter.setSelectedLanguage(language);
                }
            }
        });
    }

    /**
     * Reads the device's country to pair with the language just fetched. On failure the adapter
     * marks the language alone and keeps its previous country.
     */
    private void fetchAlexaCountry(String language)
    {
        AlexaActions.getAlexaCountry(dataInfo.deviceItem, new ResponseCallback()
        {
            @Override
            public void onFailure(Exception error)
            {
                LogManager.Logger2.e("AMAZON-ALEXA", "getAlexaCountry:onFaulure:" + error);
                adapter.setSelectedLanguage(language);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Object result)
            {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (result == null)
                {
                    return;
                }

                ResponseData rd = (ResponseData) result;

                String country = rd.body;
                LogManager.Logger2.e("AMAZON-ALEXA", "getAlexaCountry:onSuccess:" + country);

                if (country == null)
                    return;

                // Error-like replies become an empty country; for example "FAILED" gives "", so
                // only rows whose countryCode is "" and whose languageCode matches get the check.
                if (country.equals("unknown command") || country.equalsIgnoreCase("failed"))
                {
                    country = "";
                }
                selectedCountry = country;
                adapter.setSelectedLanguageAndCountry(language, country);
            }
        });
    }

    /**
     * Asks the device for its supported languages as a JSON array of strings. A null result, a
     * non-ResponseData result, a null body, "unknown command" or a parse error all go through
     * onFailure, which shows the passed-in list. An empty array falls back to AlexaHelper's
     * defaults, not to the passed list.
     */
    private void fetchAlexaLanguages(final List<AlexaLanItem> languages)
    {
        if (dataInfo != null && dataInfo.deviceItem != null) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, null);
            AlexaActions.getAlexaLanguage(dataInfo.deviceItem, new ResponseCallback() {
                @Override
                public void onFailure(Exception error) {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    LogManager.Logger2.e("AMAZON-ALEXA", "getAlexaLanguage error e:" + error);
                    showLanguageList(languages);
                }

                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        // Calling onFailure directly reuses one fallback path: hide the loading
                        // dialog, log, show the default list.
                        onFailure(new Exception("response is null"));
                        return;
                    }

                    ResponseData rd = null;
                    if (result instanceof ResponseData) {
                        rd = (ResponseData) result;
                    }

                    if (rd == null) {
                        onFailure(new Exception("responseitem is null"));
                        return;
                    }

                    String body = rd.body;
                    if (body == null || body.equals("unknown command")) {
                        onFailure(new Exception("unknown command"));
                        return;
                    }

                    List<AlexaLanItem> temp1 = new ArrayList<>();
                    String[] temp;
                    try {
                        temp = JsonUtils.GsonProvider.getInstance().fromJson(body, String[].class);
                    } catch (Exception e) {
                        onFailure(e);
                        return;
                    }
                    // Each entry is trimmed before it becomes an item, and items whose name is
                    // empty are dropped.
                    if (temp == null || temp.length == 0) {
                        temp1 = AlexaHelper.getDefaultLanguages();
                    } else {
                        for (int i = 0; i < temp.length; i++) {
                            AlexaLanItem item = new AlexaLanItem(temp[i].trim());

                            if (!TextUtils.isEmpty(item.name))
                                temp1.add(item);
                        }
                    }

                    // Sorted by name, and by description when names are equal. This happens before
                    // the section header is inserted, so the header stays first.
                    Collections.sort(temp1, (o1, o2) -> {
                        int order = o1.name.compareTo(o2.name);
                        if (o1.name.equals(o2.name))
                            order = o1.description.compareTo(o2.description);

                        return order;
                    });

                    // A new adapter replaces the one created in setupLanguageList and carries over
                    // the selection already known.
                    adapter = new LanguageAdapter();
                    listView.setAdapter(adapter);
                    // The fragment's stored selection goes to the new adapter, since a fetch that
                    // finished earlier wrote it only into the replaced one.
                    adapter.setSelectedLanguageAndCountry(selectedLanguage, selectedCountry);
                    LogManager.Logger2.e("AMAZON-ALEXA", "getAlexaLanguage success body=" + body);

                    // Same layout as setupLanguageList: header first, then the device's sorted
                    // languages, then the full language list.
                    if(AppConfig.alexaCountrySupported && temp1.size() > 0) {
                        temp1.add(0, new AlexaLanItem(SkinResources2.getString("Supported Languages"), "", 2));
                        temp1.addAll(AlexaHelper.getAllLanguages());
                    }

                    adapter.setLanguages(temp1);

                    if (AppConfig.alexaCountrySupported) {
                        if (headerView != null) {
                            listView.addHeaderView(headerView);
                        }
                    }
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }

            });
            // Returns so the synchronous fallback below runs only when there is no device.
            return;
        }

        // Without a device the default list is shown at once and no loading dialog is opened.
        showLanguageList(languages);
        LogManager.Logger2.e("AMAZON-ALEXA", "getAlexaLanguage deviceitem is null");
    }

    /**
     * Renders language rows and section header rows. It keeps its own selection copy, which the
     * fragment pushes in through the setters; each setter calls notifyDataSetChanged so the check
     * marks redraw.
     */
    class LanguageAdapter extends BaseAdapter
    {

        private List<AlexaLanItem>     languages;
        /**
         * Must match the two values getItemViewType returns, so ListView only recycles a row into
         * a row of the same type.
         */
        private final int viewTypeCount = 2;
        private final int type_language = 0;
        private final int type_header = 1;
        private String selectedLanguage = "";
        private String selectedCountry = "";

        private int getTextColor() {
            return ThemeColors.tabTextColor;
        }

        public void setSelectedLanguage(String selectedLanguage)
        {
            this.selectedLanguage = selectedLanguage;
            notifyDataSetChanged();
        }

        public void setSelectedLanguageAndCountry(String selectedLanguage, String selectedCountry)
        {
            this.selectedLanguage = selectedLanguage;
            this.selectedCountry = selectedCountry;
            notifyDataSetChanged();
        }

        public void setLanguages(List<AlexaLanItem> languages)
        {
            this.languages = languages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty, so the list shows nothing until setLanguages runs.
            return languages == null ? 0 : languages.size();
        }

        @Override
        public Object getItem(int position)
        {
            // No bounds check; the click handler passes a position already corrected for the list
            // header.
            return languages.get(position);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Types 0 and 1 are selectable languages; type 1 rows also get a warning in
            // onLanguageSelected. Any other type is a header. An empty or null list reports a
            // language row.
            if (languages != null && languages.size() > 0) {
                AlexaLanItem language = languages.get(position);
                if (language.type == 0 || language.type == 1)
                {
                    return type_language;
                }
                else
                {
                    return type_header;
                }
            }
            return type_language;
        }

        @Override
        public int getViewTypeCount()
        {
            return viewTypeCount;
        }

        @Override
        public long getItemId(int position)
        {

            // Every row has id 0; the click handler goes by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Because view types are kept apart, a recycled convertView here always has a holder
            // of the matching kind in its tag.
            int type = getItemViewType(position);

            final AlexaLanItem language = languages.get(position);
            if (type == type_language)
            {
                ViewHolder holder = null;

                if (convertView == null)
                {
                    holder = new ViewHolder();

                    // The layout matches the page layout chosen in onCreateView. The country-mode
                    // branch below uses descView, divider and checkIcon without null checks, so
                    // that row layout must have them.
                    convertView = LayoutInflater.from(getActivity()).
                            inflate(AppConfig.alexaCountrySupported
                                    ? R.layout.item_alexa_language_row
                                    : R.layout.item_alexa_language
                                    , null);
                    holder.titleView = convertView.findViewById(R.id.txt_lan);
                    holder.descView = convertView.findViewById(R.id.txt_des);
                    holder.divider = convertView.findViewById(R.id.vline);
                    holder.checkIcon =  convertView.findViewById(R.id.iv_checked);
                    holder.rowLayout =  convertView.findViewById(R.id.rl_lan_info);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.titleView.setText(language.name);
                if (holder.descView != null) {
                    if (!TextUtils.isEmpty(language.description)) {
                        holder.descView.setVisibility(View.VISIBLE);
                        holder.descView.setText(language.description);
                    } else {
                        holder.descView.setVisibility(View.GONE);
                    }
                }
                LPFontUtils.getInstance().applyFont(holder.titleView);

                if (AppConfig.alexaCountrySupported) {
                    // The check needs both codes to match. In the other mode the adapter's country
                    // stays "", so only items with an empty countryCode can be checked. INVISIBLE
                    // instead of GONE keeps the icon's space, so row text does not shift.
                    if (language.languageCode.equals(selectedLanguage) && language.countryCode.equals(selectedCountry)) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                    }

                    holder.divider.setBackgroundColor(SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor));
                    holder.titleView.setTextColor(ThemeColors.tabTextColor);
                    holder.descView.setTextColor(ThemeColors.tabTextColor);
                    convertView.setBackgroundColor(SkinResources2.withAlpha(0.04f, ThemeColors.tabTextColor));
                } else {
                    if (holder.divider != null) {
                        holder.divider.setBackgroundColor(ThemeColors.tabTextColor);
                        holder.divider.setAlpha(0.05f);

                        // Hides the divider under the last row. Visibility is set both ways
                        // because a recycled row keeps what it had before.
                        if (position >= languages.size() - 1) {
                            holder.divider.setVisibility(View.GONE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }

                    // Clears any background left on the recycled row's info area.
                    holder.rowLayout.setBackground(null);

                    holder.titleView.setTextColor(getTextColor());
                    holder.descView.setTextColor(getTextColor());

                    if (language.languageCode.equals(selectedLanguage) && language.countryCode.equals(selectedCountry)) {
                        if (holder.checkIcon != null) {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (holder.checkIcon != null) {

                            holder.checkIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
            else
            {
                ViewHolder holder = null;

                if (convertView == null)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).
                            inflate(R.layout.item_alexa_language_header, null);
                    holder.titleView = convertView.findViewById(R.id.txt_lan);
                    holder.subtitleView = convertView.findViewById(R.id.txt_lan_subtitle);
                    holder.divider = convertView.findViewById(R.id.vline);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Section rows show headerTitle at 55% alpha; the subtitle appears only when it is
                // not empty and is GONE otherwise, so a recycled header does not keep old text.
                holder.titleView.setText(language.headerTitle);
                holder.titleView.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor));
                if (!TextUtils.isEmpty(language.headerSubtitle)) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(language.headerSubtitle);
                    holder.subtitleView.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor));
                }
                else {
                    holder.subtitleView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * The page background is a plain colour or the launch image, depending on
     * AppConfig.useColorBackground. The rest colours whichever text views the chosen layout has
     * and hides the settings icon.
     */
    private void applyTheme() {
        Drawable bg = AppConfig.useColorBackground ?
                new ColorDrawable(ThemeColors.backgroundColor) :
                WAApplication.instance.getResources()
                        .getDrawable(R.drawable.launchflow_launchimage_001_an);
        if (bg != null) {
            rootView.setBackground(bg);
        }

        if (this.deviceNameView != null) {
            this.deviceNameView.setTextColor(ThemeColors.tabTextColor);
        }

        if (this.hintTextView2 != null) {
            this.hintTextView2.setTextColor(ThemeColors.tabIdleColor);
        }

        if (settingIcon != null)
            settingIcon.setVisibility(View.GONE);

        if (hintView != null)
            hintView.setTextColor(ThemeColors.tabTextColor);

    }

    /**
     * In country mode hintView is by now the header's tip, so the bold font goes there.
     */
    public void applyFonts() {
        LPFontUtils.getInstance().applyFont(deviceNameView);

        LPFontUtils.getInstance().applyBoldFont(hintView);

        LPFontUtils.getInstance().applyFont(hintTextView2);
    }
    /**
     * In country mode headerView is list position 0. Tapping it gives -1 and is ignored; position
     * 1 gives adapter index 0, the section header item, which the type check rejects; position 2
     * gives the first language.
     */
    public void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the header view takes the first position
                if(AppConfig.alexaCountrySupported){
                    position--;
                }
                if (position < 0) {
                    return;
                }
                Object obj = adapter.getItem(position);

                if (obj != null && (obj instanceof AlexaLanItem) && adapter.getItemViewType(position) == adapter.type_language) {
                    AlexaLanItem lan = (AlexaLanItem) obj;
                    onLanguageSelected(lan);
                }
            }
        });

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves on without changing the language.
                    goToNextStep(dataInfo.deviceItem);
                }
            });
        }
    }

    /**
     * Tapping the language the device already uses skips the dialog and moves on; in country mode
     * both language and country must match. For a type-1 row in country mode, a fixed warning
     * replaces the item's message and the buttons read OK / change language. With no activity or
     * no dataInfo the tap does nothing.
     */
    private void onLanguageSelected(AlexaLanItem item) {
        if (getActivity() == null || dataInfo == null) {
            return;
        }
        String language = item.languageCode;
        String title = item.message;
        String country = item.countryCode;
        if(AppConfig.alexaCountrySupported) {
            if (item.type == 1) {
                title = "The selected Alexa language is not supported in this country. As a result, some Alexa capabilities, skills, music, and content may be un-available. Are you sure you want to select this language?";
            }

            if (language.equals(selectedLanguage) && country.equals(selectedCountry)) {
                goToNextStep(dataInfo.deviceItem);
                return;
            }
        } else {
            if (language.equals(selectedLanguage)) {
                goToNextStep(dataInfo.deviceItem);
                return;
            }
        }

        MessageDlgItem item1 = new MessageDlgItem();
        item1.activity  = getActivity();
        item1.btnCancelColor = item1.btnConfimColor = ThemeColors.selectedColor;
        if (AppConfig.alexaCountrySupported && item.type == 1) {
            item1.btnConfimText = SkinResources2.getString("alexa_OK");
            item1.title = SkinResources2.getString("Change Alexa’s Language");
        }
        else {
            item1.btnConfimText = SkinResources2.getString("adddevice_Yes__change");
            item1.title = SkinResources2.getString("adddevice_Are_you_sure_");
        }
        item1.btnCancelText     = SkinResources2.getString("alexa_Cancel");
        item1.message           = title;

        // The listener carries both the language code and the item, so confirming can set the
        // language and then the item's country.
        DialogHelper.showMessageDialog(item1, new LanguageConfirmListener(this, language, item));
    }

    /**
     * Handles the dialog buttons. Confirm with a non-empty language shows the loading dialog and
     * sends the language, and SetLanguageCallback handles the reply; an empty language sends
     * nothing. Both buttons dismiss the dialog.
     */
    class LanguageConfirmListener implements ConfirmDialog2.ConfirmDialogListener
    {
        final AlexaLanguageChooseFragment fragment;
        final String language;
        final AlexaLanItem languageItem;

        LanguageConfirmListener(AlexaLanguageChooseFragment fragment, String language, AlexaLanItem item) {
            this.fragment = fragment;
            this.language = language;
            languageItem = item;
        }

        @Override
        public void onCancel() {
            DialogHelper.dismiss();
        }

        @Override
        public void onConfirm() {
            if (!TextUtils.isEmpty(this.language)) {
                WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), true, SkinResources2.getString("adddevice_Setting____"));
                AlexaActions.setAlexaLanguage(this.fragment.dataInfo.deviceItem, this.language, new SetLanguageCallback(this));
            }
            DialogHelper.dismiss();
        }
    }
}
