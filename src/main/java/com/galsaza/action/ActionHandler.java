package com.galsaza.action;

/** Handler of the player's track actions. The player keeps one, with no calls of its own yet. */
public class ActionHandler {
}
