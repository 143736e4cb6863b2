/*
 * Describes one alarm for Gson and Java serialization: top-level fields such as id, name, status
 * and token, plus nested snooze, tone, trigger and light settings. Each class has only the
 * implicit no-argument constructor, so Gson runs the field initializers, and keys missing from the
 * JSON keep the defaults set here. A new alarm therefore starts as version "1.0", named "Alarm",
 * with origin "App" and type "default". Its tone and light settings come from the DTO defaults
 * once those objects are created and attached. The snooze, tone, trigger and light references
 * themselves stay null until they are set or read from JSON.
 */
package com.galsaza.model.alarmlight;

import com.google.gson.annotations.SerializedName;
import com.galsaza.action.light.LightAlarmUtils;

import java.io.Serializable;
import java.util.List;

public class AlarmLightInfo implements Serializable{

  private int itemType=1;
  private String title="";
  /**
   * Kept as a String rather than a boolean. No format is enforced here, and the value is passed
   * through as received.
   */
  @SerializedName("active")
  private String active;
  @SerializedName("followingScheduledTime")
  private String followingScheduledTime;
  @SerializedName("id")
  private String id;
  @SerializedName("light")
  private LightDTO light;
  @SerializedName("version")
  private String version="1.0";
  @SerializedName("name")
  private String name="Alarm";
  @SerializedName("origin")
  private String origin="App";
  @SerializedName("status")
  private String status;
  @SerializedName("snooze")
  private SnoozeDTO snooze;
  @SerializedName("tone")
  private ToneDTO tone;
  @SerializedName("trigger")
  private TriggerDTO trigger;
  @SerializedName("type")
  private String type = "default";
  /**
   * updateDate and createDate start as empty strings rather than null, so an alarm built locally
   * serializes them as "".
   */
  @SerializedName("updateDate")
  private String updateDate = "";
  @SerializedName("createDate")
  private String createDate = "";
  /**
   * Serialized under the key "token" like the other fields. It has no default and stays null until
   * it is set or read from JSON.
   */
  @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getActive() {
    return active;
  }

  public String getCreateDate() {
    return createDate;
  }

  public String getFollowingScheduledTime() {
    return followingScheduledTime;
  }

  public String getId() {
    return id;
  }

  public int getItemType() {
        return itemType;
    }

    public LightDTO getLight() {
    return light;
  }

  public String getName() {
    return name;
  }

  public String getOrigin() {
    return origin;
  }

  public SnoozeDTO getSnooze() {
    return snooze;
  }

  public String getStatus() {
    return status;
  }

  public String getTitle() {
        return title;
    }

    public ToneDTO getTone() {
    return tone;
  }

  public TriggerDTO getTrigger() {
    return trigger;
  }

