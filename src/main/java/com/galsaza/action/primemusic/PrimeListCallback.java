package com.galsaza.action.primemusic;

public class PrimeListCallback {
}
