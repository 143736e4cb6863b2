package com.utils.glide;

public class ImageLoadConfig {
}
