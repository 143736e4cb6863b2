package com.zentalia.baseui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.app.WAApplication;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.skin.SkinResources2;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The plain pages of the music services that the device streams from a listing (Calm Radio,
 * SoundMachine, Pandora ...): the rows of a listing the service's web API gives, the sign-in of
 * the current device to the service, and the play of a listing's entries on that device.
 */
public final class ServiceLists {

    private ServiceLists() {
    }

    /**
     * Shows, as the rows of a plain page view, the titleKey value of each entry of the JSON array
     * at url (or of the array under listKey of the JSON object there); entries then gets them. The
     * hint tells of loading, of an empty listing and of a failure.
     */
    public static void load(View view, String url, String listKey, String titleKey, Consumer<List<JSONObject>> entries) {
        FragUtils.setHint(view, SkinResources2.getString("content_Loading"));
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                List<JSONObject> list = new ArrayList<>();
                List<String> rows = new ArrayList<>();
                try {
                    JSONArray array = listKey == null ? new JSONArray(body) : new JSONObject(body).getJSONArray(listKey);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                        rows.add(array.getJSONObject(i).optString(titleKey));
                    }
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                FragUtils.setRows(view, rows, SkinResources2.getString("search_No_Results"));
                entries.accept(list);
            }

            @Override
            public void onFailure(Exception e) {
                FragUtils.setHint(view, SkinResources2.getString("content_Fail"));
            }
        });
    }

    /**
     * Signs the current device in to service (UserLogin with the user name and password); once it
     * is signed in the sign-in page is left for next, and a refused sign-in is told on the page.
     */
    public static void signIn(Fragment page, View view, String service, String user, String password,
                              Supplier<Fragment> next) {
        PlayerService device = WAApplication.instance.getCurrentServer();
        if (device == null) {
            return;
        }
        FragUtils.setHint(view, SkinResources2.getString("content_Loading"));
        device.login(service, user, password, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                view.post(() -> {
                    FragUtils.leave(page);
                    FragUtils.open(page, next.get());
                });
            }

            @Override
            public void onFailure(Throwable error) {
                view.post(() -> FragUtils.setHint(view, SkinResources2.getString("lpms_login_failed")));
            }
        });
    }

    /**
     * Makes the entries the current device's queue, named name, of the given source, and plays it
     * from index: each entry's stream URL is under urlKey, its title under titleKey and its
     * picture under imageKey.
     */
    public static void play(String name, String source, boolean radio, List<JSONObject> entries, int index,
                            String titleKey, String urlKey, String imageKey) {
        List<LPPlayItem> items = new ArrayList<>();
        for (JSONObject entry : entries) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId(entry.optString("id"));
            item.setTrackName(entry.optString(titleKey));
            item.setTrackUrl(entry.optString(urlKey));
            item.setTrackImage(entry.optString(imageKey));
            item.setTrackArtist(entry.optString("artist"));
            items.add(item);
        }
        SourceItemBase queue = new SourceItemBase();
        queue.Name = name;
        queue.Source = source;
        queue.isRadio = radio;
        PlaybackService.playSourceTracks(queue, items, index);
    }
}
