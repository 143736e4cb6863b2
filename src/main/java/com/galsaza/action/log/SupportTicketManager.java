/*
 * Talks HTTP to the support desk through one shared OkHttpClient. The static ticket and article
 * helpers build a request and hand it to send, which queues it and posts the result to the main
 * thread, counting only 2xx codes as success. submitFeedback and collectLogs instead do blocking
 * work on a new thread of their own. updateTicket and replyTicket take the confirmation id and
 * download address that a successful submitFeedback reply carries.
 */
package com.galsaza.action.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.action.log.firmware.FirmwareLogHelper;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The support desk: support articles, the user's tickets, and the upload of a feedback report
 * with the app's and the devices' logs. Requests go to {@link #baseUrl} (system property
 * "support.api.base"), replies are handed back on the main thread.
 */
public class SupportTicketManager {
    /** Root of the support desk; ticket links and article paths are relative to it. */
    public static String baseUrl = System.getProperty("support.api.base", "https://support.vendor.example");

    private static final SupportTicketManager INSTANCE = new SupportTicketManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String PREFS = "support_ticket";
    /**
     * One client serves both the queued calls of send and the blocking upload; the 120 s read
     * timeout covers the wait for the reply to a large zip upload.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
    /**
     * Network results are posted here, but the early failures of submitTicket, updateTicket and
     * replyTicket are reported directly on the caller's thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Result of an upload or of the log collection. */
    public interface Callback {
        void onSuccess(ResponseData responseData);

        void onFailure(Exception e);
    }

    public static SupportTicketManager getInstance() {
        return INSTANCE;
    }

