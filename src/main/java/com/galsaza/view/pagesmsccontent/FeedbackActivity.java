package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.zentalia.wiimlight.R;

/** Feedback from the set-up pages: the app's feedback page, which closes the activity when done. */
public class FeedbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_container);
        if (savedInstanceState == null) {
            SendDebugLogFragment feedback = new SendDebugLogFragment();
            feedback.setFinishOnExit(true);
            FragmentNavigator.addFragment(this, R.id.activity_container, feedback, false);
        }
    }
}
