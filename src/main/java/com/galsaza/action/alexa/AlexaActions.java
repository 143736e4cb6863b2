package com.galsaza.action.alexa;

public class AlexaActions {
}
