/*
 * Shows a titled list with two rows, help centre and send feedback; a tap starts ContainerActivity
 * with the tapped row's page tag in FRAGMENT_TAG.
 */
package com.galsaza.view.pagesmsccontent.help;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/** Help: leads to the help centre and to sending feedback (pages of ContainerActivity). */
public class HelpMainActivity extends FragmentActivity {
    /**
     * The tags are in the same order as the rows: row 0 gives "help center" and row 1 gives
     * "send_us_deedback".
     */
    private static final String[] TAGS = {"help center", "send_us_deedback"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragUtils.simplePage(this, SkinResources2.getString("setting_Help"),
                Arrays.asList(SkinResources2.getString("setting_Help_Center"),
                        SkinResources2.getString("setting_Send_Feedback")),
                (parent, view, position, id) -> {
                    Intent intent = new Intent(this, ContainerActivity.class);
                    // The tapped row's position indexes TAGS, so the rows and TAGS must keep the
                    // same length and order.
                    intent.putExtra("FRAGMENT_TAG", TAGS[position]);
                    startActivity(intent);
                });
    }
}
