/*
 * Keeps the app's color palette in public mutable static ints and rewrites them in place when
 * applyTheme runs, according to the AppConfig flags. Most initializers resolve a color resource
 * through the application instance captured at class load, so that instance must exist the first
 * time the class is touched, or the first getColor call throws. The private apply methods share no
 * state beyond these fields, so call order decides the result: whichever runs later wins for any
 * field both assign. Fields a theme leaves alone keep their last value, so calling applyTheme
 * again after a flag changes does not restore the initializer values.
 */
package config;

import android.app.Application;
import android.graphics.Color;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;

public class ThemeColors {
    /**
     * Read once during static initialization; every later getColor call goes through this same
     * reference.
     */
    private static Application appContext = WAApplication.instance;
    public static int accentColor = appContext.getColor(R.color.color_03b18c);
    public static int backgroundColor = appContext.getColor(R.color.content_bg);
    public static int primaryTextColor = appContext.getColor(R.color.white);
    public static int secondaryTextColor = appContext.getColor(R.color.white);
    public static int headerBgColor = appContext.getColor(R.color.header_bg);
    public static int buttonTextColor = appContext.getColor(R.color.white);
    public static int grayColor = appContext.getColor(R.color.gray);
    /**
     * These two have no initializer, so they stay 0 until the base or dark theme runs with
     * gradientEnabled set, or the green theme runs.
     */
    public static int gradientStartColor;
    public static int gradientEndColor;
    public static int iconColor = appContext.getColor(R.color.white);
    public static int accentTintColor = appContext.getColor(R.color.color_03b18c);
    public static int dividerColor = appContext.getColor(R.color.gray);
    public static int toolbarColor = appContext.getColor(R.color.color_0A232a);
    public static int listTextColor = appContext.getColor(R.color.white);
    public static int panelColor = appContext.getColor(R.color.color_14272d);
    public static int highlightColor = appContext.getColor(R.color.color_03b18c);
    /**
     * This is the only color held as a plain literal, and no apply method reassigns it, so it
     * never changes.
     */
    public static int unsetColor = -1;
    public static int sliderTextColor = appContext.getColor(R.color.white);
    public static int hintColor = appContext.getColor(R.color.gray);
    public static int selectedColor = appContext.getColor(R.color.color_03b18c);
    public static int pressedColor = appContext.getColor(R.color.color_406C63);
    public static int volumeGrayColor = appContext.getColor(R.color.vol_gray);
    public static int subtitleColor = appContext.getColor(R.color.white);
    public static int tabTextColor = appContext.getColor(R.color.white);
    public static int tabSelectedColor = appContext.getColor(R.color.color_03b18c);
    public static int tabIdleColor = appContext.getColor(R.color.gray);
    public static int switchOnColor = appContext.getColor(R.color.color_406C63);
    public static int cardColor = appContext.getColor(R.color.color_03b18c);
    public static int cardTextColor = appContext.getColor(R.color.white);
    public static int cardBgColor = appContext.getColor(R.color.white);
    public static int blackColor = appContext.getColor(R.color.black);
    public static int dimTextColor = appContext.getColor(R.color.gray);
    public static int menuColor = appContext.getColor(R.color.white);
    public static int menuGrayColor = appContext.getColor(R.color.gray);
    public static int menuBgColor = appContext.getColor(R.color.white);
    public static int overlayColor = appContext.getColor(R.color.color_0A232a);
    public static int overlayTextColor = appContext.getColor(R.color.white);
    public static int progressColor = appContext.getColor(R.color.color_03b18c);
    public static int progressTrackColor = appContext.getColor(R.color.color_03b18c);
    public static int separatorGrayColor = appContext.getColor(R.color.gray);
    public static int placeholderColor = appContext.getColor(R.color.color_acacac);
    public static int sliderAccentColor = appContext.getColor(R.color.color_1e87f6);
    public static int buttonBgColor = appContext.getColor(R.color.white);
    public static int inputGrayColor = appContext.getColor(R.color.gray);
    public static int translucentColor = appContext.getColor(R.color.color_4dffffff);
    public static int statusTextColor = appContext.getColor(R.color.white);
    public static int statusBgColor = appContext.getColor(R.color.white);
    public static int linkColor = appContext.getColor(R.color.color_03b18c);
    public static int linkGrayColor = appContext.getColor(R.color.gray);
    /**
     * Color.parseColor reads an eight-digit string as alpha followed by red, green and blue; a
     * six-digit string yields a fully opaque color.
     */
    public static int shadowColor = Color.parseColor("#B2003240");
    public static int shadowAltColor = Color.parseColor("#B2003240");
    public static int dialogColor = Color.parseColor("#054351");
    public static int dialogTextColor = Color.parseColor("#ffffff");
    public static int navColor = Color.parseColor("#052B30");
    public static int navPressedColor = Color.parseColor("#021F23");
    public static int navIdleColor = Color.parseColor("#031419");
    public static int toolbarTextColor = Color.parseColor("#08242B");
    public static int toolbarIconColor = Color.parseColor("#08242B");
    public static int toolbarSubColor = Color.parseColor("#08242B");
    public static int toolbarHintColor = Color.parseColor("#08242B");
    public static int toolbarAltColor = Color.parseColor("#08242B");
    public static int toolbarMutedColor = Color.parseColor("#08242B");
    public static int bottomBarTextColor = appContext.getColor(R.color.white);
    public static int bottomBarIconColor = appContext.getColor(R.color.white);
    public static int bottomBarGrayColor = appContext.getColor(R.color.gray);
    public static int disabledColor = appContext.getColor(R.color.white);
    public static int focusColor = appContext.getColor(R.color.color_03b18c);
    public static int volumeTrackColor = appContext.getColor(R.color.vol_gray);
    public static int surfaceColor = Color.parseColor("#092128");
    public static int outlineColor = Color.parseColor("#B3B5B7");

