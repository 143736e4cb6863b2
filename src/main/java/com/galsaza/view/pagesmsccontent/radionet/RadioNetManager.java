package com.galsaza.view.pagesmsccontent.radionet;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The radio.net API (base URL: system property radionet.api.base): the values of a category, A–Z
 * or by country, the stations of a value, and search; pages of results, numbered from 1.
 */
public class RadioNetManager {

    /** A page of results: listType is the caller's own code, handed back. */
    public interface Callback {
        void onComplete(String category, int listType, List<RadioItem> items);

        void onSuccess(String category, int page, int listType, List<RadioItem> items);

        void onError(Throwable throwable);
    }

    static String baseUrl() {
        return WebApi.baseUrl("radionet.api.base", "https://api.radio.net/info/v2/");
    }

    /** The first page of a category's values. */
    public void loadFirstPage(String category, int listType, Callback callback) {
        load(category, baseUrl() + "categories/" + category + "?page=1", 1, listType, callback);
    }

    /** A page of a category's values (A–Z, or the values of the country named by systemEnglish). */
    public void loadPage(String category, String systemEnglish, RadioListType type, String page, int listType, Callback callback) {
        String url = baseUrl() + "categories/" + category + "?page=" + page
                + (type == RadioListType.BY_COUNTRY ? "&country=" + encode(systemEnglish) : "");
        load(category, url, Integer.parseInt(page), listType, callback);
    }

    /** The stations of a category's value, one page. */
    public void loadStations(String category, String systemEnglish, int page, Callback callback) {
        load(category, baseUrl() + "stations?category=" + category + "&value=" + encode(systemEnglish) + "&page=" + page,
                page, 0, callback);
    }

    public void search(String query, Callback callback) {
        load("search", baseUrl() + "search?q=" + encode(query), 1, 0, callback);
    }

    /** A new list of the same items (the pages keep lists of their own). */
    public static List<RadioItem> copyList(List<RadioItem> items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    private static void load(String category, String url, int page, int listType, Callback callback) {
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                List<RadioItem> items = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(body).getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        RadioItem item = new RadioItem();
                        item.id = o.optString("id");
                        item.title = o.optString("title");
                        item.api_systemEnglish = o.optString("systemEnglish", item.title);
                        item.streamUrl = o.optString("streamUrl");
                        item.logo = o.optString("logo");
                        item.description = o.optString("description");
                        char first = item.title.isEmpty() ? '#' : Character.toUpperCase(item.title.charAt(0));
                        item.setSortLetters(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
                        items.add(item);
                    }
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(category, page, listType, items);
                callback.onComplete(category, listType, items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
