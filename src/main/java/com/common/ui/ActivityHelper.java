package com.common.ui;

public class ActivityHelper {
}
