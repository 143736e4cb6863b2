package com.lpms.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/**
 * Shows an Amazon Music error report: its title and explanation, and its first option as a button
 * that opens the option's link.
 */
public class ErrorReportDialog {

    public static void show(final Activity activity, final ErrorReportData data) {
        if (activity == null || data == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(data.getTitle())
                .setMessage(data.getExplanation())
                .setNegativeButton(android.R.string.cancel, null);
        if (data.getOptions() != null && !data.getOptions().isEmpty()) {
            final ErrorReportData.OptionBean option = data.getOptions().get(0);
            builder.setPositiveButton(option.getLabel(), (dialog, which) ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(option.getUri()))));
        }
        builder.show();
    }
}
