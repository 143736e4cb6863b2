package com.galsaza.model.alarm;

/**
 * What an alarm plays, as chosen on a source page: the source type ("Tidal", "UPnPServer" ...),
 * the source's own payload (extras), a display name and, for preset alarms, the preset index.
 */
public class AlarmContextItem {
    private final String type;
    private final Object extras;
    private String name = "";
    private int presetIndex;
    private String searchUrl = "";

    public AlarmContextItem(String type, Object extras) {
        this.type = type;
        this.extras = extras;
    }

    public String getType() { return type; }
    public Object getExtras() { return extras; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPresetIndex() { return presetIndex; }
    public void setPresetIndex(int presetIndex) { this.presetIndex = presetIndex; }
    public String getSearchUrl() { return searchUrl; }
}
