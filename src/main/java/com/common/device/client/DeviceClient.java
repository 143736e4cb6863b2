package com.common.device.client;

import com.uart.client.tcp.UartPassConnector;

/**
 * Sends MCU commands (e.g. "MCU+USB+GET&") to a device over its UART pass-through link.
 */
public class DeviceClient {
    private final UartPassConnector connector;

    public DeviceClient(UartPassConnector connector) {
        this.connector = connector;
    }

    /** Writes the command to the device; false when the link is down. */
    public boolean sendCommand(String command) {
        return connector != null && connector.send(command);
    }
}