  public String getType() {
    return type;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public String getVersion() {
        return version;
    }

    public void setActive(String active) {
    this.active = active;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public void setFollowingScheduledTime(String followingScheduledTime) {
    this.followingScheduledTime = followingScheduledTime;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLight(LightDTO light) {
    this.light = light;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  public void setSnooze(SnoozeDTO snooze) {
    this.snooze = snooze;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTitle(String title) {
        this.title = title;
    }

    public void setTone(ToneDTO tone) {
    this.tone = tone;
  }

  public void setTrigger(TriggerDTO trigger) {
    this.trigger = trigger;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  public void setVersion(String version) {
        this.version = version;
    }

    public static class SnoozeDTO implements Serializable{

    /**
     * A snooze built without JSON, or from JSON lacking "duration", uses 9.
     */
    @SerializedName("duration")
    private Integer duration=9;

    public Integer getDuration() {
      return duration;
    }

    public void setDuration(Integer duration) {
      this.duration = duration;
    }
  }

  /**
   * Tone defaults are a duration of 60, a volume of 30, a fadein of 30000 and source "default".
   * Queue and artwork start as empty strings.
   */
  public static class ToneDTO implements Serializable {

    @SerializedName("queue")
    private String queue="";
    @SerializedName("duration")
    private Integer duration=60;
    @SerializedName("volume")
    private Integer volume=30;
    @SerializedName("artwork")
    private String artwork="";
    @SerializedName("source")
    private String source="default";
    /**
     * Evaluated on each construction as entry 7 of the LightAlarmUtils device sound list, which
     * pairs with the default id "7". The list must hold at least 8 entries. Changing id or name
     * later does not update the other.
     */
    @SerializedName("name")
    private String name= LightAlarmUtils.Companion.getDeviceSound().get(7);
    @SerializedName("id")
    private String id="7";
    @SerializedName("fadein")
    private Integer fadein=30000;

    public String getArtwork() {
      return artwork;
    }

    public Integer getDuration() {
      return duration;
    }

    public Integer getFadein() {
      return fadein;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getQueue() {
      return queue;
    }

    public String getSource() {
      return source;
    }

    public Integer getVolume() {
      return volume;
    }

    public void setArtwork(String artwork) {
      this.artwork = artwork;
    }

    public void setDuration(Integer duration) {
      this.duration = duration;
    }

    public void setFadein(Integer fadein) {
      this.fadein = fadein;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setQueue(String queue) {
      this.queue = queue;
    }

    public void setSource(String source) {
      this.source = source;
    }

    public void setVolume(Integer volume) {
      this.volume = volume;
    }
  }

  /**
   * Holds the scheduled time and an optional recurrence. Both are null until set or read from
   * JSON.
   */
  public static class TriggerDTO implements Serializable{

    @SerializedName("recurrence")
    private RecurrenceDTO recurrence;
    @SerializedName("scheduledTime")
    private String scheduledTime;

    public RecurrenceDTO getRecurrence() {
      return recurrence;
    }

    public String getScheduledTime() {
      return scheduledTime;
    }

    public void setRecurrence(RecurrenceDTO recurrence) {
      this.recurrence = recurrence;
    }

    public void setScheduledTime(String scheduledTime) {
      this.scheduledTime = scheduledTime;
    }

    /**
     * freq and byDay are taken as given. byDay stays null unless set, so callers iterating it must
     * check for null first.
     */
    public static class RecurrenceDTO implements Serializable{

      @SerializedName("freq")
      private String freq;
      @SerializedName("byDay")
      private List<String> byDay;

      public List<String> getByDay() {
        return byDay;
      }

      public String getFreq() {
        return freq;
      }

      public void setByDay(List<String> byDay) {
        this.byDay = byDay;
      }

      public void setFreq(String freq) {
        this.freq = freq;
      }
    }
  }

  /**
   * A new light setting is mode "sunrise", duration 30, status "Off" and brightness 50. light_id,
   * scheduledTime and routineActive stay null until set.
   */
  public static class LightDTO implements Serializable{

    @SerializedName("mode")
    private String mode="sunrise";
    /**
     * The underscore name is kept in the accessors getLight_id and setLight_id, and the JSON key
     * is "light_id".
     */
    @SerializedName("light_id")
    private String light_id;
    @SerializedName("scheduledTime")
    private String scheduledTime;
    @SerializedName("duration")
    private Integer duration=30;
    @SerializedName("routineActive")
    private String routineActive;
    @SerializedName("status")
    private String status="Off";
    @SerializedName("brightness")
    private Integer brightness=50;

    public Integer getBrightness() {
      return brightness;
    }

    public void setBrightness(Integer brightness) {
      this.brightness = brightness;
    }

    public Integer getDuration() {
      return duration;
    }

    public String getLight_id() {
      return light_id;
    }

    public String getMode() {
      return mode;
    }

    public String getRoutineActive() {
      return routineActive;
    }

    public String getScheduledTime() {
      return scheduledTime;
    }

    public String getStatus() {
      return status;
    }

    public void setDuration(Integer duration) {
      this.duration = duration;
    }

    public void setLight_id(String light_id) {
      this.light_id = light_id;
    }

    public void setMode(String mode) {
      this.mode = mode;
    }

    public void setRoutineActive(String routineActive) {
      this.routineActive = routineActive;
    }

    public void setScheduledTime(String scheduledTime) {
      this.scheduledTime = scheduledTime;
    }

    public void setStatus(String status) {
      this.status = status;
    }

  }
}
