/*
 * Base for the Alexa fragments. Its lifecycle overrides only call the superclass, and initPageView
 * themes a given page view. It sets a background, colors the device name and tints the back and
 * settings icons, skipping each element the layout lacks.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonBase extends FragTabBackBase{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initPageView(View v){
        // A null view leaves the page unthemed.
        if(v == null){
            return;
        }
        // bg
        Drawable bg = null;
        // A flat theme color is used when useColorBackground is set, otherwise a fixed launch
        // image.
        if (AppConfig.useColorBackground) {
            bg = new ColorDrawable(ThemeColors.backgroundColor);
        } else {
            bg = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (bg != null) {
            v.setBackground(bg);
        }

        // title
        TextView deviceNameText = (TextView) v.findViewById(R.id.device_name);
        if (deviceNameText != null) {
            deviceNameText.setTextColor(ThemeColors.tabTextColor);
        }

        // back
        ImageView backImageView = (ImageView) v.findViewById(R.id.alexa_back);
        if(backImageView != null){
            // The back icon is tinted with the button text color and the gray color as its states.
            Drawable icon_back = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);

            icon_back = SkinResources2.copyDrawable(icon_back);
            Drawable wrappedDrawable = SkinResources2.tintDrawable(icon_back, SkinResources2.buildStateList(ThemeColors.buttonTextColor, ThemeColors.grayColor));
            backImageView.setImageDrawable(wrappedDrawable);
        }

        // setting
        ImageView alexaSetting = (ImageView) v.findViewById(R.id.alexa_setting);
        if(alexaSetting != null){
            // The settings icon is tinted with the tab text and tab idle colors, the same color
            // pair used for the device name and tabs.
            Drawable alexaSetd = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting);
            alexaSetd = SkinResources2.copyDrawable(alexaSetd);
            alexaSetd = SkinResources2.tintDrawable(alexaSetd, SkinResources2.buildStateList(ThemeColors.tabTextColor, ThemeColors.tabIdleColor));
            alexaSetting.setImageDrawable(alexaSetd);
        }
    }
}
