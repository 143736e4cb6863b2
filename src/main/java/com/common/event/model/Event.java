package com.common.event.model;

/**
 * An event handed to an EventListener at each of its stages.
 */
public class Event {
}
