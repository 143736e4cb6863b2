/*
 * Turns a JSON string describing an alarm setup into an AlexaAlarmItem. parseAlarm reads four
 * numeric settings that arrive as text, then passes the "allAlarm" array to parseStatusList.
 * parseStatusList calls parseStatusItem once for each element. Every key is optional, and a
 * missing or empty value leaves that field at the item's default. Time strings are rewritten
 * through TimeConverter.formatTime. JSON errors are printed, not thrown. A caller therefore gets
 * null only when the top-level text is not a JSON object, and a partly filled item when a later
 * read fails.
 */
package com.galsaza.view.pagesdevconfig.alexaalarm;

import android.text.TextUtils;

import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlexaAlarmParser {

    /**
     * 解析alarm闹钟的json数据
     */
    public static AlexaAlarmItem parseAlarm(String result) {
        JSONObject object;
        // item stays null if the JSONObject constructor throws, so a null return means the whole
        // input failed to parse.
        AlexaAlarmItem item = null;
        try {
            object = new JSONObject(result);
            item = new AlexaAlarmItem();

            if (object.has("tonecount")) {
                String tonecount = object.getString("tonecount");
                if (!TextUtils.isEmpty(tonecount)) {
                    // The value is read as text and converted, so "3" becomes 3. Non-numeric text
                    // throws NumberFormatException, which the JSONException handler below does not
                    // catch, so it leaves this method.
                    item.setTonecount(Integer.parseInt(tonecount));
                }
            }
            if (object.has("toneid")) {
                String toneid = object.getString("toneid");
                if (!TextUtils.isEmpty(toneid)) {
                    item.setToneid(Integer.parseInt(toneid));
                }
            }
            if (object.has("prewake")) {
                String prewake = object.getString("prewake");
                if (!TextUtils.isEmpty(prewake)) {
                    item.setPrewake(Integer.parseInt(prewake));
                }
            }
            if (object.has("volume")) {
                String volume = object.getString("volume");
                if (!TextUtils.isEmpty(volume)) {
                    item.setVolume(Integer.parseInt(volume));
                }
            }
            if (object.has("allAlarm")) {
                // If the key is absent, the list is left unset. If the array is empty, the list is
                // set to null, not to an empty list.
                item.setmAlarmsList(parseStatusList(object.getJSONArray("allAlarm")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 解析所有的alarm闹钟
     */
    private static List<AlarmStatusInfoItem> parseStatusList(JSONArray arr) {
        // Returns null, not an empty list, for a null or empty array, so callers must check for
        // null.
        if (arr == null || arr.length() == 0)
            return null;
        List<AlarmStatusInfoItem> infoItemList = new ArrayList<AlarmStatusInfoItem>();

        for (int i = 0; i < arr.length(); i++) {
            // The try sits inside the loop, so an element that is not a JSON object is skipped and
            // the loop goes on. The result can then be shorter than the array.
            try {
                AlarmStatusInfoItem item = parseStatusItem(arr.getJSONObject(i), i);
                infoItemList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infoItemList;
    }

    /**
     * 解析单个闹钟对象
     */
    private static AlarmStatusInfoItem parseStatusItem(JSONObject obj, int index) {
        AlarmStatusInfoItem item = new AlarmStatusInfoItem();

        // One try covers every key. A JSONException stops reading the keys that follow, but the
        // partly filled item is still returned.
        try {
            if (obj.has("ID")) {
                String ID = obj.getString("ID");
                if (!TextUtils.isEmpty(ID)) {
                    item.setId(Integer.parseInt(ID));
                }
            }
            if (obj.has("Time")) {
                String time = obj.getString("Time");

                // formatTime returns null for empty or unparseable text, and in that case Time is
                // not set at all.
                String formatTime = TimeConverter.formatTime(time);
                if (!StringUtils.isEmpty(formatTime)) {
                    item.setTime(formatTime);
                }

            }
            if(obj.has("LocalTime")){
                String localTime = obj.getString("LocalTime");

                // The raw LocalTime text is stored first so it is kept if formatting fails. A
                // successful format then overwrites it with the converted form.
                item.setLocalTime(localTime);

                String localFormatTime = TimeConverter.formatTime(localTime);
                if (!StringUtils.isEmpty(localFormatTime)) {
                    item.setLocalTime(localFormatTime);
                }
            }
            if (obj.has("type")) {
                String type = obj.getString("type");
                // type is stored even when empty, unlike status and repeat below, which are
                // skipped when empty.
                item.setType(type);
            }
            if (obj.has("status")) {
                String status = obj.getString("status");
                if (!TextUtils.isEmpty(status)) {
                    item.setStatus(status);
                }
            }
            if (obj.has("repeat")) {
                String repeat = obj.getString("repeat");
                if (!TextUtils.isEmpty(repeat)) {
                    item.setRepeat(repeat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
