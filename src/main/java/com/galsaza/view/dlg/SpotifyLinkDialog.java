/*
 * Shows a dialog explaining that music services are linked in the Alexa app; its OK button opens
 * that app or its download. Views are looked up in onCreate after setContentView. The stored
 * Context is cast to Activity for the AlexaHelper calls, so it must be an Activity.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.view.pagesmsccontent.amazon.AlexaHelper;

public class SpotifyLinkDialog extends Dialog {
    private Context context;
    private TextView messageView;
    private TextView okButton;
    private TextView titleView;

    public SpotifyLinkDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    private void bindOkClick() {
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of the call with false picks the branch. If it is true, checkAlexaApp
                // runs again with true; otherwise downloadAlexaApp is called. The dialog closes
                // either way.
                boolean alexaAppInstalled = AlexaHelper.checkAlexaApp((Activity) SpotifyLinkDialog.this.context, false);
                if (alexaAppInstalled) {
                    AlexaHelper.checkAlexaApp((Activity) SpotifyLinkDialog.this.context, true);
                } else {
                    AlexaHelper.downloadAlexaApp((Activity) SpotifyLinkDialog.this.context);
                }
                SpotifyLinkDialog.this.dismiss();
            }
        });
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.title);
        this.messageView = (TextView) findViewById(R.id.message);
        this.okButton = (TextView) findViewById(R.id.tv_ok);
        // The title and button use the font file at this asset path.
        SkinViews.setTextWithFont(this.titleView, SkinResources2.getLocalString("spotify_Link_Music_Service"), "fonts/Montserrat-Regular.otf");
        SkinViews.setTextWithFont(this.okButton, SkinResources2.getLocalString("OK"), "fonts/Montserrat-Regular.otf");
        this.messageView.setText(SkinResources2.getLocalString("spotify_We_will_launch_the_Alexa_mobile_app__which_will_allow_you_to_link_your_favorite_music_services_to_th"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, since findViewById only finds views after the content is set.
        setContentView(getLayoutResId());
        initViews();
        bindOkClick();
    }

    private int getLayoutResId() {
        return R.layout.spotify_dialog_layout;
    }
}
