package com.galsaza.view.pagesmsccontent.radionet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Reads the radio.net sign-in the app keeps in its "radionet" preferences. */
public class RadioNetHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("radionet", Context.MODE_PRIVATE);
    }

    /** RadioNetModel.accountType while signed in, "" otherwise. */
    public static String getAccountType(Context context) {
        return prefs(context).getString("account_type", "");
    }

    /** The signed-in user's values; "username" is "" when nobody is signed in. */
    public static HashMap<String, String> getUserInfo(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", prefs(context).getString("username", ""));
        return map;
    }
}
