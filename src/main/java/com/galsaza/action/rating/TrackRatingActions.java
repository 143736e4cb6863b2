package com.galsaza.action.rating;

public class TrackRatingActions {
}
