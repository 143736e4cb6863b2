package com.zentalia.baseui;

public class FragmentUtil {
}
