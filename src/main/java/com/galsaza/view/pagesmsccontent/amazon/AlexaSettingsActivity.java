/*
 * Shows and edits a device's Alexa settings as a list of rows: language, request sound, Amazon
 * Music HD, soft mute, skill linking, a device list and a beta switch. The device comes from a
 * static field that setDeviceItem fills before the page opens. onCreate builds all rows once, then
 * loadSettings sends the device queries in parallel. Each reply edits row state and bumps
 * responseCount until checkLoadComplete closes the loading dialog and refreshes the rows. Row
 * edits change only the settingItems list; the screen follows when uiHandler receives message 0
 * and gives the visible rows to the adapter. Flipping a switch sends the new value to the device,
 * marks the row at once and resets it if the request fails.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.action.command.CommandBuilder;
import com.galsaza.adapter.SettingItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.model.alexa.AlexaSettingItem;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.model.permission.PermissionMessages;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.dlg.AlexaLanguageDialog;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.LanguageSelectListener;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static device must be set through setDeviceItem before this activity starts, because
 * building the rows and every query read it.
 */
public class AlexaSettingsActivity extends Activity {
    LinearLayout contentLayout;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    View headerView;
    RecyclerView recyclerView;
    /**
     * Master list of every row, hidden or shown, in display order. Rows are looked up by id, and
     * lookups stop at the first match.
     */
    List<AlexaSettingItem> settingItems = new ArrayList<>();
    SettingItemAdapter adapter = null;
    private final int baseValue = 0;
    String pendingText = "";
    AlexaLanguageDialog languageDialog;
    /**
     * Raw JSON body from the last request-sound query, parsed by parseAlexaSound.
     */
    String soundSetting = "";
    /**
     * Display name from the language (and country) replies. When it is empty, checkLoadComplete
     * disables the language row and clears its description.
     */
    String languageName = "";
    String pendingName = "";
    /**
     * Static, so every instance reads the same device; onDestroy sets it back to null.
     */
    private static DeviceItem device;
    /**
     * Bumped once per counted query reply and compared with expectedResponses in checkLoadComplete
     * to decide when the initial load is done.
     */
    private int responseCount = 0;
    private int expectedResponses = 0;
    /**
     * Created with the activity, so each refresh posted here runs on the activity's looper and not
     * inside a device callback.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is used. The adapter check drops a refresh that arrives before
            // initViews has created the adapter.
            if((msg.what == 0 )&& adapter != null){
                // initViews hides the list, so the first refresh is what shows it.
                if(recyclerView.getVisibility() == View.GONE){
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Rebuilt from the bVisible flags on each refresh, so setItemVisible changes
                // appear only at this point.
                List<AlexaSettingItem> visibleItems = getVisibleItems();
                adapter.setItems(visibleItems);
                adapter.notifyDataSetChanged();
            }
        }
    };

    
    /**
     * onCreate runs this after initViews. When themeEnabled is set, the colors and background here
     * replace the ones initPageView applied; when it is not, those stay.
     */
    public void applyTheme(){
        ViewUtils.applyViewStyle(contentLayout,true);
        if (AppConfig.themeEnabled){
            if(titleView != null){
                titleView.setTextColor(ThemeColors.secondaryTextColor);
            }

            if(headerView != null){
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }
            Drawable bg = null;
            // Either a plain theme color or a fixed drawable from the app resources becomes the
            // page background.
            if(AppConfig.useColorBackground){
                bg = new ColorDrawable(ThemeColors.backgroundColor);
            }else {
                bg = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if(bg != null){
                contentLayout.setBackground(bg);
            }
        }
    }


    
    /**
     * Finds the header views, builds the rows, wires the RecyclerView and starts loading. It must
     * run before bindListeners, which dereferences adapter and backButton.
     */
    public void initViews() {
        contentLayout = (LinearLayout) findViewById(com.zentalia.lpmsdbkit.R.id.content);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        titleView = (TextView) findViewById(R.id.vtitle);
        moreButton = (Button) findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the button keeps its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
        SkinViews.setStyledText(titleView, SkinResources2.getString("devicelist_AMAZON_ALEXA_SETTINGS"),0);
        recyclerView = findViewById(R.id.recycle_view);
        // Needs titleView already found, because initPageView sets its color without a null check.
        initPageView(contentLayout);

        // Runs after setStyledText so it transforms the title text that was just loaded.
        if(AppConfig.titleUppercase){
            String title = titleView.getText().toString();
            titleView.setText(SkinResources2.applyTitleCase(title));
        }


        adapter = new SettingItemAdapter(this);
        // The adapter first gets the full list, hidden rows included. The list stays GONE until
        // the first refresh swaps in only the visible rows.
        List<AlexaSettingItem> items = buildSettingItems();
        adapter.setItems(items);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration d =  new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        d.setDrawable(new ColorDrawable(WAApplication.appResources.getColor(R.color.color_9B9B9B)));
        recyclerView.addItemDecoration(d);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);

        // Called last, so the adapter and rows exist before any reply posts a refresh.
        loadSettings();
    }

