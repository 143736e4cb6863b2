package com.galsaza.utils;

public class VersionUtils {
}