    /**
     * Replaces most text, tab, card and menu fields with resource colors, then adjusts them
     * further under two optional flags. Because applyTheme runs it after applyBaseTheme, any field
     * assigned both here and there ends up with this method's value.
     */
    private static void applyDarkTheme() {
        accentColor = appContext.getColor(R.color.color_E5000000);
        headerBgColor = appContext.getColor(R.color.white);
        buttonTextColor = appContext.getColor(R.color.color_E5000000);
        grayColor = appContext.getColor(R.color.color_55000000);
        secondaryTextColor = appContext.getColor(R.color.color_E5000000);
        tabIdleColor = appContext.getColor(R.color.color_666666);
        tabTextColor = appContext.getColor(R.color.color_E5000000);
        tabSelectedColor = appContext.getColor(R.color.color_E5000000);
        backgroundColor = appContext.getColor(R.color.white);
        primaryTextColor = appContext.getColor(R.color.color_E5000000);
        highlightColor = appContext.getColor(R.color.color_E5000000);
        toolbarColor = appContext.getColor(R.color.transparent);
        listTextColor = appContext.getColor(R.color.color_E5000000);
        sliderTextColor = appContext.getColor(R.color.color_E5000000);
        hintColor = appContext.getColor(R.color.color_55000000);
        accentTintColor = appContext.getColor(R.color.color_E5000000);
        dividerColor = appContext.getColor(R.color.color_666666);
        iconColor = appContext.getColor(R.color.color_E5000000);
        panelColor = appContext.getColor(R.color.white);
        cardTextColor = appContext.getColor(R.color.color_E5000000);
        cardBgColor = appContext.getColor(R.color.white);
        cardColor = appContext.getColor(R.color.transparent);
        menuColor = appContext.getColor(R.color.color_E5000000);
        menuGrayColor = appContext.getColor(R.color.color_55000000);
        blackColor = appContext.getColor(R.color.color_E5000000);
        dimTextColor = appContext.getColor(R.color.color_666666);
        overlayColor = appContext.getColor(R.color.transparent);
        overlayTextColor = appContext.getColor(R.color.color_E5000000);
        progressColor = appContext.getColor(R.color.color_E5000000);
        progressTrackColor = appContext.getColor(R.color.color_E5000000);
        selectedColor = appContext.getColor(R.color.color_E5000000);
        pressedColor = appContext.getColor(R.color.color_55000000);
        subtitleColor = appContext.getColor(R.color.white);
        statusTextColor = appContext.getColor(R.color.white);
        statusBgColor = appContext.getColor(R.color.white);
        linkColor = appContext.getColor(R.color.color_E5000000);
        linkGrayColor = appContext.getColor(R.color.gray);
        dialogColor = appContext.getColor(R.color.color_55000000);
        // This block must come after the unconditional assignments above, because it replaces the
        // white backgroundColor and cardBgColor set a few lines earlier with transparent.
        if(AppConfig.transparentBackgroundEnabled) {
            backgroundColor = appContext.getColor(R.color.transparent);
            cardBgColor = appContext.getColor(R.color.transparent);
            navColor = appContext.getColor(R.color.color_E5000000);
            navPressedColor = appContext.getColor(R.color.color_E5000000);
            navIdleColor = appContext.getColor(R.color.color_E5000000);
            toolbarTextColor = appContext.getColor(R.color.white);
            toolbarIconColor = appContext.getColor(R.color.white);
            toolbarSubColor = appContext.getColor(R.color.white);
            toolbarHintColor = appContext.getColor(R.color.white);
            toolbarAltColor = appContext.getColor(R.color.white);
            toolbarMutedColor = appContext.getColor(R.color.white);
            disabledColor = appContext.getColor(R.color.color_666666);
            focusColor = appContext.getColor(R.color.white);
        }
        // Without gradientEnabled this method leaves both gradient fields as applyBaseTheme left
        // them, which is still 0 when that flag is off.
        if(AppConfig.gradientEnabled) {
            gradientStartColor = appContext.getColor(R.color.color_E5000000);
            gradientEndColor = appContext.getColor(R.color.color_E5000000);
        }
    }

