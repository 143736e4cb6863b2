package com.galsaza.model.vtuner;

/**
 * An entry of a vTuner XML listing: a directory or a station, told apart by ItemType.
 */
public class VTunerBaseItem {
    public String ItemType = "";
    public int O;
}
