package com.galsaza.action.primemusic;

public class PrimeActions {
}
