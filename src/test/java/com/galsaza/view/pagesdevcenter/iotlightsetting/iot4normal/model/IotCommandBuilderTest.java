/*
 * Checks the strings IotCommandBuilder makes for the IoT light. With AppConfig.useJsonCommands
 * off, each string is MCU+PAS+IOT followed by the index, a command and a closing &. With it on,
 * the power and status commands use JSON or GetStatus instead. The flag and iotIndex are shared
 * statics, so reset restores them after each test. A second test feeds IotLightState MCU messages
 * and checks mode, percentage and power after each one.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IotCommandBuilderTest {

    @After
    public void reset() {
        // These are statics seen by other tests; restoring them to false and 1 keeps results
        // independent of test order.
        AppConfig.useJsonCommands = false;
        IotCommandBuilder.iotIndex = 1;
    }

    @Test
    public void buildsLegacyAndJsonCommands() {
        IotCommandBuilder.iotIndex = 2;
        // The colour is written as six upper-case hex digits: rgb(255, 8, 0) gives FF0800, where
        // the 08 shows the zero padding.
        assertEquals("MCU+PAS+IOT2Color+FF0800&", IotCommandBuilder.getColorCmd(Color.rgb(255, 8, 0)));
        assertEquals("MCU+PAS+IOT2Percentage+50&", IotCommandBuilder.getPercentageCmd(50));
        assertEquals("MCU+PAS+IOT2Getup+0730&", IotCommandBuilder.getGetupCmd("0730"));
        assertEquals("MCU+PAS+IOT2Gobed+END&", IotCommandBuilder.getGobedEndCmd());
        assertEquals("MCU+PAS+IOT2+ON&", IotCommandBuilder.getLightPowerCmd(true));
        assertEquals("MCU+PAS+IOT2+OFF&", IotCommandBuilder.getFanPowerCmd(false));
        assertEquals("MCU+PAS+IOT2+Getlightstatus&", IotCommandBuilder.getLightStatusCmd());

        AppConfig.useJsonCommands = true;
        // In JSON form, the IoT index no longer appears in the power commands.
        assertEquals("MCU+PAS+{\"light_power\":\"OFF\"}&", IotCommandBuilder.getLightPowerCmd(false));
        assertEquals("MCU+PAS+{\"fan_power\":\"ON\"}&", IotCommandBuilder.getFanPowerCmd(true));
        assertEquals("MCU+PAS+GetStatus&", IotCommandBuilder.getLightStatusCmd());
    }

    @Test
    public void lightStateReadsOnlyItsOwnMessages() {
        IotLightState state = new IotLightState();
        state.parseMcuMessage("MCU+PAS+IOT1+Percentage+75&");
        // A Percentage message sets mode 2 and the value; the 000 form that follows switches to
        // mode 1 and turns the light off.
        assertEquals(2, state.getMode());
        assertEquals(75, state.getPercentage());
        state.parseMcuMessage("MCU+PAS+IOT1+000&");
        assertEquals(1, state.getMode());
        assertEquals(false, state.isOn());
        // isOn was already false, so this line only shows that an IOT3 message does not turn the
        // light on.
        state.parseMcuMessage("MCU+PAS+IOT3+111&");
        assertEquals(false, state.isOn());
        state.parseMcuMessage("MCU+PAS+IOT1+Percentage+x&");
        // A non-numeric percentage leaves 0, not the earlier 75.
        assertEquals(0, state.getPercentage());
    }
}
