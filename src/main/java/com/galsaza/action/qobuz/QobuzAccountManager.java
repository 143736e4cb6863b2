package com.galsaza.action.qobuz;

public class QobuzAccountManager {
}
