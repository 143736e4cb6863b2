/*
 * Binds a list of EqBand values to RecyclerView rows, each a SeekBar with a frequency label.
 * setBands replaces the list and redraws every row. Each bind sets the slider's range and position
 * and its label, then hands the slider and its band to the listener, which is where the user's
 * changes are caught. Because holders are recycled, the same SeekBar can be handed over again with
 * a different band.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesdevcenter.equalizersettings.model.EqBand;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The equalizer's bands, one slider (0-100) each, labelled with the band's frequency. Each bound
 * slider is handed to the listener, which follows the user's changes.
 */
public class EqBandAdapter extends RecyclerView.Adapter<EqBandAdapter.Holder> {
    /**
     * Labels are picked by band index: index 0 shows "31" and index 5 shows "1K"; an index outside
     * 0-9 gets an empty label.
     */
    private static final String[] FREQUENCIES = {"31", "62", "125", "250", "500", "1K", "2K", "4K", "8K", "16K"};

    /** Told of each slider as it is bound to its band. */
    public interface BandChangeListener {
        void onSeekBarBound(SeekBar seekBar, EqBand eqBand);
    }

    private final Context context;
    private List<EqBand> bands = new ArrayList<>();
    private BandChangeListener listener;

    public EqBandAdapter(Context context) {
        this.context = context;
    }

    public void setBands(List<EqBand> bands) {
        // A null list becomes an empty one, so getItemCount never fails; a non-null list is kept
        // as given, not copied.
        this.bands = bands == null ? new ArrayList<EqBand>() : bands;
        notifyDataSetChanged();
    }

    public void setBandChangeListener(BandChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_eq_band, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EqBand band = bands.get(position);
        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum.
        holder.seekBar.setMax(100);
        holder.seekBar.setProgress(band.value);
        holder.label.setText(band.index >= 0 && band.index < FREQUENCIES.length ? FREQUENCIES[band.index] : "");
        holder.label.setTextColor(ThemeColors.linkColor);
        if (listener != null) {
            listener.onSeekBarBound(holder.seekBar, band);
        }
    }

    @Override
    public int getItemCount() {
        return bands.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SeekBar seekBar;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.sb_band);
            label = itemView.findViewById(R.id.tv_band);
        }
    }
}
