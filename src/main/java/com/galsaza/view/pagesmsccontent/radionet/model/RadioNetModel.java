package com.galsaza.view.pagesmsccontent.radionet.model;

/** radio.net account values. */
public class RadioNetModel {
    /** The account type stored while a radio.net user is signed in. */
    public static final String accountType = "logged_in";
}
