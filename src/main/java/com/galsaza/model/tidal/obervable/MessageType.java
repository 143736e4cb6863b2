package com.galsaza.model.tidal.obervable;

public enum MessageType {
}
