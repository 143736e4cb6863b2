package com.galsaza.view.pagesdevcenter.equalizersettings.model;

import android.widget.SeekBar;

/**
 * A band as its slider on screen: the slider's moves become the band's value, and the band counts
 * as changed while the user drags it and once more after the drag ends, so that the page sends
 * each new level and then the final one.
 */
public class LocalEQ extends EqBand {
    private SeekBar seekBar;
    private boolean tracking;
    private boolean dirty;

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /** Binds the band to its slider and follows the slider's changes. */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar == null) {
            return;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    value = progress;
                    dirty = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                value = bar.getProgress();
                tracking = false;
                dirty = true;
            }
        });
    }

    /**
     * True when the value changed since it was last read this way; reading it clears the change
     * unless the slider is still being dragged.
     */
    public boolean isChange() {
        boolean changed = dirty;
        dirty = tracking;
        return changed;
    }
}
