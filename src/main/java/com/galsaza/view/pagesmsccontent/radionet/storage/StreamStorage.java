package com.galsaza.view.pagesmsccontent.radionet.storage;

public class StreamStorage {
}
