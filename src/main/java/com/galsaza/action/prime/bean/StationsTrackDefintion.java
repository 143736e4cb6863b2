package com.galsaza.action.prime.bean;

public class StationsTrackDefintion {
}
