package com.galsaza.adapter;

public class OnItemClickListener2 {
}
