/*
 * Shows a static disclaimer and privacy text under a title, with a back button that closes the
 * screen. onCreate sets the layout, then findViews fills the title and label with strings obtained
 * through SkinResources2.getString and hides the more button. After that, bindListeners wires the
 * back button and the empty onInitDone hook runs. onDestroy passes the instance to
 * ActivityUtils.release.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.utils.ActivityUtils;

/**
 * The back button is the only view given a listener; moreButton is only looked up and hidden.
 */
public class StereoBoommInfo extends Activity {
    Button backButton = null;
    Button moreButton = null;
    TextView titleText = null;
    TextView labelText;

    /**
     * Relies on findViews having run first, since backButton is used without a null check.
     */
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void findViews() {
        backButton = (Button) findViewById(R.id.vback);

        titleText = (TextView) findViewById(R.id.vtitle);
        labelText = (TextView) findViewById(R.id.vtxt_label);
        // The label is filled only when the layout contains it. The whole multi-paragraph text,
        // blank lines included, is the argument to getString, and whatever it returns is shown.
        if(labelText != null) {
            labelText.setText(SkinResources2.getString("Copyright © 2016 TE GROUP NV\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "These terms and conditions give the rights to use certain features on your device. You must agree to these terms and conditions before using the device. Your use of the device confirms or constitutes your agreement to be bound by these terms and conditions. If you do not agree to these terms and conditions, you may return your device to the point of purchase within 7 or 14 days from the purchase date. These terms and conditions do not replace any terms, disclaimers or conditions which were provided with your purchase. All such terms, conditions and disclaimers remain in full force.\n" +
                    "\n" +
                    "\n" +
                    "You must have a valid age to use and confirm the terms and conditions, at least 14 years, depending on the country.\n" +
                    "\n" +
                    "You are not allowed to analyse, modify, engineer or tamper with the software or hardware of the device and connected software or hardware.\n" +
                    "\n" +
                    "You are solely responsible for the streams of data which you stream to the device. The device is a ‘receiver’ that will be programmed by the user to receive content.\n" +
                    "\n" +
                    "You (the user of the device) are solely responsible for the follow up of copyright laws, intellectual property or proprietary laws.\n" +
                    "\n" +
                    "TE Group has not any control on the content nor is liable for any selection of content or is not related to any content or its nature or its delivery.\n" +
                    "\n" +
                    "TE Group does not guarantee the accuracy, reliability, completeness of the delivery of content.\n" +
                    "\n" +
                    "TE Group does not guarantee access to any particular stream or content or provider of content.\n" +
                    "\n" +
                    "TE Group has the right to make any change without prior notice to the hardware, software and the agreements, including those terms and conditions\n" +
                    "All rights reserved.\n" +
                    "\n" +
                    "TE Group will respect your privacy and the privacy laws.\n" +
                    "\n" +
                    "TE Group will not be liable to you or any other party for any damage or loss or interruption or other problem due to the or relating to the (use of) the device.\n" +
                    "\n" +
                    "Warranty will be according to the warranty laws, and never exceed the amount of the purchase of the device.\n" +
                    "\n" +
                    "The software is provided ‘AS IS’ and gives you the non-exclusive, non-transferrable right to use on 1 device under license. The software is not sold.\n" +
                    "\n" +
                    "For warranty disclaimer: see www.stereoBoomm.com and the user manual provided with the product.\n" +
                    "\n" +
                    "For any warranty issue, you can contact support@stereoboomm.com\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    ""));
        }
        // Unlike the label, the title view is used directly, so the layout must define vtitle or
        // this line throws.
        String cont = SkinResources2.getString("Disclaimer and privacy information");
        titleText.setText(cont);

        // Looked up after the texts and made INVISIBLE, so the button keeps its place in the
        // header but is not shown.
        moreButton = (Button) findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout must be set before findViews searches it by id.
        setContentView(R.layout.stereoboomm_notice);
        findViews();
        bindListeners();
        onInitDone();

    }

    /**
     * Empty hook called at the end of onCreate, once views and listeners are in place.
     */
    public void onInitDone() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called only after the superclass teardown has completed.
        ActivityUtils.release(StereoBoommInfo.this);
    }

}
