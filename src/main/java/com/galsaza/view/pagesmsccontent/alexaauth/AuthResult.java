package com.galsaza.view.pagesmsccontent.alexaauth;

import java.io.Serializable;

/**
 * What an Alexa authorization hands on to the device. TokenParams is the result of a Login with
 * Amazon code grant.
 */
public class AuthResult implements Serializable {
}
