/*
 * Builds a RecyclerView whose row 0 is always the EQ switch and whose later rows, shown only while
 * EQ is on, are the preset names, with Custom added when the names lack it. setPresets, setEqOn
 * and setSelectedPreset only change state; the adapter redraws by itself only when its own switch
 * is toggled. Taps are reported through PresetCallback: the switch as onSwitchChanged, a named
 * preset as onPresetSelected, and the Custom row through onCustomClicked, which subclasses may
 * override.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The EQ switch followed by the device's presets; the current preset is checked while EQ is on.
 * The last row is "Custom", which asks for the custom EQ to use.
 */
public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SWITCH = 0;
    private static final int TYPE_PRESET = 1;
    protected static final String CUSTOM = "Custom";

    /** What the user did on the list. */
    public interface PresetCallback {
        void onSwitchChanged(boolean on);

        void onPresetSelected(String name);

        void onCustomNameEntered(String customName);
    }

    protected final Context context;
    protected final List<String> presets = new ArrayList<>();
    protected String selected = "";
    protected boolean eqOn;
    protected PresetCallback callback;

    public PresetAdapter(Context context) {
        this.context = context;
    }

    /** The device's presets and the one in use; a "Custom" row is added when they lack it. */
    public void setPresets(List<String> names, String current) {
        presets.clear();
        if (names != null) {
            presets.addAll(names);
        }
        // The contains check keeps Custom from appearing twice; if the names already include it,
        // it stays where it was given instead of moving to the end.
        if (!presets.contains(CUSTOM)) {
            presets.add(CUSTOM);
        }
        selected = current == null ? "" : current;
    }

    public void setEqOn(boolean on) {
        eqOn = on;
    }

    public void setSelectedPreset(String name) {
        selected = name == null ? "" : name;
    }

    public void setPresetCallback(PresetCallback callback) {
        this.callback = callback;
    }

    /** The custom row was tapped: the plain list has one custom EQ, named "Custom". */
    protected void onCustomClicked() {
        if (callback != null) {
            callback.onCustomNameEntered(CUSTOM);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SWITCH : TYPE_PRESET;
    }

    @Override
    public int getItemCount() {
        // While EQ is on, the row count is the presets plus the switch; otherwise it is the switch
        // alone. Example: names Flat and Rock give presets Flat, Rock, Custom, which is 4 rows
        // with EQ on and 1 with it off.
        return eqOn ? presets.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SWITCH ? R.layout.item_eq_switch : R.layout.item_eq_preset;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and each
        // bind looks up its views again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.tv_title);
        title.setTextColor(ThemeColors.linkColor);
        if (position == 0) {
            title.setText("EQ");
            Switch eqSwitch = view.findViewById(R.id.sw_eq);
            // The old listener is removed before setChecked, so a recycled switch does not report
            // the programmatic change as a user toggle.
            eqSwitch.setOnCheckedChangeListener(null);
            eqSwitch.setChecked(eqOn);
            eqSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    eqOn = isChecked;
                    // eqOn is updated before the full redraw so that getItemCount adds or removes
                    // the preset rows at once.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onSwitchChanged(isChecked);
                    }
                }
            });
            return;
        }
        final String name = presets.get(position - 1);
        title.setText(CUSTOM.equals(name) ? SkinResources2.getString("NewDeviceList_Custom") : name);
        ImageView check = view.findViewById(R.id.iv_check);
        // INVISIBLE keeps the check mark's space so titles stay aligned; a tap does not move the
        // check, which changes only through setSelectedPreset or setPresets.
        check.setVisibility(name.equals(selected) ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CUSTOM.equals(name)) {
                    onCustomClicked();
                } else if (callback != null) {
                    callback.onPresetSelected(name);
                }
            }
        });
    }
}