    private static String enc(String text) {
        try {
            // Null becomes an empty string, so a missing email or query sends an empty parameter
            // rather than the text null; UTF-8 is always supported, so the catch is not expected
            // to run.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Support articles that match the words; the reply is a JSON array of {title, url}. */
    public static void getSupportSolutions(String query, ResponseCallback callback) {
        send(new Request.Builder().url(baseUrl + "/api/v2/search/solutions?term=" + enc(query)).get().build(), callback);
    }

    /** The tickets opened with this email; the reply is a JSON array of tickets. */
    public static void getTickets(String email, ResponseCallback callback) {
        send(new Request.Builder().url(baseUrl + "/api/v2/tickets?email=" + enc(email)).get().build(), callback);
    }

    /** Opens a ticket from the report; the reply carries the new ticket's "id". */
    public static void submitTicket(LogInfoItem item, String ticketType, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("subject", item.subject).put("description", item.desc).put("email", item.email)
                    .put("type", ticketType).put("status", 2).put("priority", 1);
        } catch (JSONException e) {
            // A JSON error is reported synchronously and no request is sent.
            callback.onFailure(e);
            return;
        }
        send(new Request.Builder().url(baseUrl + "/api/v2/tickets").post(RequestBody.create(JSON, json.toString())).build(), callback);
    }

    /** Adds the uploaded logs (confirmation id and download address) and the type to a ticket. */
    public static void updateTicket(Context context, LogInfoItem item, String confirmationID, String downloadUrl,
                                    String ticketType, String ticketId, ResponseCallback callback) {
        // The ticket id is part of the path, so an empty or null id fails at once without any
        // request.
        if (TextUtils.isEmpty(ticketId)) {
            callback.onFailure(new Exception("no ticket"));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", ticketType).put("custom_fields", new JSONObject()
                    .put("confirmation_id", confirmationID).put("log_url", downloadUrl));
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        // PUT on the ticket's own path changes the existing ticket rather than creating one.
        send(new Request.Builder().url(baseUrl + "/api/v2/tickets/" + ticketId)
                .put(RequestBody.create(JSON, json.toString())).build(), callback);
    }

    /** Answers the report's ticket with its description and a link to the uploaded logs. */
    public static void replyTicket(LogInfoItem item, String email, String name, String downloadUrl,
                                   String confirmationID, ResponseCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("body", item.desc + "\n\nLogs: " + downloadUrl + " (" + confirmationID + ")")
                    .put("from_email", email).put("name", name);
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        // The path uses item.ticketid, not a parameter, so the item must already carry the id of
        // an opened ticket.
        send(new Request.Builder().url(baseUrl + "/api/v2/tickets/" + item.ticketid + "/reply")
                .post(RequestBody.create(JSON, json.toString())).build(), callback);
    }

    public static void saveFeedbackEmail(Context context, String email) {
        prefs(context).edit().putString("email", email).apply();
    }

    public static String getSavedEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Uploads the report: the mail JSON of FeedbackLogHelper and a zip of the report's log
     * directory. The reply carries "confirmationID" and "downloadUrl".
     */
    public void submitFeedback(final LogInfoItem item, final Callback callback) {
        // Zipping and execute() block, so each call runs on its own new thread.
        new Thread(() -> {
            try {
                File zip = new File(FeedbackLogHelper.logZipPath);
                // The archive is rebuilt on each call, overwriting whatever was at logZipPath.
                zipDirectory(new File(item.filePath), zip);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("recipients", FeedbackLogHelper.getFeedbackRecipients(item))
                        .addFormDataPart("mail", FeedbackLogHelper.buildFeedbackMailJson(item))
                        .addFormDataPart("file", zip.getName(), RequestBody.create(MediaType.parse("application/zip"), zip))
                        .build();
                // execute() blocks this worker thread; toData reads the whole body before anything
                // is posted.
                Response response = CLIENT.newCall(new Request.Builder().url(baseUrl + "/api/v1/feedback").post(body).build()).execute();
                final ResponseData data = toData(response);
                MAIN.post(() -> {
                    // Integer division keeps the hundreds digit: 201 / 100 is 2 and succeeds, 302
                    // / 100 is 3 and fails. Unlike send, the failure message here carries only the
                    // code.
                    if (data.code / 100 == 2) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(new Exception("HTTP " + data.code));
                    }
                });
            } catch (final Exception e) {
                // Any exception from zipping, building the body or the request ends up here, also
                // reported on the main thread.
                MAIN.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /**
     * Downloads the system log of every device into the firmware log directory (a slave's through
     * its master), then reports; a device that fails is skipped. The callback may be null.
     */
    public void collectLogs(final List<? extends DeviceInfoParam> devices, final Callback callback) {
        new Thread(() -> {
            for (DeviceInfoParam device : devices) {
                try {
                    if (device.bMasterDev) {
                        FirmwareLogHelper.downloadSysLog(device.uuid + ".log", device);
                    } else {
                        FirmwareLogHelper.fetchSlaveSysLog(device);
                    }
                } catch (Exception e) {
                    LogManager.e("Feedback", "collectLogs " + device.uuid + " e=" + e);
                }
            }
            // onSuccess gets an empty ResponseData after the loop, whatever each device's outcome.
            if (callback != null) {
                MAIN.post(() -> callback.onSuccess(new ResponseData()));
            }
        }).start();
    }

    private static void zipDirectory(File dir, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(dir, dir.getName(), out);
        }
    }

    private static void addToZip(File file, String name, ZipOutputStream out) throws IOException {
        // listFiles returns null for a plain file, which is how files are told apart from
        // directories; an empty directory gives an empty array and adds no entry.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Entry names are joined with "/" and start with the root directory's name, e.g.
                // logs/app/a.txt when dir is logs.
                addToZip(child, name + "/" + child.getName(), out);
            }
            return;
        }
        // A path that is neither a listable directory nor a regular file is skipped.
        if (!file.isFile()) {
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

    private static ResponseData toData(Response response) throws IOException {
        ResponseData data = new ResponseData();
        data.code = response.code();
        // string() reads the body to the end, so it can be taken only once; a missing body becomes
        // an empty string.
        data.body = response.body() == null ? "" : response.body().string();
        data.headers = response.headers();
        return data;
    }

    private static void send(Request request, final ResponseCallback callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseData data;
                try {
                    data = toData(response);
                } catch (IOException e) {
                    // A failure while reading the body takes the same path as a network error.
                    onFailure(call, e);
                    return;
                }
                MAIN.post(() -> {
                    if (data.code / 100 == 2) {
                        callback.onSuccess(data);
                    } else {
                        // The failure message includes the reply body, e.g. "HTTP 404 " followed
                        // by the desk's text.
                        callback.onFailure(new Exception("HTTP " + data.code + " " + data.body));
                    }
                });
            }
        });
    }
}
