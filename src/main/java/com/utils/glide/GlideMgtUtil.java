package com.utils.glide;

public class GlideMgtUtil {
}
