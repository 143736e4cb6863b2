/*
 * Lets the user pick or type a new name for the app's selected device, checks it, sends it to the
 * device and then moves setup on to its next screen. The edit box's text watcher keeps
 * AliasListAdapter's selected name equal to the typed text, and validateAndRename and
 * saveWithoutCloud read the name from the adapter. The plain path runs validateAndRename,
 * renameDevice, continueSetup and finishSetup. With the IoT light project and cloud enabled it
 * runs saveWithoutCloud and checkCloudName, can pass through autoEnableAlexa and
 * checkIotDeviceName, and reaches renameDevice, then bindIotDevice and updateIotDevice. Flags such
 * as nameChanged, oldName, cloudRenameAllowed and alexaAccountEnabled carry state across these
 * asynchronous steps, and finishSetup reads them to pick the next screen.
 */
package com.zentalia.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.alexa.AlexaActivity;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.font.LPFontUtils;
import com.voice.alexa.account.AlexaAccountManager;
import com.voice.alexa.account.AlexaCallback;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotControlManager;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.NameValidator;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.InputDialog2;
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableManager;
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer;
import com.galsaza.view.iotaccountcontrol.helper.IotRegistHelper;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.light.FragRoutineSetTime;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重命名页
 */
public class RenameActivity extends Activity {
    /**
     * Log tag passed to LogManager for this activity's own messages.
     */
    private static final String TAG = "MUZO-UI";

    /**
     * Starts true and is set false by checkCloudName when the device has no player service, or
     * when its Alexa user info fails, lacks a result or is not logged in; renameDevice then ends
     * the cloud path with finishSetup instead of bindIotDevice.
     */
    private boolean alexaAccountEnabled = true;
    /**
     * Set false when a rename reply body equals "operation not allowed" in any casing; finishSetup
     * then writes oldName back onto the selected device.
     */
    private boolean cloudRenameAllowed = true;
    /**
     * Set by validateAndRename and saveWithoutCloud before any later step. continueSetup uses it
     * to decide whether to raise and hide its own loading dialog, and whether onShowSwitch also
     * binds the device to the IoT cloud.
     */
    private boolean nameChanged = false;
    /**
     * Device name before the rename, saved just before renameDevice or checkCloudName runs; it is
     * restored after a refused rename and sent to the IoT bind as the old device name.
     */
    private String oldName = "";
    /**
     * Main-looper handler that delays finish() by 200 ms after another activity is started or an
     * event is posted.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private EditText nameEdit;
    private TextView tipsText;
    private TextView recommendedText;
    private ImageView clearButton;
    private TextView infoLabel;
    private ListView nameList;
    private TextView titleView;
    private Button nextButton;
    private Button backButton;
    private Button saveButton;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;
    /**
     * Recommended names read from the skin string array in initViews; an entry equal to the
     * current name is not listed again.
     */
    String[] recommendedNames;
    private AliasListAdapter nameAdapter;
    /**
     * True when the starting intent carries a "fromOption" extra of any value. It shows the back
     * button, makes the IoT light project label the save button with the finish string, and in the
     * post-rename login branch closes the screen instead of opening account login.
     */
    private boolean fromOption = false;
    /**
     * Read from the "fromEZLink" extra; after a master rename it opens the login screen on its
     * "BEFORE LOGIN" page and is forwarded to that screen.
     */
    private boolean fromEzLink = false;
    /**
     * Keeps continueSetup from opening the routine time screen more than once per activity
     * instance.
     */
    private boolean routinesShown = false;
    /**
     * Set once a RoutineEventMessage arrives; openAlexa then posts an event instead of starting
     * AlexaActivity itself.
     */
    private boolean fromRoutineEvent = false;
    /**
     * Guards the non-IoT-light part of finishSetup, so its navigation runs only once even when
     * several callbacks reach it.
     */
    private boolean setupFinished = false;
    /**
     * These three hold finishSetup's latest arguments; openAlexa reads the switch flag and the
     * profile.
     */
    private boolean alexaSucceeded = false;
    private boolean alexaSwitchOn = false;
    private AlexaProfileInfo alexaProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two layouts are looked up through the same view ids in initViews.
        if (AppConfig.muzo2Style) {
            setContentView(R.layout.activity_rename_muzo2);
        } else {
            setContentView(R.layout.activity_rename);
        }
        ViewUtils.initStatusBar(this);
        Intent starter = getIntent();
        // The extras are read before initViews and refreshTheme, which use fromOption for the back
        // button and the save button label.
        fromEzLink = starter.getBooleanExtra("fromEZLink", false);
        if (starter.hasExtra("fromOption")) {
            fromOption = true;
        }

