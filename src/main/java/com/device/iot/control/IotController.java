package com.device.iot.control;

import com.uart.client.tcp.UartPassConnector;

/**
 * Sends home-automation commands (light and fan power, colour ...) to a device's MCU over its
 * UART pass-through link.
 */
public class IotController {
    private final UartPassConnector connector;

    public IotController(UartPassConnector connector) {
        this.connector = connector;
    }

    /** Writes the command line; false when the link is down. */
    public boolean sendCommand(String command) {
        return connector.send(command);
    }
}
