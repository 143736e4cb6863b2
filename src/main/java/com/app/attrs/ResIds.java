/*
 * Gathers the view ids used by the alarm, sleep-duration, PIN and routine pages into one class.
 * Each field copies the generated R.id entry of the same name, so those pages can look views up
 * through ResIds.
 */
package com.app.attrs;

import com.zentalia.wiimlight.R;

/**
 * View ids that the light pages and the PIN page look up, by the names those pages use.
 */
public final class ResIds {
    /**
     * The alarm rows read their time and title from these ids. The snooze and stop buttons further
     * down belong to the same alarm screen.
     */
    public static final int alarmTime = R.id.alarmTime;
    public static final int alarmTitle = R.id.alarmTitle;
    public static final int btn_add = R.id.btn_add;
    public static final int btn_next = R.id.btn_next;
    public static final int chooseSoundLayout = R.id.chooseSoundLayout;
    public static final int closeButton = R.id.closeButton;
    /**
     * Light and sound durations each get a matching set of ids: divider, label, layout and text.
     * Each set also has its own "more" id, declared below.
     */
    public static final int lightDurationDivider = R.id.lightDurationDivider;
    public static final int lightDurationLabel = R.id.lightDurationLabel;
    public static final int lightDurationLayout = R.id.lightDurationLayout;
    public static final int lightDurationText = R.id.lightDurationText;
    public static final int lightSwitch = R.id.lightSwitch;
    public static final int moreLightDuration = R.id.moreLightDuration;
    public static final int moreSoundDuration = R.id.moreSoundDuration;
    /**
     * The PIN page uses three ids: its title, its input field and its button.
     */
    public static final int pinButton = R.id.pinButton;
    public static final int pinInput = R.id.pinInput;
    public static final int pinTitle = R.id.pinTitle;
    public static final int sleepDurationsLayout = R.id.sleepDurationsLayout;
    public static final int snoozeButton = R.id.snoozeButton;
    public static final int soundDurationDivider = R.id.soundDurationDivider;
    public static final int soundDurationLabel = R.id.soundDurationLabel;
    public static final int soundDurationLayout = R.id.soundDurationLayout;
    public static final int soundDurationText = R.id.soundDurationText;
    public static final int stopButton = R.id.stopButton;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_skip = R.id.tv_skip;
    public static final int tv_title = R.id.tv_title;
    /**
     * The routines pager works together with the title, description, next and skip ids above.
     */
    public static final int vpager_routines = R.id.vpager_routines;

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private ResIds() {
    }
}
