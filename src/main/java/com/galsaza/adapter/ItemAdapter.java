package com.galsaza.adapter;

public class ItemAdapter {
}
