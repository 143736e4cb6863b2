package com.shared.util;

public class NameRecorder {
}
