/*
 * Shows a bottom-anchored dialog that lists Alexa languages and passes the tapped one to a
 * LanguageSelectListener. The constructor builds the views and wires the clicks. It then fills the
 * LanguageAdapter from AlexaHelper's default list or, when AppConfig.fetchAlexaLanguages is set,
 * from the device's reply, falling back to the defaults on any error. Under
 * AppConfig.useAlexaRowLayout the list gets a header view, a section row and the entries of
 * AlexaHelper.getAllLanguages, and the device's current language and country are fetched to tick
 * the matching row; otherwise a cancel footer may be appended. A loading dialog on the host
 * Activity is shown and hidden around each request, so the Context must be an Activity.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.utils.JsonUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.amazon.AlexaHelper;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dialog that is also the click listener for the cancel view; the adapter field stays null until
 * setupAdapter runs in the constructor.
 */
public class AlexaLanguageDialog extends Dialog implements View.OnClickListener {
    private Button backButton;
    private TextView cancelView;
    /**
     * Used for inflating rows and cast to Activity for the loading dialog.
     */
    private Context context;
    private DeviceItem deviceItem;
    private TextView descView;
    /**
     * Cancel row shown below the list only when neither the row layout nor
     * AppConfig.cancelInLayout is in use; onClick detaches it and sets this to null.
     */
    View footerView;
    /**
     * Inflated in every mode, but added above the list only in the row layout, where it holds the
     * tip and description text and shifts list positions by one.
     */
    View headerView;
    private View layoutView;
    private LanguageSelectListener listener;
    private ListView listView;
    private TextView tipView;
    private View titleBar;
    LanguageAdapter adapter = null;

    /**
     * Caches a row's child views in its tag; header rows fill titleText, subtitleText and
     * dividerView, and language rows fill every field except subtitleText.
     */
    public static class LanguageViewHolder {
        View dividerView;
        ImageView checkIcon;
        RelativeLayout rowLayout;
        TextView titleText = null;
        TextView descText = null;
        TextView subtitleText = null;
    }

