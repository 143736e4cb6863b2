package com.galsaza.action.rhapsody;

public class RhapsodyActionManager {
}
