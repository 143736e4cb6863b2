package com.galsaza.action.qobuz;

/**
 * The Qobuz settings kept on the phone, as the alarm and sleep pages read them; they are held by
 * {@link QobuzConfig}.
 */
public class QobuzSharedPreference {
    private static final QobuzSharedPreference INSTANCE = new QobuzSharedPreference();

    public static QobuzSharedPreference getInstance() {
        return INSTANCE;
    }

    /** The stream quality as a Qobuz format id. */
    public int getQuality() {
        return QobuzConfig.getInstance().getQuality();
    }
}
