package com.galsaza.view.pagesmsccontent.alexaauth;

public class AuthResult {
}
