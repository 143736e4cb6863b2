/*
 * Builds a three-row settings list with FragUtils.simplePage. A tap starts ContainerActivity with
 * that row's tag in the FRAGMENT_TAG extra.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/**
 * The app's own settings: leads to the help centre, sending feedback and the app's version page
 * (pages of ContainerActivity).
 */
public class LocalSettingActivity extends FragmentActivity {
    /**
     * Kept in the same order as the three labels below: row 0 (help centre) sends "help center",
     * row 1 sends "send_us_deedback" and row 2 sends "app_version".
     */
    private static final String[] TAGS = {"help center", "send_us_deedback", "app_version"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragUtils.simplePage(this, SkinResources2.getString("setting_Settings"),
                Arrays.asList(SkinResources2.getString("setting_Help_Center"),
                        SkinResources2.getString("setting_Send_Feedback"),
                        SkinResources2.getString("setting_App_Version")),
                (parent, view, position, id) -> {
                    Intent intent = new Intent(this, ContainerActivity.class);
                    // The tag is looked up by the tapped position, so this array and the label
                    // list must stay the same length.
                    intent.putExtra("FRAGMENT_TAG", TAGS[position]);
                    startActivity(intent);
                });
    }
}
