package com.galsaza.model;

/**
 * Which transport controls a source allows for the playing track (prev, next, seek), each with
 * the message to show when it is not allowed. Parsed from the track's metadata.
 */
public class GuiBehavior {
    private EnabledBean prev;
    private EnabledBean next;
    private EnabledBean seek;

    public EnabledBean getPrev() { return prev; }
    public void setPrev(EnabledBean prev) { this.prev = prev; }
    public EnabledBean getNext() { return next; }
    public void setNext(EnabledBean next) { this.next = next; }
    public EnabledBean getSeek() { return seek; }
    public void setSeek(EnabledBean seek) { this.seek = seek; }

    /** One control: allowed or not, and the message shown when not. */
    public static class EnabledBean {
        private boolean enabled = true;
        private String message = "";

        public boolean getEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
    }
}
