package com.core.media;

public class BrowseDispatcher {
}
