package com.utils.glide;

public class BitmapLoadingListener {
}
