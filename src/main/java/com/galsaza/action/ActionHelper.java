package com.galsaza.action;

public class ActionHelper {
}
