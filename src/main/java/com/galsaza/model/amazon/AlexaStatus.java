package com.galsaza.model.amazon;

/** The Alexa state of a device: state is "login" while an Amazon account is signed in, else "not login". */
public class AlexaStatus {
    public String state = "";
}
