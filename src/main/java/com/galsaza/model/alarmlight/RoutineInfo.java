/*
 * Holds one alarm-light routine as Gson reads it from JSON and writes it back, with nested
 * trigger, recurrence, step, light and tone objects that mirror the JSON keys. A routine has an
 * ordered list of steps, and each step may carry light settings, tone settings or both. The two
 * duration helpers walk that list and add up light durations, picking steps by their type and
 * mode. Field initializers act as defaults: Gson builds these classes through their no-argument
 * constructors, so a key missing from the JSON keeps the value set here.
 */
package com.galsaza.model.alarmlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type below also implements Serializable, so a whole routine, steps and tone
 * included, can pass through Java serialization.
 */
public class RoutineInfo implements Serializable {

    @SerializedName("createDate")
    private String createDate;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private String status = "On";
    @SerializedName("steps")
    private List<StepsDTO> steps;
    @SerializedName("trigger")
    private TriggerDTO trigger;

    @SerializedName("type")
    private String type;

    @SerializedName("updateDate")
    private String updateDate;
    @SerializedName("version")
    private String version;

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    /**
     * Adds up light.duration over steps whose type is "light" in any letter case. For example,
     * steps [light 30, normal 20, LIGHT 15] give 45, because the "normal" step is skipped even if
     * it carries light settings.
     */
    public long getLightDuration(){
        long duration = 0;
        // With no step list the loop is skipped and the result is 0.
        if(steps != null)

            for (StepsDTO step : steps) {
                if(step.type.equalsIgnoreCase("light")){
                    // A "light" step may still have no light object; such a step adds nothing.
                    if(step.light != null)
                        duration += step.light.duration;
                }
            }
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public List<StepsDTO> getSteps() {
        return steps;
    }

    /**
     * Adds light.duration only for steps of type "normal" whose light mode is "sunset", both
     * compared without regard to case. For example, [normal/sunset 30, normal/sunrise 20,
     * light/sunset 15] give 30, because the last step fails the type check.
     */
    public long getSunsetDuration(){
        long duration = 0;
        if(steps != null)

            for (StepsDTO step : steps) {
                // This checks the step type first and the light mode second, so a "light"-type
                // step never counts here even when its mode is sunset.
                if(step.type.equalsIgnoreCase("normal")){
                    if(step.light != null)
                        if(step.light.mode.equalsIgnoreCase("sunset"))
                            duration += step.light.duration;
                }
            }
        return duration;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSteps(List<StepsDTO> steps) {
        this.steps = steps;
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

    /**
     * Holds when the routine fires: a scheduled time plus an optional recurrence rule, both kept
     * as the raw JSON strings.
     */
    public static class TriggerDTO implements Serializable{
        @SerializedName("recurrence")
        private RecurrenceDTO recurrence;
        @SerializedName("scheduledTime")
        private String scheduledTime = "";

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
         * byDay has no initializer, so it stays null when the JSON has no "byDay" key, while freq
         * falls back to "".
         */
        public static class RecurrenceDTO implements Serializable{
            @SerializedName("byDay")
            private List<String> byDay;
            @SerializedName("freq")
            private String freq = "";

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
     * One step of a routine. type defaults to "" because the duration helpers call
     * type.equalsIgnoreCase directly, and an empty type just matches nothing.
     */
    public static class StepsDTO implements Serializable{
        @SerializedName("light")
        private LightDTO light;
        @SerializedName("name")
        private String name = "";
        @SerializedName("status")
        private String status = "On";
        @SerializedName("tone")
        private ToneDTO tone;
        @SerializedName("type")
        private String type = "";

        public LightDTO getLight() {
            return light;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public ToneDTO getTone() {
            return tone;
        }

        public String getType() {
            return type;
        }

        public void setLight(LightDTO light) {
            this.light = light;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTone(ToneDTO tone) {
            this.tone = tone;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Light settings of a step; the duration read by both RoutineInfo helpers lives here.
         */
        public static class LightDTO implements Serializable{
            @SerializedName("mode")
            private String mode = "";
            @SerializedName("duration")
            private Integer duration = 30;
            @SerializedName("brightness")
            private Integer brightness = 50;


            public Integer getBrightness() {
                return brightness;
            }

            public Integer getDuration() {
                return duration;
            }

            public String getMode() {
                return mode;
            }

            public void setBrightness(Integer brightness) {
                this.brightness = brightness;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }
        }

        /**
         * Tone settings of a step. Most fields have defaults, such as the name "Default" and
         * volume 30, but fadeOut has none and stays null when absent.
         */
        public static class ToneDTO implements Serializable{
            @SerializedName("artwork")
            private String artwork = "";
            @SerializedName("duration")
            private Integer duration = 30;
            @SerializedName("fadein")
            private Integer fadeIn = 60000;
            @SerializedName("fadeOut")
            private Integer fadeOut;
            @SerializedName("id")
            private String id = "";
            @SerializedName("name")
            private String name = "Default";
            @SerializedName("queue")
            private String queue = "";
            @SerializedName("source")
            private String source = "";
            @SerializedName("volume")
            private Integer volume = 30;

            public String getArtwork() {
                return artwork;
            }

            public Integer getDuration() {
                return duration;
            }

            public Integer getFadeIn() {
                return fadeIn;
            }

            public Integer getFadeOut() {
                return fadeOut;
            }

            public String getId() {
                return id;
            }

            /**
             * The getter overwrites the stored name with the shortened text, so once it is called,
             * later reads and later serialization both see only the part before the marker.
             */
            public String getName() {
                // strip the suffix appended after the "#$~^" marker
                if(name.contains("#$~^")) {
                    name = name.substring(0, name.indexOf("#$~^"));
                }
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

            public void setFadeIn(Integer fadeIn) {
                this.fadeIn = fadeIn;
            }

            public void setFadeOut(Integer fadeOut) {
                this.fadeOut = fadeOut;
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
    }
}
