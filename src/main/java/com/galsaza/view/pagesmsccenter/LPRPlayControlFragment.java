package com.galsaza.view.pagesmsccenter;

/** The now-playing page while the device plays the app's own internet radio: the play control of NewPlayControlFragment. */
public class LPRPlayControlFragment extends NewPlayControlFragment {
}
