/*
 * Holds the equalizer lists that Gson decodes from JSON, where the "Customs" and "Presets" keys
 * fill the two fields. EqCustomsStore reads and replaces them through the getters and setters, and
 * Serializable lets an instance travel as a serialized object.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EQList implements Serializable {
    @SerializedName("Customs")
    private List<String> mCustoms;


    @SerializedName("Presets")
    private List<String> mPresets;

    public List<String> getCustoms() {
        return mCustoms;
    }

    public List<String> getPresets() {
        return mPresets;
    }

    public void setCustoms(List<String> customs) {
        mCustoms = customs;
    }

    public void setPresets(List<String> presets) {
        mPresets = presets;
    }

}
