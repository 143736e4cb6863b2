/* Stand-in for the vendor's org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo of a modified Cling 1.x (not served). */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

/**
 * An alarm of the speaker: name, what it plays (method, context, source), when (trigger, days,
 * UTC and local time), how loud and how long.
 */
public class AlarmInfo implements java.io.Serializable {
    /** What the alarm plays. */
    public enum AlarmMethod { PlayQueue, PlayKeyMap, Auxin, Shell, PlayUrl }

    /** Whether the alarm is on. */
    public enum AlarmEnable { Enable, Disable }

    /** When the alarm repeats. */
    public enum AlarmTrigger { Cancel, Once, EveryDay, EveryWeek, EveryWeekSpecial, EveryMonth }

    private String name = "";
    private AlarmMethod method = AlarmMethod.PlayQueue;
    private AlarmEnable enable = AlarmEnable.Enable;
    private AlarmTrigger trigger = AlarmTrigger.Once;
    private String context = "";
    private String deviceSource = "";
    private String volume = "50";
    private String playTime = "0";
    private String daysSpecial = "";
    private String utcTime = "";
    private String localTime = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public AlarmMethod getMethod() { return method; }
    public void setMethod(AlarmMethod method) { this.method = method; }
    public AlarmEnable getEnable() { return enable; }
    public void setEnable(AlarmEnable enable) { this.enable = enable; }
    public AlarmTrigger getTrigger() { return trigger; }
    public void setTrigger(AlarmTrigger trigger) { this.trigger = trigger; }
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    public String getDeviceSource() { return deviceSource; }
    public void setDeviceSource(String deviceSource) { this.deviceSource = deviceSource; }
    public String getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = String.valueOf(volume); }
    /** Seconds to play; "0" for no limit. */
    public String getPlayTime() { return playTime; }
    public void setPlayTime(String playTime) { this.playTime = playTime; }
    public String getDaysSpecial() { return daysSpecial; }
    public void setDaysSpecial(String daysSpecial) { this.daysSpecial = daysSpecial; }
    public String getUTCTime() { return utcTime; }
    public void setUTCTime(String utcTime) { this.utcTime = utcTime; }
    /** Local time as the speaker reports it, "yyyy-MM-dd HH:mm:ss". */
    public String getLocalTime() { return localTime; }
    public void setLocalTime(String localTime) { this.localTime = localTime; }
}
