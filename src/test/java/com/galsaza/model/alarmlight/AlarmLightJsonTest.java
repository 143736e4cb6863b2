/*
 * Checks RoutineInfo and LightInfo after plain Gson parsing. The routine derives its light and
 * sunset totals from its steps, and LightInfo's params get default values only for keys missing
 * from the JSON, not for keys given as null.
 */
package com.galsaza.model.alarmlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class AlarmLightJsonTest {
    private final Gson gson = new Gson();

    @Test
    public void routineDurationsAndDefaults() {
        RoutineInfo routine = gson.fromJson("{\"steps\":["
                + "{\"type\":\"light\",\"light\":{\"duration\":60}},"
                + "{\"type\":\"LIGHT\",\"light\":{}},"
                + "{\"type\":\"light\",\"light\":{\"mode\":\"sunset\",\"duration\":5}},"
                + "{\"type\":\"normal\",\"light\":{\"mode\":\"Sunset\",\"duration\":45}},"
                + "{\"type\":\"normal\",\"light\":{\"mode\":\"sunrise\",\"duration\":20}},"
                + "{\"type\":\"normal\",\"tone\":{\"name\":\"Rain#$~^x\"}}]}", RoutineInfo.class);
        // The expected totals depend on which steps count. Type and mode appear in mixed case, and
        // one light step has no duration, so these numbers pin down how case and missing durations
        // are handled.
        assertEquals(95, routine.getLightDuration());
        assertEquals(45, routine.getSunsetDuration());
        assertEquals("On", routine.getStatus());
        // For this input the stored name is cut to "Rain", dropping the '#' and everything after
        // it.
        assertEquals("Rain", routine.getSteps().get(5).getTone().getName());
        // A fresh RoutineInfo with no steps set gives 0.
        assertEquals(0, new RoutineInfo().getLightDuration());
    }

    @Test
    public void lightParamsDefaultOnlyWhenAbsent() {
        LightInfo absent = gson.fromJson("{\"state\":1,\"params\":{\"light_on\":1}}", LightInfo.class);
        // Missing keys take defaults: light_brig becomes 80 and light_mode becomes an empty
        // string.
        assertEquals(Integer.valueOf(80), absent.getParams().getLightBrig());
        assertEquals("", absent.getParams().getLight_mode());
        LightInfo nulls = gson.fromJson("{\"params\":{\"light_brig\":null,\"light_mode\":null}}", LightInfo.class);
        // Explicit JSON nulls stay null, because Gson writes null into the field, whereas a
        // missing key leaves the constructor's default in place.
        assertNull(nulls.getParams().getLightBrig());
        assertNull(nulls.getParams().getLight_mode());
    }
}
