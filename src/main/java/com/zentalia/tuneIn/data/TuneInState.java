package com.zentalia.tuneIn.data;

/** Which TuneIn the app browses: the old one (true) or the new one. */
public class TuneInState {
    public static boolean isOldTuneIn = true;
}
