/*
 * Maps a light status message for Gson: a numeric state and a params object with brightness, on
 * flag, mode, sleep mode, RGB colour and reading-routine fields. When a key is missing, Gson
 * leaves the matching field at its initializer, so lightBrig falls back to 80 and light_mode to
 * "". Every other Integer stays null.
 */
package com.galsaza.model.alarmlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LightInfo implements Serializable {

    /**
     * A null state means the key was missing. Unboxing it to int without a check would throw.
     */
    @SerializedName("state")
    private Integer state;
    @SerializedName("params")
    private ParamsDTO params;

    public ParamsDTO getParams() {
        return params;
    }

    public Integer getState() {
        return state;
    }

    public void setParams(ParamsDTO params) {
        this.params = params;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public static class ParamsDTO implements Serializable{

        /**
         * Defaults to 80 when the JSON has no "light_brig" key. No range is enforced.
         */
        @SerializedName("light_brig")
        private Integer lightBrig=80;
        /**
         * lightOn, lightSleepMode and lightReadingRoutine are Integers with no default, so each is
         * null when its key is absent.
         */
        @SerializedName("light_on")
        private Integer lightOn;
        @SerializedName("light_mode")
        private String light_mode="";
        @SerializedName("light_sleep_mode")
        private Integer lightSleepMode;
        /**
         * Read from the "light_color_RGB" object. It stays null when the key is absent.
         */
        @SerializedName("light_color_RGB")
        private LightColorRGBDTO lightColorRgb;
        @SerializedName("light_reading_routine")
        private Integer lightReadingRoutine;

        public Integer getLightBrig() {
            return lightBrig;
        }

        public LightColorRGBDTO getLightColorRgb() {
            return lightColorRgb;
        }

        public Integer getLightOn() {
            return lightOn;
        }

        public Integer getLightReadingRoutine() {
            return lightReadingRoutine;
        }

        public Integer getLightSleepMode() {
            return lightSleepMode;
        }

        public String getLight_mode() {
            return light_mode;
        }

        public void setLightBrig(Integer lightBrig) {
            this.lightBrig = lightBrig;
        }

        public void setLightColorRgb(LightColorRGBDTO lightColorRgb) {
            this.lightColorRgb = lightColorRgb;
        }

        public void setLightOn(Integer lightOn) {
            this.lightOn = lightOn;
        }

        public void setLightReadingRoutine(Integer lightReadingRoutine) {
            this.lightReadingRoutine = lightReadingRoutine;
        }

        public void setLightSleepMode(Integer lightSleepMode) {
            this.lightSleepMode = lightSleepMode;
        }

        public void setLight_mode(String light_mode) {
            this.light_mode = light_mode;
        }

        /**
         * Maps the uppercase JSON keys "R", "G" and "B" to lowercase fields. The values are
         * Integers with no range check, so each may be null or outside 0 to 255.
         */
        public static class LightColorRGBDTO implements Serializable{

            @SerializedName("R")
            private Integer r;
            @SerializedName("G")
            private Integer g;
            @SerializedName("B")
            private Integer b;

            public Integer getB() {
                return b;
            }

            public Integer getG() {
                return g;
            }

            public Integer getR() {
                return r;
            }

            public void setB(Integer b) {
                this.b = b;
            }

            public void setG(Integer g) {
                this.g = g;
            }

            public void setR(Integer r) {
                this.r = r;
            }
        }
    }
}