    /**
     * applyTheme runs this last, so every field assigned here overrides the value from the base
     * theme and from whichever variant ran before it.
     */
    private static void applyGreenTheme() {
        int primaryColor = Color.parseColor("#7FBC42");
        tabSelectedColor = primaryColor;
        accentTintColor = primaryColor;
        highlightColor = primaryColor;
        blackColor = appContext.getColor(R.color.color_E5000000);
        progressColor = primaryColor;
        accentColor = primaryColor;
        linkColor = primaryColor;
        selectedColor = primaryColor;
        pressedColor = Color.parseColor("#dcdcdc");
        subtitleColor = Color.parseColor("#000000");
        shadowColor = Color.parseColor("#4F5583");
        shadowAltColor = Color.WHITE;
        headerBgColor = appContext.getColor(R.color.transparent);
        cardColor = appContext.getColor(R.color.transparent);
        toolbarColor = appContext.getColor(R.color.transparent);
        progressColor = primaryColor;
        progressTrackColor = primaryColor;
        // The chained assignment gives both gradient ends the same green, so any gradient drawn
        // from these two fields appears as one solid color.
        gradientEndColor = gradientStartColor = primaryColor;
        backgroundColor = appContext.getColor(R.color.transparent);
        cardBgColor = appContext.getColor(R.color.transparent);
        // The three nav fields get the same value, so nav colors show no difference between
        // pressed and idle states under this theme.
        navColor = Color.parseColor("#F2F2F7");
        navPressedColor = Color.parseColor("#F2F2F7");
        navIdleColor = Color.parseColor("#F2F2F7");
        toolbarTextColor = appContext.getColor(R.color.white);
        toolbarIconColor = appContext.getColor(R.color.white);
        toolbarSubColor = appContext.getColor(R.color.white);
        toolbarHintColor = appContext.getColor(R.color.white);
        toolbarAltColor = appContext.getColor(R.color.white);
        toolbarMutedColor = appContext.getColor(R.color.white);
        disabledColor = appContext.getColor(R.color.color_666666);
        focusColor = primaryColor;
        surfaceColor = Color.parseColor("#3C3C43");
    }

    /**
     * Runs first, so its values survive only in fields the chosen variant and the green theme
     * leave alone. For example, tabSelectedColor is replaced by the dark and blue variants, so
     * this method's value remains only when the night variant runs without the green theme.
     */
    private static void applyBaseTheme() {
        tabIdleColor = appContext.getColor(R.color.gray);
        tabSelectedColor = appContext.getColor(R.color.color_50E0C0);
        tabTextColor = appContext.getColor(R.color.white);
        switchOnColor = appContext.getColor(R.color.color_406C63);
        surfaceColor = appContext.getColor(R.color.black);
        // Under the blue variant, every field in this block is assigned again, so the block
        // changes the final palette only with the dark or night variant. For example, dark then
        // sets backgroundColor to white, which its own transparentBackgroundEnabled block turns
        // back to transparent.
        if(AppConfig.transparentBackgroundEnabled) {
            backgroundColor = appContext.getColor(R.color.transparent);
            cardColor = appContext.getColor(R.color.title_device_list);
            toolbarColor = appContext.getColor(R.color.title_device_list);
            headerBgColor = appContext.getColor(R.color.title_device_list);
            blackColor = appContext.getColor(R.color.white);
            cardBgColor = appContext.getColor(R.color.transparent);
            selectedColor = appContext.getColor(R.color.color_01B28E);
        }
        // If gradientEnabled and the dark variant are both on, applyDarkTheme replaces these two
        // values, so these ones remain only with the night or blue variant.
        if(AppConfig.gradientEnabled) {
            gradientStartColor = Color.parseColor("#2DFFD2");
            gradientEndColor = Color.parseColor("#1ABE82");
        }

    }

