package com.galsaza.model.alexa;

import java.util.Locale;

/**
 * A language Alexa can speak, by locale code (such as "en-US"), or a section header of a language
 * list. type 0: a language of the device's country; 1: a language that needs confirming because
 * it is not supported in that country; 2: a header (headerTitle, headerSubtitle).
 */
public class AlexaLanItem {
    public String code = "";
    public String languageCode = "";
    public String countryCode = "";
    public String country = "";
    public String name = "";
    public String description = "";
    public String headerTitle = "";
    public String headerSubtitle = "";
    public String message;
    public int type;

    /** A language by its locale code: name "English", description "United States" for "en-US". */
    public AlexaLanItem(String code) {
        this.code = code == null ? "" : code;
        this.languageCode = this.code;
        Locale locale = Locale.forLanguageTag(this.code);
        this.name = locale.getDisplayLanguage(Locale.ENGLISH);
        this.description = locale.getDisplayCountry(Locale.ENGLISH);
        this.country = locale.getCountry();
        this.countryCode = this.country;
    }

    /** A row with the given texts; a header (type 2) shows them as its title and subtitle. */
    public AlexaLanItem(String name, String description, int type) {
        this.name = name;
        this.description = description;
        this.headerTitle = name;
        this.headerSubtitle = description;
        this.type = type;
    }

    /** The display name of a locale code: "English (United States)" for "en-US". */
    public static String defaultLanguage(String code) {
        AlexaLanItem item = new AlexaLanItem(code);
        if (item.name.isEmpty()) {
            return "";
        }
        return item.description.isEmpty() ? item.name : item.name + " (" + item.description + ")";
    }

    /**
     * The display name of a locale code as used in an account country: the language with the
     * country's name, e.g. "English (Germany)" for "en-US" in "DE".
     */
    public static String findLanguage(String code, String country) {
        AlexaLanItem item = new AlexaLanItem(code);
        if (item.name.isEmpty()) {
            return "";
        }
        if (country == null || country.isEmpty() || country.equalsIgnoreCase(item.country)) {
            return defaultLanguage(code);
        }
        return item.name + " (" + new Locale("", country).getDisplayCountry(Locale.ENGLISH) + ")";
    }
}