    /**
     * Appends to settingItems without clearing it, so a second call would duplicate every row;
     * onCreate calls it once. The order of the adds is the display order. Rows built hidden wait
     * for a query reply to show them.
     */
    private List<AlexaSettingItem> buildSettingItems(){
        if(settingItems == null){
            settingItems = new ArrayList<>();
        }

        AlexaSettingItem item = new AlexaSettingItem();
        item.setTitle(SkinResources2.getString("alexa_Choose_Alexa_Language"));
        item.setDesc("");
        // Starts disabled with an empty description; checkLoadComplete enables it through
        // setLanguageItem once a language name is known.
        item.setInEnable(false);
        item.setbVisible(true);
        item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_LAN);
        item.setType(1);
        settingItems.add(item);

        item = new AlexaSettingItem();
        item.setTitle(SkinResources2.getString("alexa_Request_Sounds"));
        item.setDesc(SkinResources2.getString("alexa_Play_a_sound_when_you_say_something_to_Alexa"));
        item.setInEnable(false);
        item.setInChecked(false);
        // Hidden until parseAlexaSound decides from the device reply.
        item.setbVisible(false);
        item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
        item.setType(2);
        settingItems.add(item);

        // Amazon Music HD: shown once the device answers its query (queryAvsMusicEnable)
        item = new AlexaSettingItem();
        item.setTitle(SkinResources2.getString("Amazon Music HD"));
        item.setDesc("");
        item.setInEnable(true);
        item.setbVisible(false);
        item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC);
        item.setType(2);
        settingItems.add(item);

        // These rows exist only when alexaSkillEnabled is set. setItemVisible and refreshItem do
        // nothing for an id that is missing from the list.
        if(AppConfig.alexaSkillEnabled){
            item = new AlexaSettingItem();
            item.setTitle("Link Skill");
            item.setDesc("");
            item.setInEnable(false);
            item.setbVisible(false);
            item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL);
            item.setType(1);
            settingItems.add(item);

            item = new AlexaSettingItem();
            item.setTitle("Device List");
            item.setDesc("");
            item.setInEnable(false);
            item.setbVisible(false);
            item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_DEVICE_LIST);
            item.setType(1);
            settingItems.add(item);

            item = new AlexaSettingItem();
            item.setTitle(SkinResources2.getString("Mute Microphones"));
            item.setDesc(SkinResources2.getString("To better protect your privacy, you can also mute the device from the button on the grill."));
            item.setInEnable(false);
            item.setInChecked(false);
            item.setbVisible(true);
            item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_SOFT_MUTE);
            item.setType(2);
            // Built visible, but added only for projects that DeviceProjects.isSupported accepts.
            // querySoftMute sets its checked state.
            if(device != null && DeviceProperty.DeviceProjects.isSupported(device.devStatus.project)){
                settingItems.add(item);
            }

        }

        // Added only when the device reports a non-empty alexa_beta_enable. The switch starts
        // checked only for exactly "1", so "0" or "2" start unchecked.
        if(AppConfig.alexaBetaAvailable){
            if(!TextUtils.isEmpty(device.devStatus.alexa_beta_enable)){
                item = new AlexaSettingItem();
                item.setTitle(SkinResources2.getString("Alexa Beta Enable"));
                item.setDesc(SkinResources2.getString(""));
                item.setInEnable(true);
                if(TextUtils.equals(device.devStatus.alexa_beta_enable, "1")){
                    item.setInChecked(true);
                }else{
                    item.setInChecked(false);
                }
                item.setbVisible(true);
                item.setId(AlexaSettingItem.SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA);
                item.setType(2);
                settingItems.add(item);
            }
        }
        return settingItems;
    }
    
   

    /**
     * Sets the flag on the first row with this id and posts no refresh, so the change appears at
     * the next message 0. With an empty list or an unknown id it does nothing.
     */
    private void setItemVisible(boolean visible, AlexaSettingItem.SETTINGITEM_ID id){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }

        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem tmpItem = settingItems.get(i);
            if(tmpItem.getId() == id){
                tmpItem.setbVisible(visible);
                break;
            }
        }
    }

    /**
     * Call this before starting the activity. A null argument stores null, and if the device
     * manager does not know the uuid, the passed item itself is kept.
     */
    public static void setDeviceItem(DeviceItem device){
        // The device list's item of that uuid, as a reconnect (the beta switch) replaces the one a page holds.
        DeviceItem listed = device == null ? null : DeviceManager2.getInstance().getDeviceByUuid(device.uuid);
        AlexaSettingsActivity.device = listed != null ? listed : device;
    }

    /**
     * Four of the five queries add one to responseCount on every path: language (counted together
     * with country), sound, status and music. The soft-mute reply only runs the completion check.
     * Each query returns at once when device is null.
     */
    private void loadSettings(){
        WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("content_Loading____"));
        expectedResponses = 4;
        queryAlexaLanguage();
        queryAlexaSound();
        queryAlexaStatus();
        querySoftMute();
        queryAvsMusicEnable();
    }

    /**
     * Example: with expectedResponses 4, the fourth counted reply hides the dialog and refreshes
     * the rows. A later counted reply, such as a language re-query, raises the count to 5, and the
     * clamp puts it back to 4 before the block runs again.
     */
    private void checkLoadComplete(){
        if(responseCount >= expectedResponses){
            // Clamping keeps the count equal to expectedResponses, so each later counted reply
            // passes the check and re-applies the row values.
            responseCount = expectedResponses;
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            Logger2.e("AMAZON-ALEXA","AlexaSettingsActivity:updateItemsValues++");
            // languageName decides both the row's enabled state and its description; an empty name
            // disables the row.
            if(!TextUtils.isEmpty(languageName)){
                setLanguageItem(true, languageName);
            }else{
                setLanguageItem(false, "");
            }

            refreshRequestSoundItem();
            // Posts a refresh only if a skill row exists, which needs alexaSkillEnabled.
            refreshItem(AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL);
            refreshSoftMuteItem();
            refreshAvsMusicItem();
        }
    }

    /**
     * Posts one refresh if a row with this id exists; otherwise it does nothing. The row itself is
     * not changed here.
     */
    private void refreshItem(AlexaSettingItem.SETTINGITEM_ID  settingItemId) {
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem tmpItem = settingItems.get(i);
            if(tmpItem.getId() == settingItemId){
                uiHandler.sendEmptyMessage(0);
                break;
            }

        }
    }

    /**
     * Shows or hides the skill and device-list rows based on the device's Alexa login state.
     */
    void queryAlexaStatus(){
        if(device == null){
            return;
        }
        AlexaActions.getAlexaStatus(device, "ALEXA", new AlexaActions.StatusCallback() {
            @Override
            public void onFailed(int error, Exception e) {
                Logger2.e("AMAZON-ALEXA","getAlexaStatus:onFailed:" + e.getLocalizedMessage());
                responseCount++;
                checkLoadComplete();
            }

            @Override
            public void onSuccess(AlexaStatus r) {
                Logger2.e("AMAZON-ALEXA","getAlexaStatus:onSuccess:" + r.state);
                // The reply is counted before the early return below, so it counts toward the load
                // in every branch.
                responseCount++;
                if(r.state.equals("login")){
                    // When logged in, with skills enabled and a release newer than that version
                    // string by VersionUtils, the rows are left as built, which is hidden.
                    if(AppConfig.alexaSkillEnabled && device != null && VersionUtils.isVersionNewer(device.devStatus.release,"20201028")){
                        checkLoadComplete();
                        return;
                    }else{
                        // On other logged-in devices the rows show only when MQTT is enabled in
                        // the app and the device reports mqtt_support "1".
                        if(AppConfig.mqttEnabled && device != null && TextUtils.equals(device.devStatus.mqtt_support,"1")){
                            setItemVisible(true, AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL);
                            if(AppConfig.alexaSkillEnabled){
                                setItemVisible(true, AlexaSettingItem.SETTINGITEM_ID.ID_DEVICE_LIST);
                            }
                        }else{
                            setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL);
                            if(AppConfig.alexaSkillEnabled){
                                setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_DEVICE_LIST);
                            }
                        }
                    }
                }else{
                    // Any state other than "login" hides both rows.
                    setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL);

                    if(AppConfig.alexaSkillEnabled){
                        setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_DEVICE_LIST);
                    }
                }

                checkLoadComplete();
            }
        });
    }

    /**
     * Also called again after a language or country change. That re-query is counted again, so
     * checkLoadComplete refreshes the language row with the new name.
     */
    private void queryAlexaLanguage(){
        if(device == null){
            return;
        }
        AlexaActions.getAlexaLan(device, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.e("AMAZON-ALEXA","getAlexaLan:onFailure:" + e.getLocalizedMessage());
                responseCount++;
                checkLoadComplete();
            }

            @Override
            public void onSuccess(Object result) {
                // With the country API, a non-null reply is not counted here. queryAlexaCountry counts
                // it, so language plus country together weigh as one of the four expected replies.
                if(AppConfig.countryApiEnabled){
                    // A null result skips the country query, so the reply is counted here.
                    if(result == null){
                        // Without a reply body, the row is disabled and the country query is
                        // skipped.
                        setLanguageItem(false, "");
                        responseCount++;
                        checkLoadComplete();
                        return;
                    }
                    String language = ((ResponseData)result).body;
                    Logger2.e("AMAZON-ALEXA","getAlexaLan:onSuccess:" + language);
                    queryAlexaCountry(language);
                }else{
                    responseCount++;
                    // A null reply is counted but does not run the completion check here.
                    if(result == null){
                        setLanguageItem(false, "");
                        return;
                    }
                    String language = ((ResponseData)result).body;
                    Logger2.e("AMAZON-ALEXA","getAlexaLan:onSuccess:" + language);
                    // A reply of "unknown command" means the device gave no language, so the name
                    // stays empty and the row is disabled.
                    if(language.equals("unknown command")){
                        languageName = "";
                    }else{
                        // Maps the language code to its default display name through AlexaLanItem.
                        languageName = AlexaLanItem.defaultLanguage(language);
                    }
                    checkLoadComplete();
                }
            }
        });
    }

    /**
     * Second half of the language lookup: it combines the language code with the device's country
     * to choose the display name, and counts the pair as one reply.
     */
    private void queryAlexaCountry(String language){
        AlexaActions.getAlexaCountry(device, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.e("AMAZON-ALEXA","getAlexaCountry:onFailure:" + e);
                responseCount++;
                checkLoadComplete();
                // Also hides the loading dialog, whether or not the other replies have arrived.
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);

            }

            @Override
            public void onSuccess(Object result) {
                responseCount++;
                // The dialog is hidden here before parsing, even if other replies are still
                // pending.
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);

                // A null reply is counted but returns without the completion check, so
                // languageName keeps its earlier value.
                if(result == null){
                    return;
                }

                String country = ((ResponseData)result).body;

                Logger2.e("AMAZON-ALEXA","getAlexaCountry:onSuccess:" + country);
                // Resolution order: an unknown language gives an empty name; an unknown or
                // "Failed" country gives the language's default name; otherwise findLanguage picks
                // the name for that language and country pair.
                if(language.equals("unknown command")){
                    languageName = "";
                }else{
                    if(country.equals("unknown command") || country.equals("Failed")){
                        languageName = AlexaLanItem.defaultLanguage(language);
                    }else{
                        languageName = AlexaLanItem.findLanguage(language, country);
                    }
                }

                checkLoadComplete();
            }
        });
    }

    /**
     * Reads the request-sound settings as JSON and lets parseAlexaSound decide whether the row
     * shows and whether it is checked.
     */
    private void queryAlexaSound(){
        if(device == null){
            return;
        }
        AlexaActions.getDeviceAlexaSound(device, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.e("AMAZON-ALEXA","getDeviceAlexaSound onFailed:" + e.getLocalizedMessage());
                responseCount++;
                checkLoadComplete();
            }

            @Override
            public void onSuccess(Object result) {
                // A null reply goes through onFailure, which counts it. This return skips the
                // count below, so the reply is counted only once.
                if(result == null){
                    onFailure(new Exception("response is null"));
                    return;
                }
                responseCount++;
                ResponseData r = (ResponseData)result;
                soundSetting = r.body;
                Logger2.e("AMAZON-ALEXA","getDeviceAlexaSound onSuccess:" + soundSetting);
                parseAlexaSound(soundSetting);
                checkLoadComplete();
            }
        });
    }

    /**
     * -1 until a reply carries have_prompt, then 0 or 1. A switch flip sends (promptSetting+1)%2,
     * so 1 gives 0, and 0 or -1 gives 1.
     */
    int promptSetting = -1;
    /**
     * The first matching branch wins: a MUZO Home project hides the row; a required but unchecked
     * access pin hides it; otherwise, if promptSettingEnabled or hands_free is 1, the row shows
     * only when have_prompt is present. Example: {"hands_free":1,"have_prompt":0} with neither
     * flag set shows the row unchecked and sets promptSetting to 0.
     */
    private void parseAlexaSound(String value){
        try {
            JSONObject root = new JSONObject(value);
            int handsFree = -1;
            if(root.has("hands_free")){
                handsFree = root.getInt("hands_free");
            }
            boolean bPrompt = false;
            if (root.has("have_prompt")) {
                bPrompt = true;
                promptSetting = root.getInt("have_prompt");
            }
            if(device != null && DeviceProperty.isMUZOHomeProject(device.devStatus.project)){
                setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
            } else if (AppConfig.accessPinRequired && device != null && device.checkAccessPin == false) {
                setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
            } else if (AppConfig.promptSettingEnabled) {
                if (bPrompt) {
                    setItemVisible(true, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
                    setRequestSoundChecked(promptSetting == 1);
                } else {
                    setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
                }
            } else if(handsFree == 1){
                if(bPrompt) {
                    setItemVisible(true, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
                    setRequestSoundChecked(promptSetting == 1);
                }else{
                    setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
                }
            }else{
                setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND);
        }
    }


    
    /**
     * Applies the card colors and the back icon. It must run after titleView is found, because
     * that field is used without a null check.
     */
    public void initPageView(View view) {
        // When the view passed in is contentLayout, as initViews does, the cardBgColor set below
        // replaces this white.
        view.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.white));
        titleView.setTextColor(ThemeColors.cardTextColor);
        if(headerView != null){
            headerView.setBackgroundColor(ThemeColors.cardColor);
        }


        if(contentLayout != null){
            contentLayout.setBackgroundColor(ThemeColors.cardBgColor);
        }

        // A state drawable with one image and color for the normal state and another for the
        // pressed state.
        Drawable backDrawable = SkinResources2.getStateDrawable(WAApplication.instance, "global_back_default_an", ThemeColors.menuColor,"global_back_highlighted_an", ThemeColors.menuGrayColor);
        if(backDrawable != null && backButton != null){
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
            // from the drawable's minimum size.
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            backButton.setCompoundDrawables(backDrawable,null,null,null);
            backButton.setBackground(null);
        }

        // Moves the back container to the left edge and puts the title directly to its right, each
        // vertically centered.
        if(AppConfig.useBackLayout){
            View v = view.findViewById(R.id.rl_back);
            if(v != null){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                v.setLayoutParams(params);
            }

            v = view.findViewById(R.id.vtitle);
            if(v != null)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * The order matters: initViews creates the adapter and views that bindListeners uses, and
     * applyTheme overrides the colors set inside initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alexa_settings_layout);
        initViews();
        bindListeners();
        applyTheme();
    }

    /**
     * Clearing the static device makes a later launch without setDeviceItem find null, so its
     * queries return early. Removing handler work drops pending refreshes and a pending delayed
     * beta reconnect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(device != null){
            device = null;
        }
        if(uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.registerScreen(this);
    }

    
    /**
     * Wires the back button and the row callbacks. Switch flips send values to the device; row
     * clicks open dialogs or other pages.
     */
    public void bindListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
        adapter.setOnCheckListener(new SettingItemAdapter.OnCheckListener() {
            @Override
            public void onCheckChanged(int index, AlexaSettingItem item) {
                if(item.getId() == AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND){
                    // The value sent comes from the last known device setting, not from the
                    // checkbox; the row is marked at once and the request callbacks fix it
                    // afterwards.
                    setRequestSound((promptSetting+1)%2);
                    setRequestSoundChecked(item.isInChecked());
                }else if(item.getId() == AlexaSettingItem.SETTINGITEM_ID.ID_VOICE_CONTROL){
                    setVoiceControl(item.isInChecked());
                    setVoiceControlChecked(item.isInChecked());
                }else if(item.getId() == AlexaSettingItem.SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA){
                    setAlexaBetaEnable(item.isInChecked());
                    setAlexaBetaChecked(item.isInChecked());
                }else if(item.getId() == AlexaSettingItem.SETTINGITEM_ID.ID_SOFT_MUTE){
                    // The opposite of the last known device state is sent. The initial "-1" counts
                    // as not "1", so the first flip sends "1".
                    if (softMuteState.equals("1")) {
                        setSoftMute("0");
                    }else{
                        setSoftMute("1");
                    }
                    setSoftMuteChecked(item.isInChecked());
                } else if (item.getId() == AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC) {
                    // Same scheme as soft mute, using avsMusicState.
                    if(avsMusicState.equals("1")){
                        setAvsMusicHdEnable("0");
                    }else{
                        setAvsMusicHdEnable("1");
                    }

                    setAvsMusicChecked(item.isInChecked());
                }
            }
        });
        adapter.setOnItemClickListener(new SettingItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, AlexaSettingItem item) {
                AlexaSettingItem.SETTINGITEM_ID id = item.getId();
                // Clicks on the language row do nothing when skills are enabled and languageLocked
                // is set.
                if(id == AlexaSettingItem.SETTINGITEM_ID.ID_LAN){
                    if(AppConfig.alexaSkillEnabled && AppConfig.languageLocked){
                        return;
                    }
                    showLanguageDialog();
                }else if(id == AlexaSettingItem.SETTINGITEM_ID.ID_ENABLE_SKILL){
                    // Open the account login page
                    Intent intent = new Intent(AlexaSettingsActivity.this, AccountLoginActivity.class);
                    // Extras that tell the login page where it was opened from, which device to
                    // use and which fragment tag to show.
                    intent.putExtra("IOT_FROM_LOCAL_SETTING", true);
                    intent.putExtra("IOT_CURRENT_DEVICE", device);
                    intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                    AlexaSettingsActivity.this.startActivity(intent);

                }else if(id == AlexaSettingItem.SETTINGITEM_ID.ID_DEVICE_LIST){
                    // The device is passed through a static setter, which must be called before
                    // the activity starts.
                    CloudDeviceListActivity.setDevice(device);
                    Intent intent = new Intent(AlexaSettingsActivity.this, CloudDeviceListActivity.class);
                    AlexaSettingsActivity.this.startActivity(intent);
                }
                else if(id == AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND){

                }
                else if(id == AlexaSettingItem.SETTINGITEM_ID.ID_VOICE_CONTROL){

                }
            }
        });
    }

    /**
     * Asks the user to confirm a type 1 language before applying it. Confirming applies it and
     * closes both the picker and this dialog; cancelling closes only this dialog.
     */
    private void confirmLanguage(AlexaLanItem lan){
        MessageDlgItem dlgItem = new MessageDlgItem();
        dlgItem.activity = this;
        dlgItem.btnConfimColor = ThemeColors.selectedColor;
        dlgItem.btnCancelColor = ThemeColors.selectedColor;
        dlgItem.btnCancelText = SkinResources2.getString("alexa_Cancel");
        dlgItem.btnConfimText = SkinResources2.getString("alexa_OK");
        dlgItem.message = "The selected Alexa language is not supported in this country. As a result, some Alexa capabilities, skills, music, and content may be un-available. Are you sure you want to select this language?";
        dlgItem.title = SkinResources2.getString("Change Alexa\u2019s Language");

        DialogHelper.showConfirmDialog(dlgItem, new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                applyLanguage(lan);
                if(languageDialog != null){
                    languageDialog.dismiss();
                }
                DialogHelper.dismiss();
            }

            @Override
            public void onCancel() {
                DialogHelper.dismiss();
            }
        });
    }
    /**
     * When an access pin is required but not checked, only a toast is shown.
     */
    private void showLanguageDialog(){
        if(AppConfig.accessPinRequired && device.checkAccessPin ==false){
            ToastUtils.showLong(PermissionMessages.noPermissionTip);
            return;
        }
        languageDialog  = new AlexaLanguageDialog(this, device, new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(AlexaLanItem lan) {
                // Type 1 languages go through a confirmation; all others are applied directly, and
                // applyLanguage ignores type 2.
                if(lan.type == 1){
                    confirmLanguage(lan);
                }else{
                    applyLanguage(lan);
                }
            }


        });
        languageDialog.show();
    }

    /**
     * A type 2 item or an empty code sends nothing. With the country API, a successful language
     * set is followed by setAlexaCountry, which hides the dialog and re-queries; otherwise this
     * callback shows a toast, re-queries and hides the dialog.
     */
    private void applyLanguage(AlexaLanItem lan){
        if(device == null){
            return;
        }
        String language = lan.code;
        if(lan.type == 2){
            return;
        }
        if(!TextUtils.isEmpty(language)){
            WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("adddevice_Setting____"));
            AlexaActions.setAlexaLanguage(device, language, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    WAApplication.instance.showToast(AlexaSettingsActivity.this,true,SkinResources2.getString("adddevice_Set_fail"));
                    // Re-querying after a failure restores the row from what the device actually
                    // holds.
                    queryAlexaLanguage();
                    WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                }

                @Override
                public void onSuccess(Object arg0) {
                    if(AppConfig.countryApiEnabled){
                        setAlexaCountry(lan.country);
                    }else{
                        WAApplication.instance.showToast(AlexaSettingsActivity.this,true,SkinResources2.getString("adddevice_Successfully_Set"));
                        queryAlexaLanguage();
                        WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);

                    }
                }
            });
        }
    }

    /**
     * A null device or country only hides the loading dialog opened by applyLanguage.
     */
    public void setAlexaCountry(String country){
        if(device == null || country == null){
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            return;
        }
        Log.i("SSSFFGG","country=" + country);
        // An empty country is sent to the device as the literal "unknown command".
        if(TextUtils.isEmpty(country)){
            country = "unknown command";
        }
        AlexaActions.setAlexaCountry(device, country, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                queryAlexaLanguage();
                Logger2.e("AMAZON-ALEXA","setAlexaCountry onFailure:" + e);
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
            }

            @Override
            public void onSuccess(final Object arg0) {
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                // The re-query runs even when the reply is null, so the language row always
                // reflects the device.
                queryAlexaLanguage();
                if(arg0 == null){
                    return;
                }
                ResponseData r = (ResponseData)arg0;
                Logger2.e("AMAZON-ALEXA","setAlexaCountry onSuccess arg0:" + r.body);
            }
        });
    }

    /**
     * Shows a 15000 ms timed loading dialog. On success it waits 3000 ms, reconnects the device by
     * uuid and closes this page. A local reference to the device is used because finish leads to
     * onDestroy, which clears the static field.
     */
    private void setAlexaBetaEnable(boolean enable){
        if(device == null){
            return;
        }
        WAApplication.instance.showTimedLoading(this,15000L, SkinResources2.getString("setting_Please_wait"));
        DeviceItem item = device;
        DeviceActions.setAlexaBetaEnable(item, enable ? 1 : 0, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                if(e != null) {
                    Logger2.e("AMAZON-ALEXA", "setAmazonAlexaEnableBetaId failed:" + e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                if(arg0 == null){
                    // A null reply is treated as a failure; onFailure checks e for null before
                    // logging.
                    onFailure(null);
                    return;
                }
                ResponseData r = (ResponseData)arg0;
                Logger2.e("AMAZON-ALEXA", "setAmazonAlexaEnableBetaId onSuccess:" + r.body);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                        WAApplication.mainService.connectDevice(item.uuid);
                        finish();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Updates only the first language row, but posts a refresh even when no row matches.
     */
    private void setLanguageItem(boolean bInEnable, String languageText){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i< settingItems.size(); i++){
            AlexaSettingItem lan = settingItems.get(i);
            if(lan.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_LAN)){
                lan.setInEnable(bInEnable);
                lan.setDesc(languageText);
                break;
            }
        }
        uiHandler.sendEmptyMessage(0);

    }

    /**
     * The description follows the state: "Always ON" when enabled, "only when sound bar is ON"
     * otherwise. A refresh is posted even when no row matches.
     */
    private void setVoiceControlChecked(boolean enabled){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem voiceControl = settingItems.get(i);
            if(!voiceControl.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_VOICE_CONTROL)){
                continue;
            }
            voiceControl.setInChecked(enabled);
            if(enabled){
                voiceControl.setDesc(SkinResources2.getString("alexa_Always_ON"));
            }else{
                voiceControl.setDesc(SkinResources2.getString("alexa_ON_only_when_sound_bar_is_ON"));
            }
            break;
        }
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * This and the next three setters change only the checked flag and post no refresh; their
     * callers either post one or rely on the next refresh.
     */
    private void setAlexaBetaChecked(boolean enabled){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem tmpItem = settingItems.get(i);
            if(!tmpItem.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA)){
                continue;
            }

            tmpItem.setInChecked(enabled);
            break;
        }
    }

    private void setSoftMuteChecked(boolean enabled){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem softMute = settingItems.get(i);
            if(!softMute.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_SOFT_MUTE)){
                continue;
            }
            softMute.setInChecked(enabled);
            break;
        }
    }


    private void setAvsMusicChecked(boolean enabled){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem tmpItem = settingItems.get(i);
            if(!tmpItem.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC)){
                continue;
            }

            tmpItem.setInChecked(enabled);
            break;
        }
    }

    private void setRequestSoundChecked(boolean enabled){

        if(settingItems == null || settingItems.size() == 0){
            return;
        }

        for(int i = 0; i < settingItems.size(); i++){
            AlexaSettingItem requestSound = settingItems.get(i);
            if(!requestSound.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND)){
                continue;
            }

            requestSound.setInChecked(enabled);
            break;
        }
    }

    /**
     * Requires the static device, but sends the command to WAApplication's selectedDevice. A null
     * selectedDevice closes the dialog and sends nothing.
     */
    private void setVoiceControl(boolean isOpen){
        if(device == null){
            return;
        }
        WAApplication.instance.showTimedLoading(this,15000L,SkinResources2.getString("alexa_Successfully_Set"));
        DeviceItem item = WAApplication.instance.selectedDevice;
        if(item == null){
            WAApplication.instance.toggleLoadingDialog(this,false,null);
            return;
        }
        // The on/off value goes out as "1" or "0" under the "voice control" key.
        String data = CommandBuilder.buildCommand("voice control",isOpen ? "1" : "0");
        DeviceActions.setVoiceControlData(item, data, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if(e != null){
                    Logger2.e("AMAZON-ALEXA", "setYamahaData failed:" + e.getMessage());
                }
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this,false,null);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this,false,null);
                // A null reply is routed to onFailure, which allows a null exception.
                if(arg0 == null){
                    onFailure(null);
                    return;
                }
                ResponseData r = (ResponseData)arg0;
                Logger2.e("AMAZON-ALEXA", "setYamahaData onSuccess:" + r.body);
            }
        });
    }

    /**
     * "-1" until the first reply, then "1" when muted and "0" otherwise; bindListeners flips
     * against this value.
     */
    String softMuteState = "-1";
    /**
     * Reads the soft-mute state; its reply runs checkLoadComplete without adding to responseCount.
     */
    private void querySoftMute(){
        if(device == null){
            return;
        }
        DeviceActions.getSoftMute(device, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Logger2.e("AMAZON-ALEXA","getSoftMute onFailed:" + e);
                checkLoadComplete();

            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                if(arg0 == null){
                    onFailure(null);
                    return;
                }
                ResponseData r = (ResponseData)arg0;
                String value = r.body;

                // Only exactly "1" counts as muted; empty, "0" or any other body counts as
                // unmuted.
                if(!TextUtils.isEmpty(value) && value.equals("1")){
                    softMuteState = "1";
                    setSoftMuteChecked(true);
                }else{
                    softMuteState = "0";
                    setSoftMuteChecked(false);
                }
                Logger2.e("AMAZON-ALEXA","getSoftMute onSuccess:" + value);
                checkLoadComplete();
            }
        });
    }

    /**
     * Posts one refresh if a soft-mute row exists, so setSoftMuteChecked changes reach the screen.
     */
    private void refreshSoftMuteItem(){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i< settingItems.size(); i++){
            AlexaSettingItem requestSound = settingItems.get(i);
            if(requestSound.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_SOFT_MUTE)){
                uiHandler.sendEmptyMessage(0);
                break;
            }

        }
    }

    /**
     * "-1" until the first reply, then "1" or "0", mirroring the device's Music HD setting.
     */
    String avsMusicState = "-1";
    /**
     * Shows the Music HD row only when the device answers the query; a failure, a null reply or
     * "unknown command" hides it.
     */
    private void queryAvsMusicEnable() {
        if (device == null) {
            return;
        }

        DeviceActions.getAvsMusicHdEnable(device, new ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                // Null and "unknown command" replies are routed here before the success path
                // counts, so each reply adds exactly one.
                responseCount++;
                Logger2.e("AMAZON-ALEXA", "getAvsMusicHDEnable onFailed:" + e.getLocalizedMessage());
                checkLoadComplete();
                setItemVisible(false, AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);

                if (arg0 == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }

                ResponseData r = (ResponseData) arg0;
                String value = r.body;

                if(value.equals("unknown command")){
                    onFailure(new Exception("unknown command"));
                    return;
                }

                responseCount++;
                setItemVisible(true, AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC);
                // Only the exact body "AvsMusicHDEnable:1" counts as enabled; any other body
                // counts as disabled.
                if (!TextUtils.isEmpty(value) && value.equals("AvsMusicHDEnable:1")) {
                    setAvsMusicChecked(true);
                    avsMusicState = "1";
                } else {
                    setAvsMusicChecked(false);
                    avsMusicState = "0";
                }
                Logger2.e("AMAZON-ALEXA", "getAvsMusicHDEnable onSuccess:" + value);
                checkLoadComplete();
            }
        });
    }


    /**
     * On failure the row goes back to the opposite of what was sent, e.g. a failed "0" leaves it
     * checked. On success softMuteState takes the sent value. Both paths refresh through
     * refreshRequestSoundItem, which posts only while a request-sound row exists.
     */
    private void setSoftMute(String state){
        if(device == null){
            return;
        }

        WAApplication.instance.toggleLoadingDialog(this,true,SkinResources2.getString("alexa_Successfully_Set"));
        DeviceActions.setSoftMute(device, state, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.e("AMAZON-ALEXA","setSoftMute e:" + e);
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                if(state.equals("0")){
                    setSoftMuteChecked(true);
                }else if(state.equals("1")){
                    setSoftMuteChecked(false);
                }
                refreshRequestSoundItem();
            }

            @Override
            public void onSuccess(Object arg0) {
                Logger2.e("AMAZON-ALEXA","setSoftMute response:" + arg0);

                softMuteState = state;
                if(state.equals("0")){
                    setSoftMuteChecked(false);
                }else if(state.equals("1")){
                    setSoftMuteChecked(true);
                }
                refreshRequestSoundItem();
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
            }
        });
    }

    /**
     * Same pattern as setSoftMute for Music HD: a failure resets the row, a success stores the
     * state in avsMusicState, and both paths post a refresh.
     */
    private void setAvsMusicHdEnable(String state) {
        if (device == null) {
            return;
        }

        WAApplication.instance.toggleLoadingDialog(this, true, null);
        DeviceActions.setAvsMusicHdEnable(device, state, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Logger2.e("AMAZON-ALEXA", "setAvsMusicHDEnable e:" + e);
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                if (state.equals("0")) {
                    setAvsMusicChecked(true);
                } else if (state.equals("1")) {
                    setAvsMusicChecked(false);
                }
                refreshAvsMusicItem();
            }

            @Override
            public void onSuccess(Object arg0) {

                // A null reply is treated as a failure, so the row is reset.
                if (arg0 == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }

                ResponseData r = (ResponseData) arg0;
                Logger2.e("AMAZON-ALEXA", "setAvsMusicHDEnable response:" + r.body);

                avsMusicState = state;
                if (state.equals("0")) {
                    setAvsMusicChecked(false);
                } else if (state.equals("1")) {
                    setAvsMusicChecked(true);
                }
                refreshAvsMusicItem();
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
            }
        });
    }


    /**
     * promptValue is 0 or 1. A failure resets the row to the opposite, and a success stores the
     * value in promptSetting so the next flip sends the other value.
     */
    private void setRequestSound(int promptValue){
        if(device == null){
            return;
        }

        WAApplication.instance.toggleLoadingDialog(this,true,SkinResources2.getString("alexa_Successfully_Set"));
        AlexaActions.setRequestSoundPrompt(device, promptValue, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
                if(promptValue == 0){
                    setRequestSoundChecked(true);
                }else if(promptValue == 1){
                    setRequestSoundChecked(false);
                }
                refreshRequestSoundItem();
            }

            @Override
            public void onSuccess(Object arg0) {
                promptSetting = promptValue;
                if(promptValue == 0){
                    setRequestSoundChecked(false);
                }else if(promptValue == 1){
                    setRequestSoundChecked(true);
                }
                refreshRequestSoundItem();
                WAApplication.instance.toggleLoadingDialog(AlexaSettingsActivity.this, false, null);
            }
        });
    }

    /**
     * Posts one refresh if a request-sound row exists; the soft-mute and request-sound setters
     * also use it to redraw the list.
     */
    public void refreshRequestSoundItem(){
        if(settingItems == null || settingItems.size() == 0){
            return;
        }
        for(int i = 0; i< settingItems.size(); i++){
            AlexaSettingItem requestSound = settingItems.get(i);
            if(requestSound.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND)){
                uiHandler.sendEmptyMessage(0);
                break;
            }

        }
    }

    /**
     * Posts one refresh if a Music HD row exists.
     */
    public void refreshAvsMusicItem() {
        if (settingItems == null || settingItems.size() == 0) {
            return;
        }
        for (int i = 0; i < settingItems.size(); i++) {
            AlexaSettingItem requestSound = settingItems.get(i);
            if (requestSound.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_AVS_MUSIC)) {
                uiHandler.sendEmptyMessage(0);
                break;
            }

        }
    }

    /**
     * Returns a new list each call, keeping only rows whose bVisible is set and keeping their
     * order; an empty list when settingItems is null.
     */
    private List<AlexaSettingItem> getVisibleItems(){
        List<AlexaSettingItem> items = new ArrayList<>();
        if(settingItems != null){
            for(AlexaSettingItem item : settingItems){
                if(item.isbVisible()){
                    items.add(item);
                }
            }
        }
        return items;
    }

    private void onBackClicked(View v)
    {
        finish();
    }
}
