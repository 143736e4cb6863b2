package com.galsaza.action;

/** Commands the player sends to its device. The player keeps one, with no calls of its own yet. */
public class DeviceAction {
}