        // Registration lets OnRoutineEventMessage receive routine events while the activity
        // exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initViews();
        refreshTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status bar fitting is applied again on each resume, not only at creation.
        ViewUtils.fitStatusBar(rootLayout, true);
    }

    public void initViews() {
        // With no selected device the method returns before any lookup, so every view field and
        // nameAdapter stay null.
        DeviceItem current = getCurrentDevice();
        if (current == null) {
            return;
        }
        headerLayout = (RelativeLayout) findViewById(R.id.vheader);
        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        rootLayout = (RelativeLayout) findViewById(R.id.vroot);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (Button) findViewById(R.id.img_more);
        nameList = (ListView) findViewById(R.id.list_names);
        nextButton = (Button) findViewById(R.id.btn_next);
        backButton = (Button) findViewById(R.id.img_back);
        nameEdit = (EditText) findViewById(R.id.vedit1);
        tipsText = (TextView) findViewById(R.id.vtxt_tips);
        recommendedText = (TextView) findViewById(R.id.vtxt22);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        if (tipsText != null) {
            if (AppConfig.iotLightProject) {
                tipsText.setText(SkinResources2.getString("adddevice_Custom___"));
            } else {
                tipsText.setText(SkinResources2.getString("newadddevice_My_name"));
            }
        }
        if (recommendedText != null) {
            recommendedText.setText(SkinResources2.getString("newadddevice_Recommended_name_"));
        }

        if (fromOption) {
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                // The back arrow is wrapped and given a pressed/normal tint list, and the button
                // text is cleared so only the drawable shows.
                Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_arrow_l);
                Drawable clampBack = SkinResources2.wrapDrawable(backDrawable);
                clampBack = SkinResources2.applyTintList(clampBack, SkinResources2.createPressedColorStateList(ThemeColors.sliderTextColor, ThemeColors.hintColor));
                backButton.setText("");
                if (clampBack != null) {
                    backButton.setBackground(clampBack);
                }
            }
        }

        // Only the IoT light project shows the label warning about words that can break voice
        // control.
        if (AppConfig.iotLightProject) {
            infoLabel = (TextView) findViewById(R.id.vtxt_info_lable);
            if (infoLabel != null) {
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.setText(SkinResources2.getString("Don't rename the device with the words \"Light\" and \"Fan\", as this may invalidate the voice control commands"));
            }
        }

        if (titleView != null) {
            titleView.setText(SkinResources2.getString("Device Name"));
            LPFontUtils.getInstance().applyFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Title);
        }

        if (nameList != null) {
            // Row order matters: in the classic style row 0 is the custom entry that
            // onNameItemClick turns into the custom-name dialog, then the current name, then the
            // recommended names. For current "Kitchen" and recommended ["Kitchen", "Bedroom"], the
            // rows are [custom, "Kitchen", "Bedroom"]; in muzo2 style they are ["Kitchen",
            // "Bedroom"].
            List<String> nameTag = new ArrayList<>();
            if (!AppConfig.muzo2Style) {
                nameTag.add(SkinResources2.getString("adddevice_Custom___"));
            }
            String current_name = current.getSpeakerName();
            nameTag.add(current_name);
            recommendedNames = SkinResources2.getStringArray("devicemanage_devicerename_list_002");
            if (recommendedNames != null && recommendedNames.length > 0) {
                for (String s : recommendedNames) {
                    // Only an exact, case-sensitive match with the current name is skipped, so
                    // "kitchen" would still be listed beside "Kitchen".
                    if (!current_name.equals(s)) {
                        nameTag.add(s);
                    }
                }
            }

            nameAdapter = new AliasListAdapter(nameTag);
            // Selection and edit box both start at the current name; the text watcher is attached
            // further down, so this setText does not reach it.
            nameAdapter.setSelectedName(current_name);
            if (nameEdit != null) {
                nameEdit.setHint(SkinResources2.getString("adddevice_Please_enter_name"));
                nameEdit.setText(current_name);
            }
            nameList.setAdapter(nameAdapter);
            nameList.setOnItemClickListener((parent, view, position, id) -> onNameItemClick(parent, view, position, id));
        }

        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClick(view));
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(view -> onSaveClick(view));
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(view -> onNextClick(view));
        }

        if (nameEdit != null) {
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke makes the typed text the adapter's selected name, so the
                    // check mark appears only on a row equal to the text and validateAndRename
                    // uses the box text as typed.
                    if (nameAdapter != null) {
                        nameAdapter.setSelectedName(nameEdit.getText().toString());
                        nameAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nameEdit != null) {
                        // Emptying the box also clears the selection through the watcher; the box
                        // then takes focus and the input method is asked to show the keyboard.
                        nameEdit.setText("");
                        nameEdit.requestFocus();
                        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMgr.showSoftInput(nameEdit, 2);
                        inputMgr.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            });
        }
    }

    /**
     * Two passes decide. In the live device list, compared case-sensitively, the first device with
     * that exact non-empty name decides: if it has the selected device's uuid the result is false
     * at once, otherwise true. The cached device list is then compared ignoring case, with no uuid
     * exception. A null name returns false, and an item whose access throws is skipped. Example:
     * typing "Den" while another live device is named "Den" returns true.
     */
    public boolean isNameTaken(String name) {
        boolean ret = false;

        if (name == null)
            return ret;

        List<DeviceItem> arrDevices = DeviceManager2.getInstance().getDeviceList();
        DeviceItem[] SavedDevice = DeviceCacheService.getInstance().getDevices().toArray(new DeviceItem[0]);
        DeviceItem current = getCurrentDevice();

        for (int i = 0; i < arrDevices.size(); i++) {
            try {
                DeviceItem item = arrDevices.get(i);
                if (item != null && item.Name.length() > 0 && name.equals(item.Name)) {
                    if (current != null && current.uuid.equals(item.uuid)) {
                        return false;
                    }

                    return true;
                }
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < SavedDevice.length; ++i) {
            try {
                DeviceItem item = SavedDevice[i];
                if (item != null && item.Name.length() > 0 && name.equalsIgnoreCase(item.Name)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    private void onNameItemClick(AdapterView parent, View view, int position, long id) {
        // In the classic style row 0 is the custom entry, which opens the input dialog instead of
        // selecting a name.
        if (position == 0 && !AppConfig.muzo2Style) {
            showCustomNameDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tapped name becomes the selection and is copied into the edit box with
                    // the cursor at its end; that setText also runs the watcher, which sets the
                    // same selection again.
                    nameAdapter.setSelectedName((String) nameAdapter.getItem(position));
                    nameAdapter.notifyDataSetChanged();

                    runOnUiThread(() -> {
                        if (nameEdit != null) {
                            nameEdit.setText((String) nameAdapter.getItem(position));
                            nameEdit.setSelection(((String) nameAdapter.getItem(position)).length());
                        }
                    });
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        if (nameEdit != null) {
            // The checks use the trimmed box text. The byte limit counts the platform default
            // encoding, UTF-8 on Android, so 32 ASCII letters pass while 11 CJK characters (33
            // bytes) do not. The empty case only shows a dialog whose two buttons both dismiss it.
            String asciiName = nameEdit.getText().toString().trim();
            byte[] nameBytes = asciiName.getBytes();
            if (TextUtils.isEmpty(asciiName)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(SkinResources2.getString("adddevice_Hint"));
                confirmDialog.setButtons(SkinResources2.getString("devicelist_Confirm"), SkinResources2.getString("devicelist_Cancel"));
                confirmDialog.setListener(new ConfirmDialog.OnDialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();

                return;
            } else if (nameBytes.length > 32) {
                String warn = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
                WAApplication.instance.showToast(this, true, warn);
                return;
            } else if (NameValidator.hasInvalidChars(asciiName)) {
                String warn = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                WAApplication.instance.showToast(this, true, warn);
                return;
            }
        }

        hideKeyboard();
        // Only the non-cloud path disables the tapped button; validateAndRename re-enables the
        // save and next buttons just when the name is taken.
        if (AppConfig.iotLightProject && AppConfig.iotCloudEnabled) {
            saveWithoutCloud();
        } else {
            view.setEnabled(false);
            validateAndRename();
        }
    }

    private void onNextClick(View view) {
        // Same dispatch as onSaveClick but without its field checks; renameDevice and
        // checkCloudName repeat the length and character checks later.
        if (AppConfig.iotLightProject && AppConfig.iotCloudEnabled) {
            saveWithoutCloud();
        } else {
            view.setEnabled(false);
            validateAndRename();
        }
    }

    /**
     * The profile is handed to AlexaActivity through a static setter before the screen starts.
     * After a routine event the screen is not started here; an EventMessage carrying the switch
     * flag and a start request is posted instead. Either way this activity finishes 200 ms later.
     */
    private void openAlexa() {
        Intent intent = new Intent(RenameActivity.this, AlexaActivity.class);
        if (alexaSwitchOn) {
            intent.putExtra("ZENTALIA_ALEXA_VIEW", "ZENTALIA_ALEXA_SWITCH");
        }
        AlexaActivity.setProfileInfo(alexaProfile);
        if (!fromRoutineEvent) {
            startActivity(intent);
        } else {
            FragRoutineSetTime.EventMessage message = new FragRoutineSetTime.EventMessage();
            message.setAlexaSwitch(alexaSwitchOn);
            message.setStartActivity(true);
            EventBus.getDefault().post(message);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    /**
     * The length and character checks run again here because onNextClick and the cloud path reach
     * this method without onSaveClick's checks. The character failure also hides the loading
     * dialog.
     */
    private void renameDevice(final DeviceItem current, String newName) {
        final String nextName = newName;
        if (nextName.getBytes().length > 32) {
            String warn = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
            WAApplication.instance.showToast(this, true, warn);
            return;
        } else if (NameValidator.hasInvalidChars(nextName)) {
            String warn = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
            WAApplication.instance.showToast(this, true, warn);
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            return;
        }

        if (current != null && !TextUtils.isEmpty(nextName)) {
            // The request depends on pendSlave: "slave" with renameSlaveDirectly set goes to
            // setSlaveName through the slave's master; "master", or "slave" without that flag,
            // goes to setMasterName; any other value sends no request, and only the local steps
            // after this block run.
            if (!"master".equals(current.pendSlave)
                    && (!"slave".equals(current.pendSlave) || WAApplication.instance.renameSlaveDirectly)) {
                if ("slave".equals(current.pendSlave)) {
                    // The slave comes from the device cache by uuid and its master from the live
                    // list by the slave's Router; if either lookup fails no request is sent.
                    DeviceItem realSlave = DeviceCacheService.getInstance().getDeviceByUuid(current.uuid);
                    DeviceItem realMaster = DeviceManager2.getInstance().getDeviceByRouter(current.Router);
                    if (realSlave != null && realMaster != null) {
                        WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("devicelist_Please_wait"));
                        DeviceActions2.setSlaveName(realMaster, realSlave, nextName, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);

                                if (object != null && object instanceof ResponseData) {
                                    ResponseData data = (ResponseData) object;
                                    LogManager.Logger2.log(TAG, "set slave name success body:" + data.body);
                                    String body = data.body.toLowerCase();
                                    // The reply body is lowercased first, so "Operation Not
                                    // Allowed" in any casing counts as a refusal. current.Name was
                                    // already changed after this block, so the refusal puts
                                    // oldName back.
                                    if (TextUtils.equals(body, "operation not allowed")) {
                                        cloudRenameAllowed = false;
                                        current.Name = oldName;
                                        String warn = SkinResources2.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app");
                                        WAApplication.instance.showToast(RenameActivity.this, true, warn);
                                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                                        return;
                                    }
                                }

                                // Any other reply, or one that is not ResponseData, keeps the new
                                // name.
                                current.Name = nextName;
                            }
                        });
                    }
                }
            } else {
                WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("devicelist_Please_wait"));
                DeviceActions2.setMasterName(current, nextName, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The master reply is checked the same way as the slave reply; a refusal
                        // clears cloudRenameAllowed and restores oldName.
                        if (object != null && object instanceof ResponseData) {
                            ResponseData data = (ResponseData) object;
                            LogManager.Logger2.log(TAG, "set master name success body:" + data.body);

                            String body = data.body.toLowerCase();
                            if (TextUtils.equals(body, "operation not allowed")) {
                                cloudRenameAllowed = false;
                                current.Name = oldName;
                                String warn = SkinResources2.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app");
                                WAApplication.instance.showToast(RenameActivity.this, true, warn);
                                WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                                return;
                            }
                        }

                        current.Name = nextName;

                        // This follow-up runs only with iotLoginAfterRename set, and only for a
                        // device whose mqtt_support is "1" with the cloud enabled. Coming from EZ
                        // link it opens account login at "BEFORE LOGIN". Coming from the option
                        // screen it finishes, posting a settings event in the IoT light project.
                        // Otherwise it opens account login at "CONNECT TO ALEXA".
                        if (AppConfig.iotLoginAfterRename) {
                            WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                            if (AppConfig.iotCloudEnabled && TextUtils.equals(current.devStatus.mqtt_support, "1")) {
                                if (fromEzLink) {
                                    Intent intent = new Intent(RenameActivity.this, AccountLoginActivity.class);
                                    intent.putExtra("IOT_CURRENT_DEVICE", current);
                                    intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                                    intent.putExtra("iot from easylink", fromEzLink);
                                    startActivity(intent);
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                } else {
                                    if (fromOption) {
                                        if (AppConfig.iotLightProject) {
                                            SettingOptionEventMessageItem data = new SettingOptionEventMessageItem();
                                            EventBus.getDefault().post(data);
                                        }

                                        finish();
                                        return;
                                    }

                                    Intent intent = new Intent(RenameActivity.this, AccountLoginActivity.class);
                                    intent.putExtra("IOT_CURRENT_DEVICE", current);
                                    intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                                    intent.putExtra("iot from easylink", fromEzLink);
                                    startActivity(intent);
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                }
                            }
                        }
                    }
                });
            }
        }

        // The local name and the light observers are updated at once, without waiting for the
        // device reply; the callbacks above later set Name again to nextName or, on refusal, to
        // oldName. The next setup step below also starts straight away.
        current.Name = nextName;
        DeviceChangeObservable.getInstance().notifyLightChanged();

        // On the IoT light cloud path the device is bound only while alexaAccountEnabled is still
        // true, otherwise finishSetup runs with no Alexa success; other projects move on to
        // routines and Alexa through continueSetup.
        if (AppConfig.iotLightProject && AppConfig.iotCloudEnabled) {
            LogManager.Logger2.log(TAG, "checkcloudname: alexaAccountEnable=" + alexaAccountEnabled);
            if (alexaAccountEnabled) {
                bindIotDevice(current);
            } else {
                finishSetup(false, false, null);
            }
        } else {
            continueSetup(current);
        }
    }

    private void validateAndRename() {
        // The name comes from the adapter's selection, which the watcher keeps equal to the edit
        // box and showCustomNameDialog may also set.
        DeviceItem device = getCurrentDevice();

        boolean nameTaken = isNameTaken(nameAdapter.getSelectedName());
        // A taken name re-enables both buttons, undoing the click handler's disable, and stops
        // here.
        if (nameTaken) {
            String warn = SkinResources2.getString("adddevice_Name_exists");
            WAApplication.instance.showToast(RenameActivity.this, true, warn);
            if (saveButton != null) {
                saveButton.setEnabled(true);
            }
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
            return;
        }

        // Only a non-empty name that differs from the device's current Name counts as a change and
        // goes to renameDevice with oldName saved; otherwise nameChanged is cleared and setup
        // continues with no request.
        if (device != null && nameAdapter != null
                && !TextUtils.isEmpty(nameAdapter.getSelectedName())
                && !nameAdapter.getSelectedName().equals(device.Name)) {
            nameChanged = true;
            oldName = device.Name;
            renameDevice(device, nameAdapter.getSelectedName());
        } else {
            nameChanged = false;
            continueSetup(device);
        }
    }

    /**
     * Both branches run the cloud check, even for an unchanged name. They differ only in
     * nameChanged.
     */
    private void saveWithoutCloud() {
        DeviceItem device = getCurrentDevice();

        if (device != null && nameAdapter != null
                && !TextUtils.isEmpty(nameAdapter.getSelectedName())
                && !nameAdapter.getSelectedName().equals(device.Name)) {
            nameChanged = true;
            oldName = device.Name;
            LogManager.Logger2.e(TAG, " setNoCloudRepeatName  有改名 ");
            checkCloudName(device, nameAdapter.getSelectedName());
        } else {
            nameChanged = false;
            if (device != null) {
                // Saving oldName for an unchanged name means bindIotDevice later sends the current
                // name as the old device name.
                oldName = device.Name;
            }
            LogManager.Logger2.e(TAG, " setNoCloudRepeatName  没有改名 ");
            checkCloudName(device, nameAdapter.getSelectedName());
        }
    }

    private void continueSetup(DeviceItem item) {
        // The routine screen opens on the first pass when the device has fewer than two routines
        // or LightAlarmUtils reports them not ready: one routine opens it, two ready routines skip
        // it. routinesShown keeps it from opening twice, and setup comes back here when a
        // RoutineEventMessage arrives.
        if (!routinesShown
                && (item.getRoutineInfos().size() < 2 || !LightAlarmUtils.Companion.isRoutineReady(item))) {
            routinesShown = true;
            Intent intent = new Intent(RenameActivity.this, ContainerActivity.class);
            intent.putExtra("FRAGMENT_TAG", "SET_ROUTINES_TIME");
            intent.putExtra("origin", "Setup");
            startActivity(intent);
            return;
        }

        // Devices that support Alexa have their Alexa state checked. With nameChanged false the
        // dialog is raised here; with it true the rename request already raised one, so
        // onProfileInfo and onFailure leave hiding it to finishSetup.
        if (item != null && item.devStatus != null && item.devStatus.isSupportAmazonAlexa()) {
            if (!nameChanged) {
                WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("devicelist_Please_wait"));
            }
            AlexaAccountManager.checkAlexaStatus(item, new AlexaCallback() {
                @Override
                public void onShowSwitch() {
                    // A switch result means Alexa success with the switch view; a changed name on
                    // an mqtt device with the cloud enabled is then also bound, after finishSetup
                    // has run.
                    WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    finishSetup(true, true, null);

                    if (AppConfig.iotCloudEnabled && TextUtils.equals(item.devStatus.mqtt_support, "1") && nameChanged) {
                        bindIotDevice(item);
                    }
                }

                // Profile info means Alexa success without the switch view; the profile is passed
                // on for openAlexa.
                @Override
                public void onProfileInfo(AlexaProfileInfo info) {
                    if (!nameChanged) {
                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    }
                    finishSetup(true, false, info);
                }

                // onComplete takes no action; only the other three callbacks move setup on.
                @Override
                public void onComplete() {
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!nameChanged) {
                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    }
                    finishSetup(false, false, null);
                }
            });
        } else {
            finishSetup(false, false, null);
        }
    }

    /**
     * Runs on the main thread. fromRoutineEvent is set first so openAlexa will post an event
     * instead of starting AlexaActivity, then setup resumes for the current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRoutineEventMessage(RoutineEventMessage message) {
        fromRoutineEvent = true;
        continueSetup(getCurrentDevice());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged; no request code is acted on.
        LogManager.Logger2.e(TAG, "activity result: " + requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling the superclass, so Activity's default onKeyDown
        // handling is skipped.
        return false;
    }

    /**
     * Applies ThemeColors to the views found by initViews; each view is null-checked because
     * initViews may have returned before looking any up.
     */
    private void applyTheme() {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.toolbarColor);
            ViewUtils.setStatusBarColor(this, true, ThemeColors.toolbarColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.listTextColor);
        }

        if (saveButton != null) {
            saveButton.setTextColor(ThemeColors.sliderTextColor);
            // Both branches clear the save button background; only the IoT light project opened
            // from options labels it with the finish string instead of next.
            if (AppConfig.iotLightProject) {
                saveButton.setBackground(null);
                if (fromOption) {
                    saveButton.setText(SkinResources2.getString("adddevice_Finish"));
                } else {
                    saveButton.setText(SkinResources2.getString("adddevice_Next"));
                }
            } else {
                saveButton.setBackground(null);
                saveButton.setText(SkinResources2.getString("adddevice_Next"));
            }
        }

        Drawable bg = null;
        // colorBackground selects a flat panel color; otherwise the content area shows the launch
        // image drawable.
        if (AppConfig.colorBackground) {
            bg = new ColorDrawable(ThemeColors.panelColor);
        } else {
            bg = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }

        if (bg != null) {
            if (contentLayout != null) {
                contentLayout.setBackground(bg);
            }
        }

        if (AppConfig.iotLightProject) {
            if (infoLabel != null) {
                infoLabel.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.linkColor));
            }
        }

        // The muzo2 style adds a 0.1-alpha edit background tint, 0.55-alpha hint and label colors,
        // a tinted clear icon and a tinted next-button background.
        if (AppConfig.muzo2Style) {
            if (nextButton != null) {
                nextButton.setText(SkinResources2.getString("adddevice_Next"));
            }
            if (nameEdit != null) {
                nameEdit.getBackground().setTint(SkinResources2.withAlpha(0.1f,ThemeColors.accentTintColor));
                nameEdit.setTextColor(ThemeColors.linkColor);
                nameEdit.setHintTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.linkColor));
            }
            if (tipsText != null) {
                tipsText.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.linkColor));
            }
            if (recommendedText != null) {
                recommendedText.setTextColor(SkinResources2.withAlpha(0.55f,ThemeColors.linkColor));
            }

            if (clearButton != null) {
                Drawable source = WAApplication.instance.getResources().getDrawable(R.drawable.rename_ed_clear_icon);
                Drawable finial = SkinResources2.tintDrawable(WAApplication.instance, source, ThemeColors.dividerColor);
                clearButton.setImageDrawable(finial);
            }

            if (nameList != null) {
                if (AppConfig.muzo2Style) {
                    nameList.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    nameList.setBackgroundColor(SkinResources2.withAlpha(0.8f,ThemeColors.panelColor));
                }
            }

            // The next button gets a wrapped btn_background drawable, tinted with the
            // selected/pressed color list when that list exists.
            ColorStateList stateList = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_background);
            Drawable clampDrawable = SkinResources2.wrapDrawable(drawable);
            if (stateList != null) {
                clampDrawable = SkinResources2.applyTintList(clampDrawable, stateList);
            }

            if (clampDrawable != null) {
                if (nextButton != null) {
                    nextButton.setBackground(clampDrawable);
                    nextButton.setTextColor(ThemeColors.subtitleColor);
                }
            }
        }
    }

    private void refreshTheme() {
        applyTheme();
    }

    private DeviceItem getCurrentDevice() {
        // Reads the application's selected device on every call, so each step sees whatever device
        // is selected at that moment; the result may be null.
        DeviceItem ret = WAApplication.instance.selectedDevice;
        return ret;
    }

    private void openCalibration() {
        // Opens the calibration fragment container and ends this screen straight away.
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "CALIBRATION");
        startActivity(intent);
        finish();
    }

    private void openChromecastEnable() {
        // The uuid stays an empty string when no device is selected; the intent also carries the
        // setup source for the target page.
        String uuid = "";
        DeviceItem selectedDevice = getCurrentDevice();
        if (selectedDevice != null) {
            uuid = selectedDevice.uuid;
        }

        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Chromecast built in enable service");
        intent.putExtra("Device_UUID", uuid);
        intent.putExtra("Opt_Source", DataFragInfo.Companion.getSetupSource());
        startActivity(intent);
        finish();
    }

    private void finishSetup(boolean alexaSucceeded, boolean alexaSwitchOn, AlexaProfileInfo profile) {
        DeviceItem item = getCurrentDevice();
        // A refused rename is undone here, before any navigation.
        if (!cloudRenameAllowed && item != null) {
            item.Name = oldName;
        }
        // The IoT light project posts a settings event and finishes on every call, ahead of the
        // setupFinished guard.
        if (AppConfig.iotLightProject) {
            SettingOptionEventMessageItem data = new SettingOptionEventMessageItem();
            EventBus.getDefault().post(data);
            finish();
            return;
        }

        WAApplication.instance.toggleLoadingDialog(this, false, null);
        // Outside the IoT light project only the first call navigates; later calls just hide the
        // dialog.
        if (setupFinished) {
            return;
        }
        setupFinished = true;
        this.alexaSucceeded = alexaSucceeded;
        this.alexaSwitchOn = alexaSwitchOn;
        alexaProfile = profile;

        // Routing: with muzoHomeCalibration on, an isMUZOHomeProject device opens calibration, and
        // an isMuzoProProject device opens openChromecastEnable, whatever the Alexa result.
        // Otherwise success opens openAlexa, and failure posts an EventMessage with switch and
        // start both false, then finishes.
        if (!alexaSucceeded) {
            if (AppConfig.muzoHomeCalibration && DeviceProperty.isMUZOHomeProject(item.project)) {
                openCalibration();
            } else {
                if (item != null && DeviceProperty.isMuzoProProject(item.project)) {
                    openChromecastEnable();
                } else {
                    FragRoutineSetTime.EventMessage message = new FragRoutineSetTime.EventMessage();
                    message.setAlexaSwitch(false);
                    message.setStartActivity(false);
                    EventBus.getDefault().post(message);

                    finish();
                }
            }
        } else {
            if (AppConfig.muzoHomeCalibration && DeviceProperty.isMUZOHomeProject(item.project)) {
                openCalibration();
            } else {
                if (item != null && DeviceProperty.isMuzoProProject(item.project)) {
                    openChromecastEnable();
                } else {
                    openAlexa();
                }
            }
        }
    }

    private void showCustomNameDialog() {
        // The dialog hides its cancel button, and the input listener is attached after show.
        final InputDialog2 dlg = new InputDialog2(this, R.style.CustomDialog);
        dlg.setTitleText(SkinResources2.getString("adddevice_Please_enter_name"));
        dlg.setCancelVisible(false);
        dlg.show();
        dlg.setInputListener(new InputDialog2.InputDialogListener() {
            @Override
            public void onConfirm(String tag) {
                // A blank, over-32-byte or invalid name shows a toast and is not added.
                if (StringUtils.isBlank(tag)) {
                    String warn = SkinResources2.getString("adddevice_The_name_of_device_is_empty_");
                    WAApplication.instance.showToast(RenameActivity.this, true, warn);
                    return;
                }

                if (tag.getBytes().length > 32) {
                    String warn = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
                    WAApplication.instance.showToast(RenameActivity.this, true, warn);
                    return;
                } else if (NameValidator.hasInvalidChars(tag)) {
                    String warn = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                    WAApplication.instance.showToast(RenameActivity.this, true, warn);
                    return;
                }
                // The new name goes to row 1, right after the custom entry, and becomes the
                // selection without changing the edit box text; validateAndRename reads the
                // selection, so this name is saved unless the box is edited afterwards.
                nameAdapter.addItem(tag);
                nameAdapter.setSelectedName(tag);
                nameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only the IoT light project binds; the parameter carries the device, this activity as context
     * and oldName, with a dialog allowed. Success moves on to updateIotDevice; failure shows
     * "fail" and calls finishSetup with no Alexa success.
     */
    private void bindIotDevice(DeviceItem master) {
        if (AppConfig.iotLightProject) {
            final IOTRegistDeviceParam temp = new IOTRegistDeviceParam();
            temp.deviceItem = master;
            temp.bShowDlg = true;
            temp.cxt = this;
            temp.oldDeviceName = oldName;

            IotRegistHelper.defaultBind(temp, new IotRegistHelper.ResultCallback() {
                @Override
                public void onFailure() {
                    LogManager.Logger2.log(TAG,"checkcloudname: iotDefaultBind fail");
                    WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                    finishSetup(false, false, null);
                }

                @Override
                public void onSuccess() {
                    updateIotDevice(temp);
                }
            });
        } else {
            finishSetup(false, false, null);
        }
    }

    private void updateIotDevice(IOTRegistDeviceParam temp) {
        // The update and the discovery report run one after the other. Only a successful report
        // reaches finishSetup with Alexa success and the switch view; either failure just hides
        // the dialog and shows "fail", leaving this screen open.
        IotRegistHelper.updateDevice(temp,true, new IotRegistHelper.ResultCallback() {
            @Override
            public void onFailure() {
                LogManager.Logger2.log(TAG,"iotUpdateDevice:  fail");
                WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                WAApplication.instance.showToast(RenameActivity.this, true, "fail");
            }

            @Override
            public void onSuccess() {
                IotControlManager.Companion.getInstance().reportDiscoverEvent(IOTLocalPreference.Companion.getLoginToken(), new HttpClient.DataCallback() {
                    @Override
                    public void onError(Exception exception) {
                        LogManager.Logger2.log(TAG,"iotDiscoverReoprtEvent:  fail" + exception);
                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                        WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                    }

                    @Override
                    public void onSuccess(Object tObject) {
                        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                        ResponseData rs = (ResponseData) tObject;
                        finishSetup(true, true, null);
                        LogManager.Logger2.e("IOT_SERVICE", " iotDiscoverReoprtEvent, result: " + rs.body);
                    }
                });
            }
        });
    }

    /**
     * The flag is the auto-enable result. When it is set, the cloud device list is fetched and
     * checked for the name; when it is not, only a "fail" toast appears. The method always returns
     * null as its Unit.
     */
    private Unit checkIotDeviceName(String masterUdid, String nextName, DeviceItem master, Boolean noCloudRepeatName) {
        if (noCloudRepeatName) {
            IotControlManager.Companion.getInstance().getDeviceList(new HttpClient.DataCallback<Object>() {
                @Override
                public void onError(Exception e) {
                    Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + e);
                    WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                    WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                }

                @Override
                public void onSuccess(Object response) {
                    ResponseData rs = (ResponseData) response;
                    try {
                        ProjectDeviceListCallBack projectDeviceList = AlarmLightSerializer.fromJson(rs.body, ProjectDeviceListCallBack.class);
                        LogManager.Logger2.e("IOT_SERVICE", "iotDeviceList: "+projectDeviceList.getCode()+rs.body);
                        // A result code of "0" marks a usable list; any other code, or a parse
                        // error, goes through onError and shows "fail".
                        if (projectDeviceList.getCode().toString().equals("0")) {
                            Boolean isNeedDialog = false;
                            for (ProjectDeviceListCallBack.Result list : projectDeviceList.getResult()) {
                                LogManager.Logger2.e("IOT_SERVICE", "List " + (list.getDeviceUid().equals(masterUdid)) + ", " + list + ", " + (list.getDeviceName().equals(nextName)));
                                // A name counts as taken only when a device with a different uid
                                // has exactly that name. Example: with entries (A, "Kitchen") and
                                // (B, "Den") and master uid A, "Kitchen" is free and renames,
                                // while "Den" shows the name-exists toast.
                                if (!list.getDeviceUid().equals(masterUdid) && list.getDeviceName().equals(nextName)) {
                                    isNeedDialog = true;
                                    break;
                                }
                            }

                            if (isNeedDialog) {
                                WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
                                WAApplication.instance.showToast(RenameActivity.this, true, SkinResources2.getString("adddevice_Name_exists"));
                            } else {
                                renameDevice(master, nextName);
                            }
                        } else {
                            Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + rs.body);
                            onError(new Exception("Get Cloud Device Failed,Error Code : "+ projectDeviceList.getCode()));
                        }
                    } catch (Exception e) {
                        onError(e);
                    }
                }
            });
        } else {
            // A false flag only hides the dialog and shows "fail"; no rename request is sent.
            WAApplication.instance.toggleLoadingDialog(RenameActivity.this, false, null);
            WAApplication.instance.showToast(RenameActivity.this, true, "fail");
        }
        return null;
    }

    private void checkCloudName(DeviceItem master, String nextName) {
        // The checks run in this order, so a name that is both too long and invalid reports only
        // its length, and the blank check comes last.
        if (nextName.getBytes().length > 32) {
            String warn = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
            WAApplication.instance.showToast(this, true, warn);
            return;
        } else if (NameValidator.hasInvalidChars(nextName)) {
            String warn = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
            WAApplication.instance.showToast(this, true, warn);
            return;
        } else if (StringUtils.isBlank(nextName)) {
            String warn = SkinResources2.getString("adddevice_The_name_of_device_is_empty_");
            WAApplication.instance.showToast(this, true, warn);
            return;
        }

        // The loading dialog raised here stays up across the asynchronous steps that follow.
        WAApplication.instance.toggleLoadingDialog(RenameActivity.this, true, SkinResources2.getString("devicelist_Please_wait"));

        // Without a player service for the device uuid the Alexa check is skipped:
        // alexaAccountEnabled turns false and the name goes straight to renameDevice.
        PlayerService service = DeviceManager.getInstance().getService(master.uuid);
        if (service == null) {
            alexaAccountEnabled = false;
            LogManager.Logger2.e(TAG, " checkCloudDeviceName  查询不到设备登录 ");
            renameDevice(master, nextName);
            return;
        }
        // Alexa user info decides the path. The map's "Result" string is parsed as JSON and its
        // "msg" value taken as the state; a missing "msg" or bad JSON counts as "not login". Only
        // "login" goes on to the cloud duplicate check through autoEnableAlexa.
        service.getUserInfo("ALEXA", new QueueCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                LogManager.Logger2.e("AMAZON-ALEXA", "getUserInfo  onFailure: " + (throwable != null ? throwable.getLocalizedMessage() : ""));
                alexaAccountEnabled = false;
                renameDevice(master, nextName);
            }

            @Override
            public void onSuccess(Map map) {
                if (map != null && map.containsKey("Result")) {
                    String tmp = map.get("Result").toString();
                    LogManager.Logger2.e("AMAZON-ALEXA", " getUserInfo  onSuccess: " + tmp);

                    AlexaStatus info = new AlexaStatus();
                    try {
                        JSONObject object = new JSONObject(tmp);
                        if (object.has("msg")) {
                            info.state = object.getString("msg");
                        } else {
                            info.state = "not login";
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        info.state = "not login";
                    }

                    if ("login".equals(info.state)) {
                        LogManager.Logger2.e(TAG, " checkCloudDeviceName  已经登录，判断云端重复 ");
                        autoEnableAlexa(master, nextName);
                    } else {
                        LogManager.Logger2.e(TAG, " checkCloudDeviceName  未登录不考虑云端重复 ");
                        // onFailure already falls back to a plain rename
                        onFailure(new Exception("Not login"));
                    }
                } else {
                    // A map without "Result" takes the same fallback as a failed request.
                    onFailure(new Exception("dlna service is null"));
                }
            }
        });
    }

    private void autoEnableAlexa(DeviceItem master, String nextName) {
        // The id compared against cloud device uids is devStatus.uuid, not DeviceItem.uuid; the
        // auto-enable result becomes checkCloudDeviceName's flag.
        String ei_id = master.devStatus.uuid;
        AutoEnableManager.AutoEnableHelper.checkAutoEnable(master, flag -> checkCloudDeviceName(ei_id, nextName, master, flag));
    }

    private void hideKeyboard() {
        // Uses the edit box's window token, so nothing happens when initViews never set the box
        // up.
        if (nameEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Backs the name list. It holds the rows and the selected name that validateAndRename and
     * saveWithoutCloud read, and draws a check mark on the row matching that name.
     */
    private class AliasListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();
        Drawable checkedDrawable = null;
        private String selectedName = "";

        public AliasListAdapter(List<String> nameList) {
            if (nameList != null) {
                items = nameList;
            }

            // The check icon differs by style and is tinted with the highlight color.
            if (AppConfig.muzo2Style) {
                checkedDrawable = SkinResources2.getTintedDrawable("rename_select_checked", ThemeColors.highlightColor);
            } else {
                checkedDrawable = SkinResources2.getTintedDrawable("global_choice_an", ThemeColors.highlightColor);
            }
        }

        public void addItem(String name) {
            if (items != null) {
                // Inserting at index 1 needs at least one item already present; initViews adds the
                // current name before creating the adapter, and in the classic style row 0 stays
                // the custom entry.
                items.add(1, name);
             } else {
                items = new ArrayList<>();
                items.add(name);
            }
        }

        public String getSelectedName() {
            return selectedName;
        }

        public void setSelectedName(String name) {
            selectedName = name;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items != null ? items.get(i) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder travels in the view tag; the new holder made here is replaced when a
            // recycled view is passed in.
            AliasViewHolder vh = new AliasViewHolder();
            if (convertView == null) {
                int lay = R.layout.item_add_alias_new;
                if (AppConfig.muzo2Style) {
                    lay = R.layout.item_add_alias_new_muzo2;
                }
                convertView = LayoutInflater.from(RenameActivity.this).inflate(lay, null);

                vh.aliasText = (TextView) convertView.findViewById(R.id.vdevalias);
                vh.selectRadio = (RadioButton) convertView.findViewById(R.id.vdevalias_select);
                vh.itemLayout = (RelativeLayout) convertView.findViewById(R.id.vlayout);

                convertView.setTag(vh);
            } else {
                vh = (AliasViewHolder) convertView.getTag();
            }

            if (checkedDrawable != null) {
                if (vh.selectRadio != null) {
                    vh.selectRadio.setButtonDrawable(checkedDrawable);
                }
            }

            // The mark is hidden first and shown only on a row equal to selectedName, since a
            // recycled row may still show an earlier mark. With selection "Den" only the "Den" row
            // is marked, and two rows with the same text would both be marked.
            if (vh.selectRadio != null) {
                vh.selectRadio.setVisibility(View.INVISIBLE);
            }
            String s = items.get(position);
            vh.aliasText.setText(s);
            vh.aliasText.setTextColor(ThemeColors.linkColor);

            LPFontUtils.getInstance().applyFont(vh.aliasText, LPFontUtils.LP_Enum_Text_Type.Text_Tab);

            if (s.equals(selectedName)) {
                if (vh.selectRadio != null) {
                    vh.selectRadio.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

    }

    /**
     * Holds the looked-up views of one list row so getView does not search for them again.
     */
    private class AliasViewHolder {
        TextView aliasText;
        RadioButton selectRadio;
        RelativeLayout itemLayout;
    }


    /**
     * Carries no data; when one is posted, OnRoutineEventMessage resumes setup after the routine
     * screen.
     */
    public static class RoutineEventMessage {

    }

    /**
     * Public entry called from autoEnableAlexa's callback; it delegates to checkIotDeviceName and
     * returns null as its Unit.
     */
    public Unit checkCloudDeviceName(String masterUUID, String nextName, DeviceItem master, Boolean noCloudRepeatName) {
        checkIotDeviceName(masterUUID, nextName, master, noCloudRepeatName);
        return null;
    }
}
