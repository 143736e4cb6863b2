package com.galsaza.action.service.prime.api;

public class PrimeBrowser {
}
