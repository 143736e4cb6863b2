package com.galsaza.view.pagesdevcenter.equalizersettings;

/** The test build of the speaker equalizer page: the same preset list as FragSpeakerEQ. */
public class FragSpeakerEQMuzoTest extends FragSpeakerEQ {
}
