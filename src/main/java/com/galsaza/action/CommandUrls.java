package com.galsaza.action;

public class CommandUrls {
}
