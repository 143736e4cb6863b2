/*
 * Lets the user pick a device name from a preset list or type one, checks it, and sends it to the
 * selected device, either directly or, for a slave device, through its master, retrying failed
 * requests and storing the name locally with saveAlias. Every outcome ends in completeRename,
 * which runs once per page: outside the setup flow (no non-blank fromWPS extra) it just leaves the
 * page, while inside it processDeviceType queries the device's voice or cloud services and returns
 * result code 2 with an extra naming what it found. Fields carry the shared state: pendingName
 * collects the candidate name from the text field, the list and the custom-name dialog, the static
 * selectedDevice mirrors the application's selected device, and two CountDownTimers end the flow
 * when an answer is too slow. onCreate must call bindViews before bindListeners and setupPage,
 * because both use the views and resources bound there.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.font.FontApplier;
import com.skin.font.FontManager;
import com.voice.alexa.account.AlexaAccountManager;
import com.voice.alexa.account.AlexaCallback;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.DeviceStore;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotControlManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.skin.WindowBackground;
import com.galsaza.adapter.AliasListAdapter;
import com.galsaza.app.AppActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.NameValidator;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.InputDialog2;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableManager.AutoEnableHelper;
import com.galsaza.view.iotaccountcontrol.helper.IotRegistHelper;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import config.AppConfig;
import config.ThemeColors;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class AliasSettingActivity extends Activity
{
    /**
     * Static, so every instance of this page shares it. It is copied from
     * WAApplication.instance.selectedDevice in onCreate and again in every onResume. Some methods
     * read this copy and others read the application field directly, so the two must refer to the
     * same device for the flow to stay consistent.
     */
    public static DeviceItem selectedDevice;
    AliasListAdapter adapter;
    /**
     * Device name as it was when the page was created. exitPage writes it back when the device
     * refused the rename, renameMasterDevice writes it back once its retries run out, and
     * registerIotDevice passes it as oldDeviceName.
     */
    String oldName;
    RelativeLayout contentLayout;
    DeviceStore deviceStore;
    /**
     * Value of the "fromWPS" intent extra. A non-blank value (checked with trim) marks the setup
     * flow: the back button and back key are disabled, the cancel icon is hidden, the adapter is
     * editable and completeRename goes on to processDeviceType.
     */
    public String wpsSource;
    /**
     * Resource keys, each resolved to a display name through SkinResources2.getString before it is
     * compared or listed.
     */
    String[] presetNames;
    private TextView tipsText;
    private TextView recommendText;
    private TextView infoLabel;
    private Button nextButton;
    private EditText nameInput;
    private ImageView clearButton;
    private boolean isSaving;
    /**
     * Latest candidate name. The text watcher, the list listener and the custom-name dialog write
     * it, and submitNewName reads it. It stays null until the text first changes or a list entry
     * is chosen, because the initial setText in bindViews runs before bindListeners adds the
     * watcher.
     */
    private String pendingName;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity. It is used only to re-enable the Done controls after 2 seconds.
     */
    private Handler handler;
    ListView listView;
    View headerView;
    TextView titleText;
    ImageView cancelButton;
    TextView doneText;
    Button backButton;
    private Resources resources;
    /**
     * Failed rename requests so far, shared by the master and slave routes and never reset. Both
     * routes give up once it exceeds 3. Starting from 0, requests go out at counts 0, 1, 2 and 3,
     * and the fourth error raises it to 4, which stops the retries.
     */
    private int retryCount;
    private final int maxRetries;
    InputDialog2 nameDialog;
    AliasListAdapter.SelectionListener listListener;
    View.OnClickListener cancelClickListener;
    /**
     * Set only when the intent has "fromOption" and no "fromWPS". It makes updateDoneButton show a
     * "Done" label instead of an arrow icon.
     */
    private boolean fromOption;
    /**
     * 20-second timeout, started by processDeviceType only while an account check is pending.
     * exitPage cancels it.
     */
    private CountDownTimer userInfoTimer;
    /**
     * 15-second timeout for a master rename. completeRename and onDestroy cancel it and set it to
     * null, and after that it cannot be restarted.
     */
    private CountDownTimer setNameTimer;
    MessageDialog messageDialog;
    /**
     * Cleared when the device answers "operation not allowed". exitPage then puts oldName back
     * into the local records.
     */
    private boolean allowRename;
    /**
     * Set by the first completeRename. Later calls return at once, so timers and late callbacks
     * that reach completeRename cannot start the follow-up steps a second time.
     */
    private boolean isFinished;
    
    /**
     * Sets defaults and builds the listeners and timers before onCreate runs. Neither timer is
     * started here.
     */
    public AliasSettingActivity()
    {
        super();
        titleText = null;
        handler = new Handler();
        deviceStore = new DeviceStore();
        wpsSource = "";
        resources = null;
        retryCount = 0;
        maxRetries = 3;
        isSaving = false;
        fromOption = false;
        allowRename = true;
        oldName = "";
        isFinished = false;
        pendingName = null;
        // Callback from the adapter. initNameDialog also calls onAliasChanged directly, with
        // position -1, after a custom name is added.
        listListener = new AliasListAdapter.SelectionListener() {
            
            // Places the cursor after the new text. Once the watcher is attached, this setText
            // also runs afterTextChanged, which sets pendingName again and filters the adapter.
            private void setNameText(final String name) {
                if (AliasSettingActivity.this.nameInput != null) {
                    AliasSettingActivity.this.nameInput.setText(name);
                    AliasSettingActivity.this.nameInput.setSelection(name.length());
                }
            }
            
            @Override
            public void onAliasChanged(final int position, final String alias) {
                // Assigned before the UI update is queued, so a submit that runs before the field
                // shows the new text still uses the chosen alias.
                AliasSettingActivity.this.pendingName = alias;
                AliasSettingActivity.this.runOnUiThread(() -> this.setNameText(alias));
            }
            
            @Override
            public void onNameDuplicate(final int position, final String mName) {
                WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinResources2.getString("adddevice_Name_exists"));
            }
        };
        // Reacts only to the cancel icon. It ends the flow through completeRename without
        // submitting whatever is typed.
        this.cancelClickListener = new View.OnClickListener() {
            
            public void onClick(final View v) {
                if (v == AliasSettingActivity.this.cancelButton) {
                    AliasSettingActivity.this.hideKeyboard();
                    AliasSettingActivity.this.completeRename();
                }
            }
        };
        // Only onFinish matters. The one-second ticks do nothing.
        userInfoTimer = new CountDownTimer(20000L, 1000L) {
            
            public void onTick(final long millisUntilFinished) {
            }
            
            @Override
            public void onFinish() {
                if (AliasSettingActivity.this == null) {
                    return;
                }
                Logger2.error("APP-UI", "---AliasSettingActivity getUserInfotimer超时");
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                // A timeout reports the account as not linked: result code 2 with "Alexa" set to
                // false.
                AliasSettingActivity.this.setResult(2, new Intent().putExtra("Alexa", false));
                AliasSettingActivity.this.exitPage();
            }
        };
        // When it fires, the flow finishes even though the rename request may still be pending.
        // Because isFinished is then set, the request's later completeRename has no effect.
        setNameTimer = new CountDownTimer(15000L, 1000L) {
            
            public void onTick(final long millisUntilFinished) {
            }
            
            @Override
            public void onFinish() {
                Logger2.error("APP-UI", "---AliasSettingActivity setDeviceNameTimer超时");
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                AliasSettingActivity.this.completeRename();
            }
        };
    }
    
    /**
     * Single end point of the rename flow. It stops the rename timeout and then either leaves the
     * page or moves to processDeviceType, but only if the static selectedDevice and its devStatus
     * are present.
     */
    private void completeRename() {
        // The rename flow is completed only once per page
        if (this.isFinished)
            return;
        this.isFinished = true;
        // The timer is also set to null here, so a retry in renameMasterDevice after this point
        // finds no timer to restart.
        if (this.setNameTimer != null) {
            this.setNameTimer.cancel();
            this.setNameTimer = null;
        }
        final DeviceItem device = selectedDevice;
        if (device == null) {
            this.exitPage();
            return;
        }
        // processDeviceType reads devStatus without a null check, so a device without status
        // leaves the page here instead.
        if (device.devStatus == null) {
            this.exitPage();
            return;
        }
        if (this.wpsSource != null && !this.wpsSource.trim().equals("")) {
            this.processDeviceType();
        }
        else {
            this.exitPage();
        }
    }
    
    /**
     * Sends the name to a slave through its master. On error it counts the failure and calls
     * itself again. After more than 3 failures it completes the flow without saving anything. The
     * loading dialog is hidden on every error and is not shown again for the retries.
     */
    private void renameSlaveDevice(final DeviceItem master, final DeviceItem slave, final String deviceName) {
        if (this.retryCount > 3) {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            this.completeRename();
            return;
        }
        DeviceActions2.setSlaveName(master, slave, deviceName, new ResponseCallback() {
            
            @Override
            public void onSuccess(final Object data) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                if (data != null && data instanceof ResponseData) {
                    final ResponseData response = (ResponseData)data;
                    Logger2.info("APP-UI", "set slave name success body:" + response.body);
                    // The body is compared in lower case, so any capitalisation of "operation not
                    // allowed" counts as a refusal. On a refusal the method returns without
                    // completing, so the page stays open with the refusal toast.
                    if (TextUtils.equals(response.body.toLowerCase(), "operation not allowed")) {
                        AliasSettingActivity.this.allowRename = false;
                        WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinResources2.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                        return;
                    }
                }
                // Any other successful answer, including one that is not a ResponseData, saves the
                // alias and ends the flow.
                AliasSettingActivity.this.saveAlias(deviceName, slave);
                AliasSettingActivity.this.completeRename();
            }
            
            @Override
            public void onError(Exception e) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                AliasSettingActivity.this.retryCount++;
                AliasSettingActivity.this.renameSlaveDevice(master, slave, deviceName);
            }
        });
    }
    
    /**
     * Renames a master device. Unlike the slave route, it saves the alias locally as soon as the
     * request is sent. If the retries run out, it writes oldName back before completing, which
     * undoes that early save.
     */
    private void renameMasterDevice(final DeviceItem device, final String name) {
        if (this.retryCount > 3) {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            this.saveAlias(this.oldName, device);
            this.completeRename();
            return;
        }
        // Only devices whose mqtt_support is not "1" get the 15-second timeout. Calling cancel and
        // then start gives each retry the full 15 seconds again.
        if (!TextUtils.equals(device.devStatus.mqtt_support, "1") && this.setNameTimer != null) {
            this.setNameTimer.cancel();
            this.setNameTimer.start();
        }
        final ResponseCallback resCallback = new ResponseCallback() {
            
            @Override
            public void onSuccess(final Object data) {
                Logger2.error("APP-UI", "set name success.");
                // Once the page is finishing, a success only hides the loading dialog, and an
                // error below stops retrying.
                if (AliasSettingActivity.this.isFinishing()) {
                    WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                }
                else {
                    if (data != null && data instanceof ResponseData) {
                        final ResponseData response = (ResponseData)data;
                        Logger2.info("APP-UI", "set master name success body:" + response.body);
                        if (TextUtils.equals(response.body.toLowerCase(), "operation not allowed")) {
                            AliasSettingActivity.this.allowRename = false;
                            WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinResources2.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                            WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                            return;
                        }
                    }
                    // The alias is saved a second time here, so the local record holds the
                    // confirmed name, then the flow completes.
                    AliasSettingActivity.this.saveAlias(name, device);
                    WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                    AliasSettingActivity.this.completeRename();
                }
            }
            
            @Override
            public void onError(final Exception e) {
                Logger2.error("APP-UI", "set name failed:" + e.getLocalizedMessage());
                if (AliasSettingActivity.this.isFinishing()) {
                    return;
                }
                ++AliasSettingActivity.this.retryCount;
                AliasSettingActivity.this.renameMasterDevice(device, name);
            }
        };
        Logger2.error("APP-UI", "set name to: " + name);
        DeviceActions2.setMasterName(device, name, resCallback);
        // Runs right after the request is sent, without waiting for the answer. The new name is
        // visible locally at once.
        this.saveAlias(name, device);
        // Started in parallel with the rename request. refreshAlexaStatus may itself call
        // completeRename, and whichever path gets there first decides the follow-up, thanks to
        // isFinished.
        if (device.devStatus != null && device.devStatus.isSupportAmazonAlexa()) {
            this.refreshAlexaStatus();
        }
    }
    
    /**
     * Submits pendingName. The same name as before ends the flow, a name already in use shows a
     * toast and keeps the page open, and anything else goes to applyName.
     */
    private void submitNewName() {
        if (AliasSettingActivity.selectedDevice == null) {
            this.exitPage();
            return;
        }
        final String newName = this.pendingName;
        // This check must come before nameExists, because nameExists also finds the device itself.
        // For a device named "Kitchen" with pendingName "Kitchen", the flow ends here. If the
        // order were swapped, the user would see "name exists" instead.
        if (!StringUtils.isEmpty(newName) && this.pendingName.equals(AliasSettingActivity.selectedDevice.Name)) {
            this.completeRename();
            return;
        }
        if (this.nameExists(this.pendingName)) {
            WAApplication.instance.showToast(this, true, SkinResources2.getString("adddevice_Name_exists"));
            return;
        }
        this.applyName(this.pendingName);
    }
    
    /**
     * Writes the alias into the device and the store. It then sets RouterAlias on every cached
     * device listed under the router with the app-wide selected device's name, as it was before
     * this alias. An empty alias or a null device is ignored.
     */
    private void saveAlias(final String alias, final DeviceItem di) {
        if (!alias.equals("") && di != null) {
            // Read before di.Name is overwritten. When di is the app's selected device, the router
            // lookup therefore uses the old name.
            final String masterName = WAApplication.instance.selectedDevice.Name;
            di.Name = alias;
            this.deviceStore.save(di.uuid, di);
            final List<DeviceItem> islave = DeviceCacheService.getInstance().getDevicesByRouter(masterName);
            for (int i = 0; i < islave.size(); ++i) {
                islave.get(i).RouterAlias = alias;
            }
        }
    }
    
    /**
     * Runs the account check for the static selectedDevice. Only onAuthorized can end the flow
     * here. The other three callbacks only hide the loading dialog, and the flow is then ended by
     * the rename answer or its timeout.
     */
    private void refreshAlexaStatus() {
        AlexaAccountManager.authorize(AliasSettingActivity.selectedDevice, new AlexaCallback() {
            
            @Override
            public void onAuthorized() {
                // Only devices with mqtt_support "1" go on to the rebind step when MQTT is
                // enabled. All other authorised devices complete at once.
                if (AppConfig.mqttEnabled && TextUtils.equals(AliasSettingActivity.selectedDevice.devStatus.mqtt_support, "1")) {
                    Logger2.error("APP-UI", "device mqtt_support: " + AliasSettingActivity.selectedDevice.devStatus.mqtt_support);
                    WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                    // mqttEnabled is already known to be true here, so this branch depends only on
                    // iotEnabled. Without IoT, a stored login token still allows a rebind, and
                    // with neither the flow completes.
                    if (AppConfig.iotEnabled && AppConfig.mqttEnabled) {
                        AliasSettingActivity.this.startIotRebind(AliasSettingActivity.selectedDevice);
                    }
                    else if (!StringUtils.isEmpty(IOTLocalPreference.Companion.getLoginToken())) {
                        AliasSettingActivity.this.startIotRebind(AliasSettingActivity.selectedDevice);
                    }
                    else {
                        AliasSettingActivity.this.completeRename();
                    }
                }
                else {
                    AliasSettingActivity.this.completeRename();
                }
            }
            
            @Override
            public void onDenied() {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
            }
            
            @Override
            public void onProfileLoaded(final AlexaProfileInfo info) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
            }
            
            @Override
            public void onFailure(final Exception e) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
            }
        });
    }
    
    /**
     * Chooses the rename route from pendSlave. A "slave" device goes through the master route when
     * slave renaming is disabled. When it is enabled, the request goes through its master, found
     * by Router, but only if the device is in the cache and a master exists. Any other pendSlave
     * value, a missing master or an uncached device sends no request and hides the loading dialog
     * again.
     */
    private void applyName(final String name) {
        // A null or empty name completes the flow without sending any request.
        if (name == null || name.length() == 0) {
            this.completeRename();
            return;
        }
        final WAApplication app = WAApplication.instance;
        // Uses the application's selected device. If it is null, the method returns with the page
        // still open and no loading dialog shown.
        final DeviceItem device = app.selectedDevice;
        if (device == null) {
            return;
        }
        // Shown before the branches. Every branch that sends no request hides it again right away.
        app.toggleLoadingDialog(this, true, SkinResources2.getString("devicelist_Please_wait"));
        if (device.pendSlave.equals("slave")) {
            // When slave renaming is turned off app-wide, a slave device is renamed with the same
            // call as a master.
            if (!WAApplication.instance.slaveRenameEnabled) {
                this.renameMasterDevice(device, name);
            }
            else if (DeviceCacheService.getInstance().getDevice(device.uuid) != null) {
                final DeviceItem master = DeviceManager2.getInstance().findMaster(device.Router);
                if (master != null) {
                    this.renameSlaveDevice(master, device, name);
                }
                else {
                    app.toggleLoadingDialog(this, false, null);
                }
            }
            else {
                app.toggleLoadingDialog(this, false, null);
            }
        }
        else if (device.pendSlave.equals("master")) {
            this.renameMasterDevice(device, name);
        }
        else {
            app.toggleLoadingDialog(this, false, null);
        }
    }
    
    /**
     * Paints the window decor view with the content_bg colour resource.
     */
    private void applyStatusBarColor() {
        final Window window = this.getWindow();
        WindowBackground.apply(window.getDecorView(), R.color.content_bg, 0);
    }
    
    /**
     * Builds the dialog for a free-typed name, which opens from list position 0 in the standard
     * layout. Auto-dismiss is off, so a rejected entry leaves the dialog open with a toast, and
     * only an accepted name closes it.
     */
    private void initNameDialog() {
        (this.nameDialog = new InputDialog2(this, R.style.CustomDialog)).setTitle(SkinResources2.getString("adddevice_Please_enter_name"));
        this.nameDialog.setAutoDismiss(false);
        this.nameDialog.setNegativeButton(SkinResources2.getString("devicelist_Cancel"), this.resources.getColor(R.color.color_44a1dc));
        this.nameDialog.setPositiveButton(SkinResources2.getString("devicelist_Confirm"), this.resources.getColor(R.color.color_44a1dc));
        this.nameDialog.setInputListener(new InputDialog2.InputDialogListener() {
            @Override
            public void onCancel() {
            }
            
            @Override
            public void onConfirm(final String confirmed) {
                // Checks run in this order: empty, already listed or used by any known device,
                // longer than 32 bytes, then invalid characters. Each failure shows a toast and
                // keeps the dialog open.
                String strVal = null;
                if (StringUtils.isEmpty(confirmed)) {
                    strVal = SkinResources2.getString("adddevice_The_name_of_device_is_empty_");
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, strVal);
                    return;
                }
                if (AliasSettingActivity.this.adapter.getItems().contains(confirmed) || AliasSettingActivity.this.nameExists(confirmed)) {
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinResources2.getString("adddevice_Name_exists"));
                    return;
                }
                // The limit counts encoded bytes, not characters. Seventeen characters of two
                // bytes each make 34 bytes and are rejected, although the string length is only
                // 17.
                if (confirmed.getBytes().length > 32) {
                    strVal = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, strVal);
                    return;
                }
                if (NameValidator.hasInvalidChars(confirmed)) {
                    strVal = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, strVal);
                    return;
                }
                // Only a name with non-blank content is added. Index 0 holds the custom-entry row,
                // so the loop starts at 1 and clears the selection of every other row. The new
                // name goes in at index 1 as the only selected entry, and the listener call with
                // -1 copies it into pendingName and the text field.
                if (confirmed.trim().length() > 0) {
                    for (int i = 1; i < AliasSettingActivity.this.adapter.getItems().size(); ++i) {
                        AliasSettingActivity.this.adapter.getSelectionMap().put(AliasSettingActivity.this.adapter.getItems().get(i), false);
                    }
                    AliasSettingActivity.this.adapter.getItems().add(1, confirmed);
                    AliasSettingActivity.this.adapter.getSelectionMap().put(confirmed, true);
                    AliasSettingActivity.this.adapter.notifyDataSetChanged();
                    AliasSettingActivity.this.listView.setSelection(0);
                    if (AliasSettingActivity.this.listListener != null) {
                        AliasSettingActivity.this.listListener.onAliasChanged(-1, confirmed);
                    }
                    AliasSettingActivity.this.nameDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Colours the header and status bar with the toolbar colour in the setup flow and with the
     * background colour otherwise. The content background is set only outside the setup flow.
     */
    private void applyThemeColors() {
        if (this.headerView != null) {
            if (this.wpsSource != null && !this.wpsSource.trim().equals("")) {
                this.headerView.setBackgroundColor(ThemeColors.toolbarColor);
                ViewUtils.setStatusBarColor(this, true, ThemeColors.toolbarColor);
            }
            else {
                this.headerView.setBackgroundColor(ThemeColors.backgroundColor);
                ViewUtils.setStatusBarColor(this, true, ThemeColors.backgroundColor);
            }
        }
        if (this.titleText != null) {
            this.titleText.setTextColor(ThemeColors.primaryTextColor);
        }
        if (this.contentLayout != null && (this.wpsSource == null || this.wpsSource.trim().equals(""))) {
            Drawable bgDrawable = null;
            // Alternate or launch-image layouts use either a themed colour or the launch image
            // drawable. If that drawable comes back null, the plain card colour is used, as it is
            // for the other layouts.
            if (AppConfig.useAltLayout || AppConfig.useLaunchImage) {
                if (AppConfig.useThemeBackground) {
                    bgDrawable = new ColorDrawable(ThemeColors.backgroundColor);
                }
                else {
                    bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                }
                if (bgDrawable != null) {
                    this.contentLayout.setBackgroundDrawable(bgDrawable);
                }
                else {
                    this.contentLayout.setBackgroundDrawable(new ColorDrawable(ThemeColors.cardBgColor));
                }
            }
            else {
                this.contentLayout.setBackgroundDrawable(new ColorDrawable(ThemeColors.cardBgColor));
            }
        }
        // The back icon is tinted with a colour state list, so its look follows the view's state.
        // It is applied only if both the drawable and the icon view exist.
        final Drawable backIcon = SkinResources2.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.global_deviceaddflow_back_default), SkinResources2.createStateList(ThemeColors.menuColor, ThemeColors.menuGrayColor));
        if (backIcon != null && this.cancelButton != null) {
            this.cancelButton.setBackground(backIcon);
        }
        // Places the title to the right of the back button and to the left of the Done control,
        // left-aligned, and gives the back button a minimum width of width_20.
        if (AppConfig.adjustTitleLayout) {
            if (this.backButton != null) {
                this.backButton.setMinWidth(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
                this.backButton.setMinimumWidth(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
            }
            if (this.titleText != null) {
                final RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)this.titleText.getLayoutParams();
                // The title sits between the back button and the done control.
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleParams.leftMargin = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
                titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
                titleParams.addRule(RelativeLayout.LEFT_OF, R.id.vmore);
                this.titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                this.titleText.setLayoutParams(titleParams);
            }
        }
    }
    
    /**
     * The font and theme colours are applied first. Then the cancel icon is hidden in the setup
     * flow, and only the alternate layout recolours the labels, input, list, clear icon and next
     * button.
     */
    private void applyStyleColors() {
        this.applyCustomFont();
        this.applyThemeColors();
        if (this.wpsSource != null && !this.wpsSource.trim().equals("")) {
            if (this.cancelButton != null) {
                // INVISIBLE, so the hidden cancel button still keeps its space in
                // the header.
                this.cancelButton.setVisibility(View.INVISIBLE);
            }
        }
        if (AppConfig.useAltLayout) {
            if (this.tipsText != null) {
                // Secondary text uses the subtitle colour at 55% alpha, and the input underline
                // uses the accent colour at 10% alpha.
                this.tipsText.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.subtitleColor));
            }
            if (this.recommendText != null) {
                this.recommendText.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.subtitleColor));
            }
            if (AppConfig.iotEnabled && this.infoLabel != null) {
                this.infoLabel.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.subtitleColor));
            }
            if (this.nameInput != null) {
                this.nameInput.setTextColor(ThemeColors.subtitleColor);
                this.nameInput.setHintTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.subtitleColor));
                this.nameInput.getBackground().setTint(SkinResources2.withAlpha(0.1f, ThemeColors.accentTintColor));
            }
            if (this.listView != null) {
                if (AppConfig.useAltLayout) {
                    this.listView.setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    this.listView.setBackgroundColor(SkinResources2.withAlpha(0.8f, ThemeColors.panelColor));
                }
            }
            if (this.clearButton != null) {
                final Drawable clearDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.rename_ed_clear_icon);
                final Drawable tintedClear = SkinResources2.tintDrawableColor(WAApplication.instance, clearDrawable, ThemeColors.dividerColor);
                this.clearButton.setImageDrawable(tintedClear);
            }
            final ColorStateList buttonStateList = SkinResources2.createStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
            // The button background is tinted only when a state list was built. If no drawable
            // results, the next button keeps its own background and text colour.
            Drawable buttonBackground = SkinResources2.mutateDrawable(this.getResources().getDrawable(R.drawable.btn_background));
            if (buttonStateList != null) {
                buttonBackground = SkinResources2.tintDrawable(buttonBackground, buttonStateList);
            }
            if (buttonBackground != null && this.nextButton != null) {
                this.nextButton.setBackground(buttonBackground);
                this.nextButton.setTextColor(ThemeColors.buttonTextColor);
            }
        }
    }
    
    /**
     * Applies the current custom font to the title only, and only when AppConfig.customFont is
     * set.
     */
    private void applyCustomFont() {
        if (AppConfig.customFont) {
            FontApplier.getInstance().applyFont(this.titleText, FontManager.getInstance().getCurrentFont());
        }
    }
    
    /**
     * Every callback hides the loading dialog, sets result code 2 and leaves the page. Only
     * onAuthorized reports "Alexa" as true.
     */
    private void finishWithAlexa(final DeviceItem device) {
        AlexaAccountManager.authorize(device, new AlexaCallback() {
            @Override
            public void onAuthorized() {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                final Intent intent = new Intent();
                AliasSettingActivity.this.setResult(2, intent.putExtra("Alexa", true));
                AliasSettingActivity.this.exitPage();
            }
            
            @Override
            public void onDenied() {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                final Intent intent = new Intent();
                AliasSettingActivity.this.setResult(2, intent.putExtra("Alexa", false));
                AliasSettingActivity.this.exitPage();
            }
            
            @Override
            public void onProfileLoaded(final AlexaProfileInfo profileInfo) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                final Intent intent = new Intent();
                AliasSettingActivity.this.setResult(2, intent.putExtra("Alexa", false));
                // putExtra returns the same intent, so this second setResult carries both "Alexa"
                // false and "AlexaSplash" with the loaded profile.
                AliasSettingActivity.this.setResult(2, intent.putExtra("AlexaSplash", profileInfo));
                AliasSettingActivity.this.exitPage();
            }
            
            @Override
            public void onFailure(final Exception e) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                final Intent intent = new Intent();
                AliasSettingActivity.this.setResult(2, intent.putExtra("Alexa", false));
                AliasSettingActivity.this.exitPage();
            }
        });
    }
    
    /**
     * A reply message of "login" sets "DUEROS" to true and "not login" sets it to false. Any other
     * message leaves the result unset, but the page is still left. A failure shows a toast and
     * leaves without setting a result.
     */
    private void finishWithDueros(final DeviceItem device) {
        DuerosAccountApi.getLoginInfo(device, "ALEXA", new DuerosAccountApi.TokenCallback() {
            @Override
            public void onSuccess(final DuerosLoginInfo duerosLoginInfo) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                if (duerosLoginInfo.msg.equals("login")) {
                    final Intent intent = new Intent();
                    AliasSettingActivity.this.setResult(2, intent.putExtra("DUEROS", true));
                }
                else if (duerosLoginInfo.msg.equals("not login")) {
                    final Intent intent = new Intent();
                    AliasSettingActivity.this.setResult(2, intent.putExtra("DUEROS", false));
                }
                AliasSettingActivity.this.exitPage();
            }
            
            @Override
            public void onFailed(final int statusCode, final Exception error) {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinResources2.getString("adddevice_Fail"));
                AliasSettingActivity.this.exitPage();
            }
        });
    }
    
    /**
     * Common exit. It stops the account timeout, restores oldName when the device refused the
     * rename, posts a SettingOptionEventMessageItem on the default EventBus for subscribers, and
     * removes the page from AppActivityStack, the counterpart of the push in onCreate. Timeouts
     * and callbacks can each reach it.
     */
    private void exitPage() {
        if (this.userInfoTimer != null) {
            this.userInfoTimer.cancel();
        }
        if (!this.allowRename) {
            this.saveAlias(this.oldName, AliasSettingActivity.selectedDevice);
        }
        final SettingOptionEventMessageItem mi = new SettingOptionEventMessageItem();
        EventBus.getDefault().post(mi);
        AppActivityStack.getInstance().remove(this);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * Follow-up in the setup flow. The first match wins, in this order: Alexa support, DuerOS
     * version (if enabled), TVS version (if enabled), MQTT support "1" (if enabled). A device that
     * qualifies for both Alexa and DuerOS gets only the Alexa check. Only the first two wait on a
     * network answer, so only they start the 20-second timeout.
     */
    private void processDeviceType() {
        boolean checked = false;
        // Uses the application's selected device, while completeRename checked the static copy's
        // devStatus before calling this method.
        final DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) {
            this.exitPage();
            return;
        }
        WAApplication.instance.toggleLoadingDialog(this, true, null);
        if (device.devStatus.isSupportAmazonAlexa()) {
            checked = true;
            this.finishWithAlexa(device);
        }
        else if (AppConfig.duerosEnabled && !StringUtils.isEmpty(device.devStatus.dueros_ver)) {
            checked = true;
            this.finishWithDueros(device);
        }
        else if (AppConfig.tvsEnabled && !StringUtils.isEmpty(device.devStatus.tvs_ver)) {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            // TVS and MQTT devices return at once with result code 2 and a "tvs" or "iot" flag set
            // to true.
            this.setResult(2, new Intent().putExtra("tvs", true));
            this.exitPage();
        }
        else if (AppConfig.mqttEnabled && TextUtils.equals(device.devStatus.mqtt_support, "1")) {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            this.setResult(2, new Intent().putExtra("iot", true));
            this.exitPage();
        }
        else {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            this.exitPage();
        }
        if (checked && this.userInfoTimer != null) {
            this.userInfoTimer.start();
        }
    }
    
    /**
     * Hides the soft keyboard using the name field's window token. It does nothing when that field
     * is missing from the layout.
     */
    private void hideKeyboard() {
        if (this.nameInput != null) {
            final InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
            }
        }
    }
    
    /**
     * The same control shows "Done" text when the page was opened from the options screen.
     * Otherwise it shows a tinted arrow with empty text. Both cases use 16-point text and 20-pixel
     * side padding.
     */
    private void updateDoneButton() {
        this.doneText.setTextSize(16.0f);
        if (this.fromOption) {
            this.doneText.setText(SkinResources2.getString("devicelist_Done"));
            this.doneText.setTextColor(ThemeColors.primaryTextColor);
            this.doneText.setScaleX(1.0f);
            this.doneText.setBackgroundDrawable(null);
            this.doneText.setPadding(20, 0, 20, 0);
        }
        else {
            Drawable nextIcon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_arrow_r);
            nextIcon = SkinResources2.mutateDrawable(nextIcon);
            final ColorStateList arrowStateList = SkinResources2.createHintStateList(ThemeColors.sliderTextColor, ThemeColors.hintColor);
            nextIcon = SkinResources2.tintDrawable(nextIcon, arrowStateList);
            this.doneText.setText("");
            if (nextIcon != null) {
                this.doneText.setBackground(nextIcon);
            }
            this.doneText.setPadding(20, 0, 20, 0);
        }
    }
    
    /**
     * With IoT enabled, AutoEnableHelper decides whether to re-register, and its answer goes to
     * registerIotDevice. Otherwise a dialog asks the user. Binding re-registers with progress
     * shown and then prompts for discovery, while Cancel ends the flow and opens the account login
     * screen for this device.
     */
    private void startIotRebind(final DeviceItem device) {
        if (AppConfig.iotEnabled) {
            WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("devicelist_Please_wait"));
            AutoEnableHelper.checkAutoEnable(AliasSettingActivity.selectedDevice, flag -> AliasSettingActivity.this.registerIotDevice(flag));
        }
        else {
            final MessageDialog dlg = new MessageDialog(this);
            dlg.init();
            dlg.setMessage(SkinResources2.getString("Need to re-Binding Device after renaming"));
            dlg.setButtons(SkinResources2.getString("Binding Device"), SkinResources2.getString("Cancel"));
            dlg.setActionListener(new MessageDialog.ActionCallback() {
                @Override
                public void onPositive(final Dialog dlg) {
                    dlg.dismiss();
                    final IOTRegistDeviceParam param = new IOTRegistDeviceParam();
                    param.deviceItem = AliasSettingActivity.selectedDevice;
                    param.bShowDlg = true;
                    param.cxt = AliasSettingActivity.this;
                    IotRegistHelper.updateDevice(param, true, new IotRegistHelper.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            AliasSettingActivity.this.showAlexaDiscoverDialog();
                        }
                        
                        @Override
                        public void onFailure() {
                            AliasSettingActivity.this.completeRename();
                        }
                    });
                }
                
                @Override
                public void onNegative(final Dialog dlg) {
                    dlg.dismiss();
                    // The flow is completed before the login screen starts, so the setup steps or
                    // the exit have already begun when it opens.
                    AliasSettingActivity.this.completeRename();
                    final Intent intent = new Intent(AliasSettingActivity.this, AccountLoginActivity.class);
                    intent.putExtra("IOT_CURRENT_DEVICE", device);
                    intent.putExtra("FRAGMENT_TAG", "to add device for IOT");
                    AliasSettingActivity.this.startActivity(intent);
                }
            });
            dlg.show();
        }
    }
    
    /**
     * Shows a one-button message telling the user to have the voice service discover the device.
     * Pressing OK dismisses it and ends the flow.
     */
    private void showAlexaDiscoverDialog() {
        final MessageDlgItem msgItem = new MessageDlgItem();
        msgItem.activity = this;
        msgItem.title = SkinResources2.getString("");
        msgItem.message = SkinResources2.getString("Now_please_tell_Alexa_to_discover_this_device");
        msgItem.btnConfimText = SkinResources2.getString("OK");
        msgItem.btnConfimColor = ThemeColors.tabSelectedColor;
        DialogHelper.showMessage(msgItem, new View.OnClickListener() {
            public void onClick(final View v) {
                DialogHelper.dismissMessage();
                AliasSettingActivity.this.completeRename();
            }
        });
    }
    
    /**
     * Returns Unit so that the Kotlin callback in startIotRebind can call it. A false answer only
     * hides the loading dialog and does not complete the flow. A true answer re-registers the
     * device with its old name. After success it reports a discovery event with the stored login
     * token, and only a successful report completes the flow.
     */
    private Unit registerIotDevice(final Boolean confirmed) {
        if (!confirmed) {
            WAApplication.instance.toggleLoadingDialog(this, false, null);
            return null;
        }
        final IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.deviceItem = AliasSettingActivity.selectedDevice;
        param.bShowDlg = false;
        param.cxt = this;
        param.oldDeviceName = this.oldName;
        IotRegistHelper.updateDevice(param, true, new IotRegistHelper.ResultCallback() {
            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                IotControlManager.Companion.getInstance().reportDiscoverEvent(IOTLocalPreference.Companion.getLoginToken(), new HttpClient.DataCallback() {
                    @Override
                    public void onSuccess(final Object object) {
                        final ResponseData response = (ResponseData)object;
                        AliasSettingActivity.this.completeRename();
                        Logger2.error("IOT_SERVICE", " iotDiscoverReoprtEvent, result: " + response.body);
                    }
                    
                    @Override
                    public void onError(final Exception e) {
                    }
                });
            }
            
            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(AliasSettingActivity.this, false, null);
                AliasSettingActivity.this.completeRename();
            }
        });
        return null;
    }
    
    /**
     * Picks the layout from AppConfig.useAltLayout, takes a copy of the selected device and its
     * current name, and reads the entry mode. "fromWPS" takes precedence, and "fromOption" is read
     * only when it is absent.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppConfig.useAltLayout ? R.layout.act_rename_muzo2 : R.layout.act_device_rename);
        ViewUtils.initActivity(this);
        AliasSettingActivity.selectedDevice = WAApplication.instance.selectedDevice;
        if (AliasSettingActivity.selectedDevice != null) {
            this.oldName = AliasSettingActivity.selectedDevice.Name;
        }
        final Intent it = this.getIntent();
        if (it != null) {
            if (it.hasExtra("fromWPS")) {
                this.wpsSource = it.getStringExtra("fromWPS");
            }
            else if (it.hasExtra("fromOption")) {
                this.fromOption = true;
            }
        }
        // The order matters. bindViews sets resources and the views, setupPage's initNameDialog
        // needs resources, and binding listeners after bindViews keeps its initial setText from
        // setting pendingName.
        this.bindViews();
        this.bindListeners();
        this.setupPage();
        AppActivityStack.getInstance().push(this);
    }
    
    /**
     * Stops the rename timeout and dismisses both dialogs so they do not outlive the window. The
     * other references are cleared as well.
     */
    protected void onDestroy() {
        super.onDestroy();
        Logger2.error("APP-UI", "Alias Setting on destroy");
        if (this.setNameTimer != null) {
            this.setNameTimer.cancel();
            this.setNameTimer = null;
        }
        this.presetNames = null;
        this.adapter = null;
        if (this.nameDialog != null) {
            this.nameDialog.dismiss();
            this.nameDialog = null;
        }
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
            this.messageDialog = null;
        }
        if (this.deviceStore != null) {
            this.deviceStore = null;
        }
    }
    
    /**
     * Outside the setup flow, back finishes the page. In the setup flow the key is consumed and
     * nothing happens.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.wpsSource == null || this.wpsSource.trim().equals("")) {
                this.finish();
                return false;
            }
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    protected void onResume() {
        super.onResume();
        // Takes a fresh copy every time the page returns, so the static field follows the
        // application's current selection.
        AliasSettingActivity.selectedDevice = WAApplication.instance.selectedDevice;
    }
    
    public void bindListeners() {
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this.cancelClickListener);
        }
        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // In the standard layout, row 0 is the custom-entry row added in bindViews,
                    // and it opens the name dialog with cleared input. Every other row, and row 0
                    // in the alternate layout, is selected in the adapter.
                    if (position == 0 && !AppConfig.useAltLayout) {
                        if (!AliasSettingActivity.this.nameDialog.isShowing()) {
                            AliasSettingActivity.this.nameDialog.clearInput();
                            AliasSettingActivity.this.nameDialog.show();
                        }
                    }
                    else {
                        AliasSettingActivity.this.adapter.select(position);
                    }
                }
            });
        }
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AliasSettingActivity.this.finish();
                }
            });
        }
        if (this.doneText != null) {
            this.doneText.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AliasSettingActivity.this.hideKeyboard();
                    if (AliasSettingActivity.this.nameInput != null) {
                        // Only the trimmed text is checked here. submitNewName then sends
                        // pendingName as the watcher stored it. An empty field opens a hint dialog
                        // whose two buttons both just close it, so the page stays open.
                        final String name = AliasSettingActivity.this.nameInput.getText().toString().trim();
                        final byte[] valid = name.getBytes();
                        if (TextUtils.isEmpty(name)) {
                            final ConfirmDialog confirm = new ConfirmDialog(AliasSettingActivity.this);
                            confirm.setMessage(SkinResources2.getString("adddevice_Hint"));
                            confirm.setButtons(SkinResources2.getString("devicelist_Confirm"), SkinResources2.getString("devicelist_Cancel"));
                            confirm.setActionListener(new ConfirmDialog.OnDialogActionListener() {
                                @Override
                                public void onCancel(final Dialog dlgCancel) {
                                    confirm.dismiss();
                                }
                                
                                @Override
                                public void onConfirm(final Dialog dlgConfirm) {
                                    confirm.dismiss();
                                }
                            });
                            confirm.show();
                            return;
                        }
                        String errText = null;
                        // Same 32-byte limit as the custom-name dialog, counted on the encoded
                        // text.
                        if (valid.length > 32) {
                            errText = SkinResources2.getString("adddevice_The_length_of_name_is_too_long");
                            WAApplication.instance.showToast(AliasSettingActivity.this, true, errText);
                            return;
                        }
                        if (NameValidator.hasInvalidChars(name)) {
                            errText = SkinResources2.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                            WAApplication.instance.showToast(AliasSettingActivity.this, true, errText);
                            return;
                        }
                    }
                    // The control is disabled for 2 seconds so that repeated taps do not send
                    // several rename requests at once.
                    AliasSettingActivity.this.doneText.setEnabled(false);
                    AliasSettingActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AliasSettingActivity.this.doneText.setEnabled(true);
                        }
                    }, 2000L);
                    AliasSettingActivity.this.hideKeyboard();
                    AliasSettingActivity.this.submitNewName();
                }
            });
        }
        // The next button submits pendingName directly, with the same 2-second lockout but without
        // the checks above.
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AliasSettingActivity.this.nextButton.setEnabled(false);
                    AliasSettingActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AliasSettingActivity.this.nextButton.setEnabled(true);
                        }
                    }, 2000L);
                    AliasSettingActivity.this.submitNewName();
                }
            });
        }
        if (this.nameInput != null) {
            this.nameInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }
                
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }
                
                // Each edit updates pendingName and narrows the list through the adapter's filter,
                // using the untrimmed text.
                public void afterTextChanged(final Editable s) {
                    AliasSettingActivity.this.pendingName = AliasSettingActivity.this.nameInput.getText().toString();
                    if (AliasSettingActivity.this.adapter != null) {
                        AliasSettingActivity.this.adapter.filter(AliasSettingActivity.this.nameInput.getText().toString());
                    }
                }
            });
        }
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                // Empties the field, which through the watcher also resets pendingName and the
                // filter, then focuses the field and forces the keyboard open.
                public void onClick(final View v) {
                    if (AliasSettingActivity.this.nameInput != null) {
                        AliasSettingActivity.this.nameInput.setText("");
                        AliasSettingActivity.this.nameInput.requestFocus();
                        final InputMethodManager imm = (InputMethodManager)AliasSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(AliasSettingActivity.this.nameInput, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            });
        }
    }
    
    /**
     * The name dialog is built here, after bindViews has set resources. Style colours are applied
     * last so that they override the defaults from layout adjustment and status-bar setup.
     */
    public void setupPage() {
        ViewUtils.setAutoPadding(this.contentLayout, true);
        this.initNameDialog();
        LayoutUtils.adjustLayout((ViewGroup)this.getWindow().getDecorView());
        ViewUtils.initStatusBar(this);
        this.applyStyleColors();
    }
    
    /**
     * Binds the views and their texts, then builds the name list. The current name comes first,
     * followed by the preset names not equal to it, and in the standard layout the custom-entry
     * row goes in at index 0. The selection map marks only the current name as selected.
     */
    public void bindViews() {
        this.resources = WAApplication.instance.getResources();
        this.contentLayout = (RelativeLayout)this.findViewById(R.id.vcontent);
        this.headerView = this.findViewById(R.id.vheader);
        this.backButton = (Button)this.findViewById(R.id.btn_back);
        this.titleText = (TextView)this.findViewById(R.id.vtitle);
        this.nameInput = (EditText)this.findViewById(R.id.vedit1);
        // Some layouts lack this view. The lookups are null-checked before use from here on.
        this.titleText.setText(SkinResources2.getString("Device Name"));
        if (AppConfig.formatTitles && this.titleText != null) {
            final String title = this.titleText.getText().toString();
            this.titleText.setText(SkinResources2.formatTitle(title));
        }
        this.doneText = (TextView)this.findViewById(R.id.vmore);
        this.cancelButton = (ImageView)this.findViewById(R.id.valias_editor_cancel);
        this.listView = (ListView)this.findViewById(R.id.vlist);
        this.tipsText = (TextView)this.findViewById(R.id.vtxt_tips);
        this.recommendText = (TextView)this.findViewById(R.id.vtxt22);
        this.nextButton = (Button)this.findViewById(R.id.btn_next);
        this.clearButton = (ImageView)this.findViewById(R.id.iv_clear);
        // The warning about words in the name is shown only when IoT is enabled.
        if (AppConfig.iotEnabled) {
            this.infoLabel = (TextView)this.findViewById(R.id.vtxt_info_lable);
            if (this.infoLabel != null) {
                this.infoLabel.setVisibility(View.VISIBLE);
                this.infoLabel.setText(SkinResources2.getString("Don't rename the device with the words \"Light\" and \"Fan\", as this may invalidate the voice control commands"));
            }
        }
        if (this.nextButton != null) {
            this.nextButton.setText(SkinResources2.getString("devicelist_Done"));
        }
        if (this.tipsText != null) {
            if (AppConfig.iotEnabled) {
                this.tipsText.setText(SkinResources2.getString("adddevice_Custom___"));
            }
            else {
                this.tipsText.setText(SkinResources2.getString("newadddevice_My_name"));
            }
        }
        if (this.recommendText != null) {
            this.recommendText.setText(SkinResources2.getString("newadddevice_Recommended_name_"));
        }
        this.presetNames = SkinResources2.getStringArray("devicemanage_devicerename_list_002");
        // Starts with the current device name. All preset names are added later, so every listed
        // name gets an entry in the selection map.
        final Set<String> amznNameSet = new HashSet<String>(20);
        final TreeSet<String> localNameSet = new TreeSet<String>();
        final DeviceItem item = WAApplication.instance.selectedDevice;
        if (item != null) {
            amznNameSet.add(item.Name);
            if (this.nameInput != null) {
                this.nameInput.setHint(SkinResources2.getString("adddevice_Please_enter_name"));
                // setText runs before bindListeners attaches the watcher, so showing the current
                // name does not change pendingName.
                if (!TextUtils.isEmpty(WAApplication.instance.selectedDevice.Name)) {
                    this.nameInput.setText(WAApplication.instance.selectedDevice.Name);
                }
            }
        }
        final Vector<String> filteredNameList = new Vector<String>(20);
        filteredNameList.addAll(amznNameSet);
        if (this.wpsSource != null && !this.wpsSource.trim().equals("") && this.backButton != null) {
            this.backButton.setVisibility(View.INVISIBLE);
        }
        // Preset names not already taken by the current device
        final Vector<String> presetLeft = new Vector<String>(20);
        // Example: current name "Kitchen" and presets resolving to "Kitchen", "Bedroom" and
        // "Office". The list becomes "Kitchen", "Bedroom", "Office", and in the standard layout
        // the custom-entry row is then put in front.
        for (int k = 0; k < this.presetNames.length; ++k) {
            boolean bExisted = false;
            for (final String cname : amznNameSet) {
                if (cname.equals(SkinResources2.getString(this.presetNames[k]))) {
                    bExisted = true;
                    break;
                }
            }
            if (!bExisted) {
                presetLeft.add(SkinResources2.getString(this.presetNames[k]));
            }
        }
        filteredNameList.addAll(presetLeft);
        for (int k = 0; k < this.presetNames.length; ++k) {
            amznNameSet.add(SkinResources2.getString(this.presetNames[k]));
        }
        final List<String> nameList = new ArrayList<String>();
        final Map<String, Boolean> map = new HashMap<String, Boolean>();
        // localNameSet receives nothing in this method, so the sorted list given to the adapter is
        // empty.
        nameList.addAll(localNameSet);
        for (final String cname : amznNameSet) {
            map.put(cname, false);
        }
        this.adapter = new AliasListAdapter(this);
        // Entries can be edited only in the setup flow.
        this.adapter.setEditable(this.wpsSource != null && !this.wpsSource.trim().equals(""));
        if (!AppConfig.useAltLayout) {
            final String newName = SkinResources2.getString("adddevice_Custom___");
            filteredNameList.add(0, newName);
            map.put(newName, false);
        }
        final DeviceItem currentDevice = WAApplication.instance.selectedDevice;
        if (currentDevice != null) {
            // Added after the presets were set to false. If the current name equals a preset, its
            // entry ends up selected.
            map.put(currentDevice.Name, true);
        }
        this.adapter.setItems(filteredNameList);
        this.adapter.setSelectionMap((Map)map);
        this.adapter.setSortedList(nameList);
        this.adapter.setListener(this.listListener);
        if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
        }
        // For lists longer than 20, a current name found at index k above 7 is scrolled to k - 7,
        // so index 12 selects row 5 and the name appears about eight rows down.
        if (currentDevice != null && filteredNameList.size() > 20) {
            for (int k = 0; k < filteredNameList.size(); ++k) {
                if (filteredNameList.get(k).equals(currentDevice.Name)) {
                    if (k > 7) {
                        this.listView.setSelection(k - 7);
                    }
                    break;
                }
            }
        }
        this.applyStatusBarColor();
        this.updateDoneButton();
    }
    
    /**
     * Returns true when any known device already uses the name. The device manager's list is
     * compared case-sensitively and the cache of all devices case-insensitively. "kitchen" matches
     * a cached "Kitchen" but not one held only by the device manager. The selected device counts
     * too, which is why submitNewName first compares against its own name.
     */
    public boolean nameExists(final String name) {
        if (name == null) {
            return false;
        }
        final List<DeviceItem> deviceList = DeviceManager2.getInstance().getDevices();
        final DeviceItem[] devicesAll = DeviceCacheService.getInstance().getAllDevices().toArray(new DeviceItem[0]);
        for (int i = 0; i < deviceList.size(); ++i) {
            try {
                final DeviceItem item = deviceList.get(i);
                if (item == null) {
                    continue;
                }
                // Devices with an empty name are skipped. An exception for one entry, such as a
                // null Name, skips only that entry.
                if (item.Name.length() <= 0 || !name.equals(item.Name)) {
                    continue;
                }
                return true;
            }
            catch (Exception ex) {}
        }
        for (int i = 0; i < devicesAll.length; ++i) {
            try {
                final DeviceItem item = devicesAll[i];
                if (item == null) {
                    continue;
                }
                if (item.Name.length() <= 0 || !name.equalsIgnoreCase(item.Name)) {
                    continue;
                }
                return true;
            }
            catch (Exception ex2) {}
        }
        return false;
    }
}
