/*
 * Static entry point for the equalizer screens. It forwards list access to the EqCustomsStore
 * singleton and opens the list and input dialogs. It also picks the fragment class from the
 * selected device's reported EQ version. loadEq has to run before getCustoms or getPresets return
 * anything but null.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2;

import android.content.Context;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragNewEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragNewEQV2;
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog.CustomEqInputDialog;
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog.EqListDialog;

import java.util.List;

public class EqSettings {
    public static void addCustom(String custom){
        EqCustomsStore.getInstance().addCustom(custom);
    }

    public static List<String> getCustoms(){
        return EqCustomsStore.getInstance().getCustoms();
    }

    /**
     * The V2 fragment is returned through the FragNewEQ type, so callers hold either class the
     * same way.
     */
    public static FragNewEQ createEqFragment(){
        if(isEqV2Supported()){
            return new FragNewEQV2();
        } else {
            return new FragNewEQ();
        }
    }

    public static List<String> getPresets(){
        return EqCustomsStore.getInstance().getPresets();
    }

    // The device reports its EQ version as a string; the number after "Eq10HP_ver_" must be at least 2000.
    private static boolean isEqV2Supported(){
        // Reads the globally selected device, so this depends on a device being selected before
        // createEqFragment is called.
        String eq = WAApplication.instance.selectedDevice.devStatus.EQ_support;
        String prefix = "Eq10HP_ver_";
        if(eq.startsWith(prefix)){
            try {
                // Compares numerically, so "Eq10HP_ver_2500" gives true and "Eq10HP_ver_999" gives
                // false, where plain text order would rank "999" above "2000".
                return Long.parseLong(eq.substring(prefix.length())) >= 2000;
            } catch (NumberFormatException e) {
                // not a plain number, compare as text below
            }
        }
        // Fallback for other strings uses character order: "Eq10HP_ver_2000a" is longer with the
        // same start, so it gives true, and "Eq10HP_ver_1x" gives false because '1' sorts before
        // '2'.
        return eq.compareTo("Eq10HP_ver_2000") >= 0;
    }

    public static void showPresetList(Context context, CustomEqInputDialog.OnInputListener listener){
        // A fresh dialog object is made per call, so each one holds its own listener and dialog
        // reference.
        new EqListDialog().show(context, listener);
    }

    public static void showCustomInput(Context context, CustomEqInputDialog.OnInputListener listener){
        new CustomEqInputDialog().show(context, listener);
    }

    public static void loadEq(String eqJson){
        EqCustomsStore.getInstance().loadFromJson(eqJson);
    }
}
