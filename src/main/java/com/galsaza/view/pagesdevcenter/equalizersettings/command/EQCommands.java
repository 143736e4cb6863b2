package com.galsaza.view.pagesdevcenter.equalizersettings.command;

/**
 * EQ commands sent to the speaker's MCU over the UART pass-through link ("MCU+PAS+...&"). The MCU
 * answers a query with the same key followed by the value, such as "MCU+PAS+EQ:mode:2&".
 */
public class EQCommands {
    /** Key of the placement mode, in queries and replies. */
    public static final String PLACEMENT_MODE_KEY = "MCU+PAS+EQ:mode:";

    /** Asks the MCU for the current placement mode. */
    public static String placementModeQuery() {
        return PLACEMENT_MODE_KEY + "?&";
    }
}
