package com.galsaza.view.pagesmsccontent.radionet.model;

public class RadioNetModel {
}
