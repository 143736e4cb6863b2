package com.galsaza.view.activity.model;

import java.util.List;

/**
 * The maker's list of promotional events: a status code and message, and the events.
 */
public class ActivityResponse {
    public int code;
    public String msg;
    public List<Event> data;

    /** One event: its title, picture and the page it links to. */
    public static class Event {
        public String id;
        public String title;
        public String image;
        public String url;
    }
}
