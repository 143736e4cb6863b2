package com.galsaza.action.prime.bean;

/**
 * The track definitions of a Prime station's rating resource, as JSON:
 * {"trackDefinitions":{"track_def_0":{"trackRating":{"ratingURI":..,"thumbRating":..}}}}.
 */
public class StationsTrackDefintion {
    private TrackDefinitions trackDefinitions;

    public TrackDefinitions getTrackDefinitions() { return trackDefinitions; }

    /** The definitions; track_def_0 is the playing track. */
    public static class TrackDefinitions {
        private TrackDef track_def_0;

        public TrackDef getTrack_def_0() { return track_def_0; }
    }

    /** One track's definition. */
    public static class TrackDef {
        private TrackRating trackRating;

        public TrackRating getTrackRating() { return trackRating; }
    }

    /** Where a track is rated, and its rating: "thumbs_up", "thumbs_down" or "neutral". */
    public static class TrackRating {
        private String ratingURI = "";
        private String thumbRating = "neutral";

        public String getRatingURI() { return ratingURI; }
        public String getThumbRating() { return thumbRating; }
    }
}
