package com.galsaza.action.tidal;

public class TiDalActionManager {
}