    // Base colors first, then one variant on top; the green theme overrides last.
    public static void applyTheme() {
        applyBaseTheme();
        // The dark flag is checked first, so with both the dark and night flags set, only the dark
        // variant runs; the blue variant runs only when neither flag is set.
        if(AppConfig.darkThemeEnabled) {
            applyDarkTheme();
        } else if(AppConfig.nightThemeEnabled) {
            applyNightTheme();
        } else {
            applyBlueTheme();
        }
        // This check is separate from the chain above, so the green theme is applied on top of
        // whichever variant ran.
        if(AppConfig.greenThemeEnabled) {
            applyGreenTheme();
        }
    }

    /**
     * Touches only three toolbar fields; everything else keeps the value left by applyBaseTheme or
     * by the field initializers.
     */
    private static void applyNightTheme() {
        toolbarTextColor = Color.parseColor("#2a2d31");
        toolbarIconColor = Color.parseColor("#2a2d31");
        toolbarSubColor = Color.parseColor("#2a2d31");
    }

    /**
     * Runs when neither the dark nor the night flag is set. Most fields set here share one hex
     * blue, and several background fields are made transparent whatever
     * transparentBackgroundEnabled says.
     */
    private static void applyBlueTheme() {
        accentColor = Color.parseColor("#6B8EF3");
        tabIdleColor = appContext.getColor(R.color.gray);
        tabSelectedColor = Color.parseColor("#4FBFFF");
        tabTextColor = appContext.getColor(R.color.white);
        switchOnColor = Color.parseColor("#6B8EF3");
        backgroundColor = appContext.getColor(R.color.transparent);
        cardColor = appContext.getColor(R.color.transparent);
        toolbarColor = appContext.getColor(R.color.transparent);
        headerBgColor = appContext.getColor(R.color.transparent);
        overlayColor = appContext.getColor(R.color.transparent);
        blackColor = appContext.getColor(R.color.white);
        cardBgColor = appContext.getColor(R.color.transparent);
        selectedColor = Color.parseColor("#6B8EF3");
        // The pressed state is derived from the same blue, passed through
        // SkinResources2.adjustAlpha with a factor of 0.8, rather than taken as its own literal.
        pressedColor = SkinResources2.adjustAlpha(0.8f, Color.parseColor("#6B8EF3"));
        toolbarHintColor = Color.parseColor("#FFFFFF");
        toolbarAltColor = Color.parseColor("#FFFFFF");
        toolbarMutedColor = Color.parseColor("#FFFFFF");
        toolbarTextColor = Color.parseColor("#FFFFFF");
        // No other apply method assigns these two fields, so this is the only path that moves them
        // away from their initial white.
        bottomBarTextColor = appContext.getColor(R.color.black);
        bottomBarIconColor = appContext.getColor(R.color.black);
        highlightColor = Color.parseColor("#6B8EF3");
        accentTintColor = Color.parseColor("#6B8EF3");
        progressColor = Color.parseColor("#6B8EF3");
        progressTrackColor = Color.parseColor("#6B8EF3");
        navColor = Color.parseColor("#64A6F5");
        navPressedColor = Color.parseColor("#496ECF");
        navIdleColor = Color.parseColor("#3733A7");
        // The disabled color is white passed through adjustAlpha with a factor of 0.6, unlike the
        // dark and green themes, which use a plain gray resource for it.
        disabledColor = SkinResources2.adjustAlpha(0.6f, appContext.getColor(R.color.white));
        focusColor = appContext.getColor(R.color.white);
    }
}
