/*
 * Lets the user pick or type a new name for the selected device, checks that no known device
 * already uses it, and sends the rename either straight to the device or, for a slave, through its
 * router. Tapping a preset row stores selectedName, flags only that row, and posts a message so
 * refreshHandler copies the name into the text field. Each edit of the field posts message 10 to
 * redraw the list, whose highlight depends on the field text. On confirm, an empty field falls
 * back to the first option, a name already in use is rejected, and saveAlias picks the path. Both
 * rename methods retry on failure against one shared counter.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.DeviceStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model.FabriqAliasOption;

import java.util.List;

public class DeviceAliasDialog extends Dialog {
    private Context context = null;
    private View rootView = null;
    private EditText nameInput;
    private Button confirmButton;
    private ListView listView = null;
    private AliasChangeListener aliasListener;
    private List<FabriqAliasOption> items;
    protected Handler handler = new Handler();
    private AliasAdapter aliasAdapter;
    /**
     * Set by a row tap or read from the field on confirm. A successful rename passes this value,
     * not the alias argument, to aliasListener.
     */
    private String selectedName = "";
    private DeviceStore deviceStore = new DeviceStore();
    /**
     * Shared by both rename paths and never reset, so failures build up across confirm presses for
     * the life of the dialog. With maxRetries at 3, a send is made while the count is 0, 1, 2 and
     * 3, which is four calls in all. The fifth entry gives up.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;
    TextView titleText;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. What 10
     * means the field text changed, so the list is redrawn and the highlight can follow. Any other
     * what copies selectedName into the field and puts the cursor at its end.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (aliasAdapter != null) {
                    aliasAdapter.notifyDataSetChanged();
                }
            } else {
                // Setting the text fires the TextWatcher, which posts message 10. A row tap
                // therefore ends with the list redrawn against the new text.
                nameInput.setText(selectedName);
                nameInput.setSelection(selectedName.length());
            }
        }
    };

    public interface AliasChangeListener {
        void onAliasChanged(String alias);
    }

    public DeviceAliasDialog(Context paramContext, List<FabriqAliasOption> options) {
        super(paramContext, R.style.ActionSheetDialogStyle);
        context = paramContext;
        this.items = options;
        Window localWindow = getWindow();
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        localWindow.requestFeature(1);
        localWindow.setBackgroundDrawable(new ColorDrawable());
        setCancelable(true);
        // With a null context the constructor returns before inflating, so rootView and every view
        // field stay null.
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_fabriq_alias_option, null);
        setContentView(rootView);

        initViews();

        bindListeners();

        setupOptional();
    }

    /**
     * Stored on each row view with setTag, so a recycled row skips findViewById.
     */
    public final class AliasViewHolder {
        public TextView nameText;
    }

    /**
     * Holds the same list object the dialog received, so the selected flags set here are the ones
     * the dialog's items show.
     */
    private class AliasAdapter extends BaseAdapter {
        private List<FabriqAliasOption> items;
        private LayoutInflater inflater;

        public AliasAdapter(Context context, List<FabriqAliasOption> options) {
            this.inflater = LayoutInflater.from(context);
            this.items = options;
        }

        /**
         * Sets the flag on the row at position and clears it on every other row. A position
         * outside the list clears all flags.
         */
        private void selectOnly(int position) {
            for (int index = 0; index < items.size(); index++) {
                FabriqAliasOption option = items.get(index);
                if (index == position) {
                    option.setSelected(true);
                } else {
                    option.setSelected(false);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AliasViewHolder holder = null;
            // A null convertView means a fresh row, which is inflated and given a holder.
            // Otherwise the holder cached by setTag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dlg_fabriq_alias_list_option_item, null);
                holder = new AliasViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else
                holder = (AliasViewHolder) convertView.getTag();

            FabriqAliasOption option = this.items.get(position);
            final String name = option.getName();
            holder.nameText.setText(name);

            // A row is highlighted only when its flag is set and its name equals the current field
            // text, compared case-sensitively. After a tap the flag is set at once, but the
            // highlight appears only after refreshHandler fills the field and the TextWatcher
            // triggers a redraw. Editing the field away from that name removes the highlight,
            // although the flag stays set.
            if (option.isSelected() && isCurrentName(name)) {
                holder.nameText.setTextColor(WAApplication.instance.getResources().getColor(R.color.white));
                convertView.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.gray));
            } else {
                holder.nameText.setTextColor(WAApplication.instance.getResources().getColor(R.color.gray));
                convertView.setBackgroundColor(Color.WHITE);
            }

            // A new listener is attached on every bind, because a recycled row view moves to
            // another position and name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedName = name;
                    selectOnly(position);
                    notifyDataSetChanged();
                    // The field is filled through the handler, so the text change runs after this
                    // click has returned.
                    refreshHandler.sendEmptyMessage(0);
                }
            });

            return convertView;
        }
    }

    private void setupOptional() {

    }

    /**
     * An empty name closes the dialog without sending anything, and a null selected device returns
     * before the loading dialog appears. For a pendSlave of "master", the device is renamed
     * directly. For "slave", it is renamed directly unless useRouterForSlaves is set; in that case
     * the device must be in the cache and its Router must resolve through DeviceManager2, or the
     * loading dialog is simply hidden. Any other pendSlave value also just hides the loading
     * dialog.
     */
    private void saveAlias(String name) {
        if (name == null || name.length() == 0)
            dismiss();
        else {
            DeviceItem device = WAApplication.instance.selectedDevice;
            if (device == null)
                return;

            // The cast requires the dialog to have been built with an Activity context.
            WAApplication.instance.toggleLoadingDialog((Activity) context, true, SkinResources2.getString("devicelist_Setting____"));

            if (device.pendSlave.equals("slave")) {
                if (WAApplication.instance.useRouterForSlaves == false) {
                    renameDevice(device, name);
                } else {
                    // The cached copy only gates this branch. The live selected device is the
                    // object that gets renamed.
                    DeviceItem cachedDevice = DeviceCacheService.getInstance().getDevice(device.uuid);
                    if (cachedDevice != null) {
                        DeviceItem routerDevice = DeviceManager2.getInstance().getDevice(device.Router);
                        if (routerDevice != null) {
                            renameViaRouter(routerDevice, device, name);
                        } else {
                            WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
                        }
                    } else {
                        WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
                    }
                }
            } else if (device.pendSlave.equals("master"))
                renameDevice(device, name);
            else
                WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
        }
    }

    private void bindListeners() {
        // Tapping the dialog body outside the field hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke queues one list redraw through the handler instead of redrawing
                // inline.
                refreshHandler.sendEmptyMessage(10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = nameInput.getText().toString();
                // An empty field falls back to the first option's name, which requires items to
                // hold at least one option.
                if (TextUtils.isEmpty(selectedName)) {
                    selectedName = items.get(0).getName();
                }
                // The duplicate check ignores case and covers live and cached devices, so typing
                // the device's own current name is rejected as well.
                if (aliasExists(selectedName)) {
                    WAApplication.instance.showToast((Activity) context, true, SkinResources2.getString("adddevice_Name_exists"));
                } else {
                    saveAlias(selectedName);
                }
            }
        });
    }

    /**
     * The views are found before the null check on items. With null options the views exist but no
     * adapter is set, and dismiss is called from inside the constructor.
     */
    private void initViews() {
        nameInput = (EditText) rootView.findViewById(R.id.tv_dev_name);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setText(SkinResources2.getString("content_Confirm").toUpperCase());
        listView = (ListView) rootView.findViewById(R.id.list_view);
        titleText = rootView.findViewById(R.id.tv_title);
        if (items == null) {
            dismiss();
            return;
        }

        aliasAdapter = new AliasAdapter(context, items);
        listView.setAdapter(aliasAdapter);
    }

    /**
     * An empty field matches no row. Otherwise a row matches only on exact, case-sensitive
     * equality with the field text.
     */
    private boolean isCurrentName(String name) {
        String currentName = nameInput.getText().toString();

        if (StringUtils.isEmpty(currentName)) {
            return false;
        } else {
            if (currentName.equals(name))
                return true;
            else
                return false;
        }
    }

    /**
     * Sends the slave's new name through its router device. On success it updates the stores via
     * applyAlias, sets Name, hides the loading dialog, notifies the listener with selectedName and
     * closes. On failure it raises retryCount and calls itself with the same arguments. Once the
     * count exceeds maxRetries it hides the loading dialog and closes without notifying anyone.
     */
    private void renameViaRouter(final DeviceItem router, final DeviceItem slave, final String alias) {
        if (retryCount > maxRetries) {
            WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
            dismiss();
            return;
        }

        DeviceActions2.setSlaveName(router, slave, alias, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                applyAlias(alias, slave);
                slave.Name = alias;
                WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
                if (aliasListener != null && !TextUtils.isEmpty(selectedName)) {
                    aliasListener.onAliasChanged(selectedName);
                }
                dismiss();
            }

            @Override
            public void onFailure(Exception error) {
                retryCount++;
                renameViaRouter(router, slave, alias);
            }
        });
    }

    /**
     * Works like renameViaRouter but sends to the device itself, and it draws on the same
     * retryCount.
     */
    private void renameDevice(final DeviceItem device, final String alias) {
        if (retryCount > maxRetries) {
            WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
            dismiss();
            return;
        }

        DeviceActions2.setDeviceName(device, alias, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                applyAlias(alias, device);
                device.Name = alias;
                WAApplication.instance.toggleLoadingDialog((Activity) context, false, null);
                if (aliasListener != null && !TextUtils.isEmpty(selectedName)) {
                    aliasListener.onAliasChanged(selectedName);
                }
                dismiss();
            }

            @Override
            public void onFailure(Exception error) {
                retryCount++;
                renameDevice(device, alias);
            }
        });
    }

    /**
     * Does nothing for an empty alias or a null device. Otherwise it writes the name into the
     * device, stores the device in deviceStore under its uuid, and copies the alias into
     * RouterAlias of each slave that the cache lists under the selected device's Name. That Name
     * is read before it is overwritten, so when the renamed device is the selected one, the lookup
     * uses the old name.
     */
    private void applyAlias(String alias, DeviceItem device) {
        if (alias.equals("") || device == null){

        }else {
            String masterName = WAApplication.instance.selectedDevice.Name;
            device.Name = alias;
            deviceStore.put(device.uuid, device);
            List<DeviceItem> slaves = DeviceCacheService.getInstance().getSlaves(masterName);
            for (int index = 0; index < slaves.size(); index++)
                slaves.get(index).RouterAlias = alias;
        }
    }

    public void setTitleText(String titleStr){
        if (titleText != null){
            titleText.setText(titleStr);
        }
    }

    public void setAliasListener(AliasChangeListener listener) {
        this.aliasListener = listener;
    }

    /**
     * Hides the soft keyboard tied to the name field's window, but only when the input method
     * manager reports it as active.
     */
    protected void hideKeyboard() {
        InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger != null & inputmanger.isActive()) {
            inputmanger.hideSoftInputFromWindow(nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true at the first live or cached device whose non-empty Name equals pAlias, ignoring
     * case, and returns false for null. An exception while reading one entry, such as a null Name,
     * skips only that entry. For example, with a device named Kitchen, the alias kitchen counts as
     * existing.
     */
    public boolean aliasExists(String pAlias) {
        boolean exists = false;

        if (pAlias == null) {
            return exists;
        }

        List<DeviceItem> devices = DeviceManager2.getInstance().getDevices();
        // toArray copies the cached devices into a fresh array before the loop runs.
        DeviceItem[] cachedDevices = DeviceCacheService.getInstance().getAllDevices().toArray(new DeviceItem[0]);

        for (int i = 0; i < devices.size(); ++i) {
            try {
                DeviceItem item = devices.get(i);
                if (item != null && item.Name.length() > 0) {
                    if (pAlias.equalsIgnoreCase(item.Name)) {
                        exists = true;
                        return exists;
                    }
                }
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < cachedDevices.length; ++i) {
            try {
                DeviceItem item = cachedDevices[i];
                if (item != null && item.Name.length() > 0) {
                    if (pAlias.equalsIgnoreCase(item.Name)) {
                        exists = true;
                        return exists;
                    }
                }
            } catch (Exception e) {
            }
        }

        return exists;
    }

    public void setConfirmText(String txtStr) {
        if (confirmButton != null) {
            confirmButton.setText(txtStr);
        }
    }

    /**
     * Null or empty names are ignored. Setting the text fires the TextWatcher, so the list redraws
     * and highlights any matching option.
     */
    public void setNameText(String name){
        if (nameInput == null || StringUtils.isEmpty(name)) {

        } else {
            nameInput.setText(name);
            nameInput.setSelection(name.length());
        }
    }

    public void setNameTextColor(int color) {
        if (nameInput != null) {
            nameInput.setTextColor(color);
        }
    }
}
