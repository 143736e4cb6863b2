/*
 * Carries an alarm notification for Gson: an action string with the alarm under "alarm_info".
 * action defaults to "" when absent.
 */
package com.galsaza.model.alarmlight;

import com.google.gson.annotations.SerializedName;

public class NotifyAlarm {

  private String uuid;
  @SerializedName("action")
  private String action = "";
  @SerializedName("alarm_info")
  private AlarmLightInfo alarmLightInfo;

  public String getAction() {
    return action;
  }

  public AlarmLightInfo getAlarmLightInfo() {
    return alarmLightInfo;
  }

  public String getUuid() {
    return uuid;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setAlarmLightInfo(AlarmLightInfo alarmLightInfo) {
    this.alarmLightInfo = alarmLightInfo;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
