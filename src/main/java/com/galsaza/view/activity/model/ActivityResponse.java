package com.galsaza.view.activity.model;

public class ActivityResponse {
}
