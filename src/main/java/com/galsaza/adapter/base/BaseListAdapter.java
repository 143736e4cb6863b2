package com.galsaza.adapter.base;

public class BaseListAdapter {
}
