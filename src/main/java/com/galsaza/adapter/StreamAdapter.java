package com.galsaza.adapter;

public class StreamAdapter {
}
