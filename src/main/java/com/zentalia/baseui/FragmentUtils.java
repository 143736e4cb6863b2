package com.zentalia.baseui;

public class FragmentUtils {
}
