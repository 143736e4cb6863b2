package com.core.media.callback;

public class BrowseCallback {
}
