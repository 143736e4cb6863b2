package com.galsaza.model.alarmlight;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A sleep sound or sleep radio station: the kind of soundscape it plays ("MUSIC", "RADIO" ...),
 * the service its stream comes from (such as "newTuneIn") and how it joins the queue.
 */
public class SleepSoundPlayItem extends LPPlayItem {
    private String soundScapeType;
    private String radioSource;
    private int stepType;

    public String getSoundScapeType() {
        return soundScapeType;
    }

    public void setSoundScapeType(String soundScapeType) {
        this.soundScapeType = soundScapeType;
    }

    public String getRadioSource() {
        return radioSource;
    }

    public void setRadioSource(String radioSource) {
        this.radioSource = radioSource;
    }

    @Override
    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }
}
