package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.galsaza.model.vtuner.VTunerStationItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** A vTuner station of a music list. */
public class VtuenrPlayItem extends LPPlayItem {

    /** The station as the vTuner pages know it: id, name, stream and logo. */
    public VTunerStationItem covert2VTunerItem() {
        VTunerStationItem station = new VTunerStationItem();
        try {
            station.StationId = Long.parseLong(getTrackId());
        } catch (NumberFormatException e) {
            station.StationId = 0;
        }
        station.StationName = getTrackName() == null ? "" : getTrackName();
        station.StationUrl = getTrackUrl() == null ? "" : getTrackUrl();
        station.Logo = getTrackImage() == null ? "" : getTrackImage();
        station.LogoPl = station.Logo;
        return station;
    }
}
