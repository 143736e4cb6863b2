/*
 * Plain holder for a delay in milliseconds, a status code and a label.
 */
package com.galsaza.view.pagesdevcenter.sync.model;

public class SyncDelayInfo {
    public int delayMs;
    public int status = 0;
    public String label = "";
}
