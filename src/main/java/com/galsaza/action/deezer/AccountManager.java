package com.galsaza.action.deezer;

public class AccountManager {
}
