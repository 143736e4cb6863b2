package com.galsaza.adapter.rhapsody;

/** Whether the Napster lists show Napster (true) or Aldi Life Musik (false). */
public class RhapsodyAdapterConfig {
    private static boolean rhapsody = true;

    public static void setRhapsody(boolean value) {
        rhapsody = value;
    }

    public static boolean isRhapsody() {
        return rhapsody;
    }
}
