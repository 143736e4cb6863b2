/*
 * Pairs a light picture with its blurred version, both given once at construction and never
 * changed.
 */
package com.galsaza.model.alarmlight;

public class LightShowInfo {
    private String lightpic = "";
    private String lightblurpic = "";

  public LightShowInfo(String lightpic, String lightblurpic) {
    this.lightpic = lightpic;
    this.lightblurpic = lightblurpic;
  }

  public String getLightblurpic() {
      return lightblurpic;
  }

  public String getLightpic() {
        return lightpic;
    }
}
