package com.galsaza.view.pagesmsccenter;

/** The now-playing page while the device plays a sleep sound or device sound: the play control of NewPlayControlFragment. */
public class SleepSoundPlayControlFragment extends NewPlayControlFragment {
}
