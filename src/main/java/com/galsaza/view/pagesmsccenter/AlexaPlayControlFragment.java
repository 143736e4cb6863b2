package com.galsaza.view.pagesmsccenter;

/** The now-playing page while the device plays Alexa (or Pandora through Alexa): the play control of NewPlayControlFragment. */
public class AlexaPlayControlFragment extends NewPlayControlFragment {
}
