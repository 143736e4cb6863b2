/*
 * Carries a support ticket's fields as plain strings through getters and setters, with no parsing
 * or checks. Every field starts as "", so each getter returns non-null text until a setter is
 * passed null. It is Serializable, so a ticket can be passed whole, for example in an Intent
 * extra.
 */
package com.galsaza.model;

import java.io.Serializable;

/**
 * A support ticket of the user: its id, subject, type and status, and who opened it.
 */
public class TicketInfo implements Serializable {
    private String id = "";
    private String subject = "";
    private String type = "";
    private String status = "";
    private String name = "";
    private String email = "";
    /**
     * Kept as the text it was given; nothing here parses or formats it as a date.
     */
    private String createdAt = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
