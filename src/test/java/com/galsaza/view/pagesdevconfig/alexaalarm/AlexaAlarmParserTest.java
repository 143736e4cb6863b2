/*
 * Checks that AlexaAlarmParser.parseAlarm turns a JSON settings object into an AlexaAlarmItem,
 * reading its numeric settings from strings and building its list of alarms, and that
 * TimeConverter.formatTime gives null for an empty string. The cases show the parser skipping
 * array entries that are not objects, reformatting Time and LocalTime, and returning null for
 * input that is not JSON.
 */
package com.galsaza.view.pagesdevconfig.alexaalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlexaAlarmParserTest {

    @Test
    public void parsesSettingsAndAlarms() {
        // The allAlarm array holds three entries, and the middle one is a plain string rather than
        // an object, so the list is expected to keep only two alarms.
        AlexaAlarmItem item = AlexaAlarmParser.parseAlarm("{\"tonecount\":\"3\",\"toneid\":\"2\",\"prewake\":\"\",\"volume\":\"40\","
                + "\"allAlarm\":[{\"ID\":\"7\",\"Time\":\"2023-05-01T07:30:00+0000\",\"LocalTime\":\"tomorrow\","
                + "\"type\":\"\",\"status\":\"ON\",\"repeat\":\"\"},"
                + "\"not an object\","
                + "{\"ID\":\"8\",\"Time\":\"07:30\",\"LocalTime\":\"2023-05-02T06:05:09+0000\"}]}");
        assertEquals(3, item.getTonecount());
        assertEquals(2, item.getToneid());
        // The empty prewake string is expected to read as 0.
        assertEquals(0, item.getPrewake());
        assertEquals(40, item.getVolume());
        assertEquals(2, item.getmAlarmsList().size());
        AlarmStatusInfoItem first = item.getmAlarmsList().get(0);
        assertEquals(7, first.getId());
        // A time with a T separator and an offset comes back as date and time joined by a space,
        // with the offset dropped.
        assertEquals("2023-05-01 07:30:00", first.getTime());
        assertEquals("tomorrow", first.getLocalTime());
        assertEquals("", first.getType());
        assertEquals("ON", first.getStatus());
        // An empty repeat string becomes null, while the empty type above stays "", so the two
        // fields are handled differently.
        assertNull(first.getRepeat());
        AlarmStatusInfoItem second = item.getmAlarmsList().get(1);
        // "07:30" on its own is not in the full date-time form, so Time comes out null for the
        // second alarm.
        assertNull(second.getTime());
        assertEquals("2023-05-02 06:05:09", second.getLocalTime());
    }

    @Test
    public void emptyListAndBadJson() {
        // An empty allAlarm array leaves the list null rather than empty.
        assertNull(AlexaAlarmParser.parseAlarm("{\"allAlarm\":[]}").getmAlarmsList());
        assertNull(AlexaAlarmParser.parseAlarm("not json"));
        assertNull(TimeConverter.formatTime(""));
    }
}
