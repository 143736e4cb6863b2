/*
 * Links a routine id to the list of days it runs on.
 */
package com.galsaza.model.alarmlight;

import java.util.ArrayList;
import java.util.List;

public class RoutineByDays {
    private String routineid;
    /**
     * Starts as an empty list, so the getter returns a non-null list until setBydays replaces it.
     * The getter returns the live list, and changes to it change this object.
     */
    private List<String> bydays = new ArrayList<>();

    public List<String> getBydays() {
        return bydays;
    }

    public String getRoutineid() {
        return routineid;
    }

    public void setBydays(List<String> bydays) {
        this.bydays = bydays;
    }

    public void setRoutineid(String routineid) {
        this.routineid = routineid;
    }
}