    /**
     * initView must run first because bindListeners and setupAdapter use listView. The listener is
     * stored last, which works because the click handler reads it only when a row is tapped. In
     * the row layout initView also starts the current-language request, whose callbacks use the
     * adapter that setupAdapter creates afterwards.
     */
    public AlexaLanguageDialog(Context context, DeviceItem item, LanguageSelectListener listener) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.deviceItem = item;
        initView();
        bindListeners();
        setupAdapter();
        this.listener = listener;
    }

    private void bindListeners() {
        if (this.cancelView != null) {
            this.cancelView.setOnClickListener(this);
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int ix, long arg) {
                // Maps a ListView position to an adapter index. Example: in the row layout the
                // header view is position 0, so tapping position 3 gives index 2 and tapping the
                // header gives -1, which is ignored. In the plain layout a position at or past the
                // adapter count is the cancel footer and is ignored.
                int index;
                // the row layout has a header view in front of the adapter items
                if (AppConfig.useAlexaRowLayout) {
                    index = ix - 1;
                } else if (AlexaLanguageDialog.this.adapter.getCount() <= ix) {
                    return;
                } else {
                    index = ix;
                }
                if (index < 0) {
                    return;
                }
                // getItem returns null for an index past the list, so such taps do nothing.
                Object obj = AlexaLanguageDialog.this.adapter.getItem(index);
                if (obj != null && (obj instanceof AlexaLanItem)) {
                    AlexaLanItem item = (AlexaLanItem) obj;
                    if (AlexaLanguageDialog.this.listener != null) {
                        AlexaLanguageDialog.this.listener.onLanguageSelected(item);
                        // Only plain language entries (type 0) close the dialog. Other entries,
                        // such as the type-2 section row, still reach the listener but leave the
                        // dialog open.
                        if (item.type == 0) {
                            AlexaLanguageDialog.this.dismiss();
                        }
                    }
                }
            }
        });
        // The back button exists only in some layouts, hence the null check.
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlexaLanguageDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Asks the device for its supported languages. allLanguages is the prepared fallback, shown
     * when there is no device or when the request or its parsing fails.
     */
    private void loadLanguages(final List<AlexaLanItem> allLanguages) {
        if (this.deviceItem == null) {
            populateList(allLanguages);
            Logger.error("AMAZON-ALEXA", "getAlexaLanguage deviceitem is null");
            return;
        }
        // The cast requires an Activity context. Every branch of the callback below hides this
        // loading dialog again, either directly or through onFailure.
        WAApplication.instance.toggleLoadingDialog((Activity) this.context, true, null);
        AlexaActions.getAlexaLanguage(this.deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // Each invalid reply is routed through onFailure, so the fallback list is shown
                // and the loading dialog is hidden.
                if (result == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }
                ResponseData responseItem = null;
                if (result instanceof ResponseData) {
                    responseItem = (ResponseData) result;
                }
                if (responseItem == null) {
                    onFailure(new Exception("responseitem is null"));
                    return;
                }
                String body = responseItem.body;
                if (body == null || body.equals("unknown command")) {
                    onFailure(new Exception("unknown command"));
                    return;
                }
                String[] strArry;
                try {
                    // The body must be a JSON array of strings; malformed JSON throws and takes
                    // the fallback path.
                    strArry = JsonUtils.GsonProvider.getInstance().fromJson(body, String[].class);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                List<AlexaLanItem> items = new ArrayList<>();
                // An empty array, or a body of JSON null that Gson turns into null, gives the
                // default languages rather than an empty list.
                if (strArry == null || strArry.length == 0) {
                    items = AlexaHelper.getDefaultLanguages();
                } else {
                    for (int i = 0; i < strArry.length; i++) {
                        // Entries are trimmed first, and items whose name is still empty are
                        // dropped.
                        AlexaLanItem item = new AlexaLanItem(strArry[i].trim());
                        if (!TextUtils.isEmpty(item.name)) {
                            items.add(item);
                        }
                    }
                }
                // Orders by name, then by description for equal names; e.g. two entries both named
                // A with descriptions y and x end up as x before y.
                Collections.sort(items, new Comparator<AlexaLanItem>() {
                    @Override
                    public int compare(AlexaLanItem lhs, AlexaLanItem rhs) {
                        int diff = lhs.name.compareTo(rhs.name);
                        if (lhs.name.equals(rhs.name)) {
                            return lhs.description.compareTo(rhs.description);
                        }
                        return diff;
                    }
                });
                Logger.error("AMAZON-ALEXA", "getAlexaLanguage success body=" + body);
                // The section row is inserted after sorting so it stays first, and the
                // getAllLanguages entries are appended unsorted after the device's list.
                if (AppConfig.useAlexaRowLayout && items.size() > 0) {
                    items.add(0, new AlexaLanItem(SkinResources2.getLocalString("Supported Languages"), "", 2));
                    items.addAll(AlexaHelper.getAllLanguages());
                }
                AlexaLanguageDialog.this.adapter.setItems(items);
                // Attaches the same footer or header as populateList does.
                if (!AppConfig.useAlexaRowLayout) {
                    if (AlexaLanguageDialog.this.footerView != null && !AppConfig.cancelInLayout) {
                        AlexaLanguageDialog.this.listView.addFooterView(AlexaLanguageDialog.this.footerView);
                    }
                } else if (AlexaLanguageDialog.this.headerView != null) {
                    AlexaLanguageDialog.this.listView.addHeaderView(AlexaLanguageDialog.this.headerView);
                }
                WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
                Logger.error("AMAZON-ALEXA", "getAlexaLanguage error e:" + e);
                AlexaLanguageDialog.this.populateList(allLanguages);
            }
        });
    }

    /**
     * Second step of the row-layout selection: fetches the device's country and ticks the row
     * whose language and country codes both match. It hides the loading dialog that loadLanguage
     * left open.
     */
    private void loadCountry(final String language) {
        AlexaActions.getAlexaCountry(this.deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
                if (result == null) {
                    return;
                }
                String body = ((ResponseData) result).body;
                Logger.error("AMAZON-ALEXA", "getAlexaCountry:onSuccess:" + body);
                if (body == null) {
                    return;
                }
                // A reply of unknown command or failed (any case) means no country. Only rows with
                // an empty country code can then match the language.
                if (body.equals("unknown command") || body.equalsIgnoreCase("failed")) {
                    body = "";
                }
                AlexaLanguageDialog.this.adapter.setSelection(language, body);
            }

            @Override
            public void onFailure(Exception error) {
                Logger.error("AMAZON-ALEXA", "getAlexaCountry:onFaulure:" + error);
                // On failure only the language is updated; the country keeps its previous value,
                // initially empty.
                AlexaLanguageDialog.this.adapter.setSelectedLanguage(language);
                WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
            }
        });
    }

    /**
     * Fetches the device's current language for the adapter's selection. Without a device nothing
     * is requested and no loading dialog is shown.
     */
    private void loadLanguage() {
        if (this.deviceItem == null) {
            return;
        }
        WAApplication.instance.toggleLoadingDialog((Activity) this.context, true, "");
        AlexaActions.getAlexaLan(this.deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // In the row layout with a usable body, the loading dialog stays up because
                // loadCountry hides it when its own request ends. In every other case it is hidden
                // here.
                if (!AppConfig.useAlexaRowLayout || result == null || ((ResponseData) result).body == null) {
                    WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
                }
                if (result == null) {
                    return;
                }
                String body = ((ResponseData) result).body;
                Logger.error("AMAZON-ALEXA", "getAlexaLan:onSuccess:" + body);
                if (body == null) {
                    return;
                }
                // The row layout needs both codes to tick a row, so the country is fetched next.
                // The plain layout only stores the language in the adapter.
                if (AppConfig.useAlexaRowLayout) {
                    AlexaLanguageDialog.this.loadCountry(body);
                } else {
                    AlexaLanguageDialog.this.adapter.setSelectedLanguage(body);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("AMAZON-ALEXA", "getAlexaLan:onFailure:" + e);
                WAApplication.instance.toggleLoadingDialog((Activity) AlexaLanguageDialog.this.context, false, null);
            }
        });
    }

    /**
     * Builds the fallback list from the defaults. In the row layout it adds a leading type-2
     * section row and appends the getAllLanguages entries; the size check keeps the section row
     * out of an empty list.
     */
    private void setupAdapter() {
        List<AlexaLanItem> allLanguages = AlexaHelper.getDefaultLanguages();
        if (AppConfig.useAlexaRowLayout && allLanguages.size() > 0) {
            allLanguages.add(0, new AlexaLanItem(SkinResources2.getLocalString("Supported Languages"), "", 2));
            allLanguages.addAll(AlexaHelper.getAllLanguages());
        }
        this.adapter = new LanguageAdapter();
        this.listView.setAdapter(this.adapter);
        // With fetching enabled, the device reply replaces this list and the list is kept only as
        // the fallback.
        if (AppConfig.fetchAlexaLanguages) {
            loadLanguages(allLanguages);
        } else {
            populateList(allLanguages);
        }
    }

    private void initView() {
        // The plain layout is inflated first and replaced by the row layout when that flag is set.
        View view = View.inflate(getContext().getApplicationContext(), R.layout.dlg_alexalanguage, null);
        if (AppConfig.useAlexaRowLayout) {
            view = View.inflate(getContext().getApplicationContext(), R.layout.dlg_alexalanguage_row, null);
        }
        this.tipView = (TextView) view.findViewById(R.id.tip);
        this.listView = (ListView) view.findViewById(R.id.lan_list);
        this.layoutView = view.findViewById(R.id.vlayout);
        this.titleBar = view.findViewById(R.id.vheader);
        this.backButton = (Button) view.findViewById(R.id.vback);
        this.headerView = LayoutInflater.from(this.context).inflate(R.layout.item_alexa_lan_header, null);
        if (AppConfig.useAlexaRowLayout) {
            this.descView = (TextView) this.headerView.findViewById(R.id.tv_desc);
            // In the row layout the tip and description come from the header view, replacing the
            // tipView found in the dialog layout.
            this.tipView = (TextView) this.headerView.findViewById(R.id.tip);
            if (this.tipView != null) {
                SkinViews.setLocalizedText(this.tipView, SkinResources2.getLocalString("newadddevice_Choose_language_for_Alexa"), 1);
                this.tipView.setTextColor(ThemeColors.tabTextColor);
            }
            if (this.descView != null) {
                this.descView.setTextColor(SkinResources2.getAlphaColor(0.55f, ThemeColors.tabTextColor));
                this.descView.setText(SkinResources2.getLocalString("alexa_You_can_change_the_language_later_in___Amazon_Alexa_Settings___"));
            }
        } else {
            if (this.tipView != null) {
                SkinViews.setLocalizedText(this.tipView, SkinResources2.getLocalString("alexa_Choose_Alexa_Language"), 0);
            }
        }
        // Window flags and attributes below are set after setContentView.
        setContentView(view);
        if (this.titleBar != null) {
            this.titleBar.setBackground(null);
        }
        if (AppConfig.noDialogDim) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The footer is inflated in every mode. With AppConfig.cancelInLayout the cancel text
        // comes from the dialog layout instead and the footer is never added.
        this.footerView = LayoutInflater.from(this.context).inflate(R.layout.item_alexa_lan_cancel, null);
        if (AppConfig.cancelInLayout) {
            if (this.layoutView != null) {
                this.layoutView.setVisibility(View.VISIBLE);
            }
            this.cancelView = (TextView) view.findViewById(R.id.cancel);
        } else {
            this.cancelView = (TextView) this.footerView.findViewById(R.id.cancel);
        }
        if (this.cancelView != null) {
            SkinViews.setLocalizedText(this.cancelView, SkinResources2.getLocalString("alexa_Cancel"), 0);
        }
        if (AppConfig.darkDialogStyle) {
            if (this.cancelView != null) {
                // The casts require these backgrounds to be GradientDrawable shapes; setColor
                // recolours the drawable object the view already holds.
                GradientDrawable drawable = (GradientDrawable) this.cancelView.getBackground();
                if (drawable != null) {
                    drawable.setColor(Color.parseColor("#2C2C2E"));
                }
            }
            GradientDrawable tipBackground = (GradientDrawable) this.tipView.getBackground();
            if (tipBackground != null) {
                tipBackground.setColor(Color.parseColor("#2C2C2E"));
            }
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, height wraps the content, and Gravity.BOTTOM pins the dialog to the bottom
        // edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        if (AppConfig.darkDialogStyle) {
            if (this.cancelView != null) {
                this.cancelView.setTextColor(ThemeColors.selectedColor);
            }
        }
        // Starts the current-language request, in the row layout only.
        if (AppConfig.useAlexaRowLayout) {
            loadLanguage();
        }
        Drawable backIcon = SkinResources2.getStateDrawable(WAApplication.instance, "global_back_default_an", ThemeColors.menuColor, "global_back_highlighted_an", ThemeColors.menuGrayColor);
        if (backIcon != null && this.backButton != null) {
            // setCompoundDrawables draws nothing without bounds, so the minimum size is applied
            // first.
            backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
            this.backButton.setCompoundDrawables(backIcon, null, null, null);
            this.backButton.setBackground(null);
        }
    }

    /**
     * Shows a list without a device reply and attaches the list decoration: the cancel footer in
     * the plain layout unless cancel is in the dialog layout, or the header view in the row
     * layout. Each dialog reaches either this method or the success branch of loadLanguages once,
     * so the decoration is added once.
     */
    private void populateList(List<AlexaLanItem> list) {
        this.adapter.setItems(list);
        if (!AppConfig.useAlexaRowLayout) {
            if (this.footerView != null && !AppConfig.cancelInLayout) {
                this.listView.addFooterView(this.footerView);
                return;
            }
            return;
        }
        if (this.headerView != null) {
            this.listView.addHeaderView(this.headerView);
        }
    }

    /**
     * Only the cancel view uses this listener. In the footer case the footer is detached from the
     * list and the field is cleared before dismissing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            View view = this.footerView;
            if (view != null && !AppConfig.cancelInLayout) {
                this.listView.removeFooterView(view);
                this.footerView = null;
            }
            dismiss();
        }
    }

    /**
     * Backs the list with a replaceable list of AlexaLanItem. In the row layout the two selection
     * strings are compared against each row's codes.
     */
    class LanguageAdapter extends BaseAdapter {
        private List<AlexaLanItem> languages;
        private final int typeHeader = 1;
        private final int typeItem = 0;
        private final int typeOther = 2;
        /**
         * Starts as an empty string so the equals checks in getView work before any selection
         * arrives.
         */
        private String selectedLanguage = "";
        private String selectedCountry = "";

        LanguageAdapter() {
        }

        private Drawable loadRowBackground() {
            Drawable drawCelllate = WAApplication.instance.getResources().getDrawable(R.drawable.shape_alexalanguage_dlg2);
            return drawCelllate;
        }

        private Drawable transparentDrawable() {
            // -1 is the ARGB value 0xFFFFFFFF, so this is an opaque white fill.
            Drawable drawCelllate = new ColorDrawable(-1);
            return drawCelllate;
        }

        public void setSelectedLanguage(String language) {
            this.selectedLanguage = language;
            notifyDataSetChanged();
        }

        public void setSelection(String language, String country) {
            this.selectedLanguage = language;
            this.selectedCountry = country;
            notifyDataSetChanged();
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, then redraws.
         */
        public void setItems(List<AlexaLanItem> languages) {
            this.languages = languages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (this.languages == null) {
                return 0;
            }
            return this.languages.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.languages == null) {
                return null;
            }
            // Out-of-range positions give null instead of throwing, and the click handler relies
            // on this.
            if (this.languages.size() <= position) {
                return null;
            }
            return this.languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        /**
         * Entry types 0 and 1 use the language row (view type 0). Any other type, such as the
         * type-2 section row, uses the header row (view type 1).
         */
        @Override
        public int getItemViewType(int position) {
            if (this.languages != null && this.languages.size() > 0) {
                int type = this.languages.get(position).type;
                if (type != 0 && type != 1) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns so that ListView
            // recycles rows separately per type.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder holder;
            View view = convertView;
            // ListView only hands back a convertView of the same view type, so the tag read below
            // is the holder built for that layout.
            int itemType = getItemViewType(position);
            AlexaLanItem language = this.languages.get(position);
            if (itemType == 0) {
                if (view == null) {
                    holder = new LanguageViewHolder();
                    int resId = R.layout.item_alexa_language1;
                    if (AppConfig.useAlexaRowLayout) {
                        resId = R.layout.item_alexa_language_row;
                    }
                    view = LayoutInflater.from(AlexaLanguageDialog.this.context).inflate(resId, null);
                    holder.titleText = (TextView) view.findViewById(R.id.txt_lan);
                    holder.descText = (TextView) view.findViewById(R.id.txt_des);
                    holder.dividerView = view.findViewById(R.id.vline);
                    holder.checkIcon = (ImageView) view.findViewById(R.id.iv_checked);
                    holder.rowLayout = (RelativeLayout) view.findViewById(R.id.rl_lan_info);
                    view.setTag(holder);
                } else {
                    holder = (LanguageViewHolder) convertView.getTag();
                }
                holder.titleText.setText(language.name);
                if (holder.descText != null) {
                    if (!TextUtils.isEmpty(language.description)) {
                        holder.descText.setVisibility(View.VISIBLE);
                        holder.descText.setText(language.description);
                    } else {
                        holder.descText.setVisibility(View.GONE);
                    }
                }
                if (AppConfig.useAlexaRowLayout) {
                    // Ticks a row only when both codes match. For example, a selected language
                    // with an empty country ticks only rows whose countryCode is empty.
                    if (language.languageCode.equals(this.selectedLanguage) && language.countryCode.equals(this.selectedCountry)) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the icon keeps its space and all rows
                        // keep the same width.
                        holder.checkIcon.setVisibility(View.INVISIBLE);
                    }
                    holder.dividerView.setBackgroundColor(SkinResources2.getAlphaColor(0.08f, ThemeColors.tabTextColor));
                    holder.titleText.setTextColor(ThemeColors.tabTextColor);
                    holder.descText.setTextColor(ThemeColors.tabTextColor);
                    view.setBackgroundColor(SkinResources2.getAlphaColor(0.04f, ThemeColors.tabTextColor));
                } else if (AppConfig.darkDialogStyle) {
                    holder.titleText.setTextColor(ThemeColors.selectedColor);
                    holder.descText.setTextColor(ThemeColors.selectedColor);
                    holder.rowLayout.setBackgroundColor(Color.parseColor("#2C2C2E"));
                    holder.dividerView.setBackgroundColor(Color.DKGRAY);
                } else if (position == this.languages.size() - 1) {
                    holder.rowLayout.setBackground(loadRowBackground());
                } else {
                    holder.rowLayout.setBackground(transparentDrawable());
                }
            } else {
                if (view == null) {
                    holder = new LanguageViewHolder();
                    view = LayoutInflater.from(AlexaLanguageDialog.this.context).inflate(R.layout.item_alexa_language_header, null);
                    holder.titleText = (TextView) view.findViewById(R.id.txt_lan);
                    holder.subtitleText = (TextView) view.findViewById(R.id.txt_lan_subtitle);
                    holder.dividerView = view.findViewById(R.id.vline);
                    view.setTag(holder);
                } else {
                    holder = (LanguageViewHolder) convertView.getTag();
                }
                // Header rows show headerTitle in the tab text colour at 55% alpha.
                holder.titleText.setText(language.headerTitle);
                holder.titleText.setTextColor(SkinResources2.getAlphaColor(0.55f, ThemeColors.tabTextColor));
                if (!TextUtils.isEmpty(language.headerSubtitle)) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(language.headerSubtitle);
                    holder.subtitleText.setTextColor(SkinResources2.getAlphaColor(0.55f, ThemeColors.tabTextColor));
                    return view;
                }
                // GONE, so an empty subtitle takes no space in the header row.
                holder.subtitleText.setVisibility(View.GONE);
                return view;
            }
            return view;
        }
    }
}
