/*
 * Wraps DBHelper's database with typed reads and writes. Events are queued with addLocalEventData,
 * read back by type and removed by report date. BLE and direct session steps are appended, read in
 * full or reduced to their levels or last module, and cleared table-wide. Every public method is
 * synchronized on this object, so calls from different threads run one at a time. Reads order by
 * the autoincrement id, which gives insertion order.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.LocalEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the statistics database. Steps come back in the order they were stored.
 */
public class StatisticsDBHelper {
    private final DBHelper helper;

    public StatisticsDBHelper(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * getWritableDatabase returns the helper's cached open database, and opens it again after
     * StatisticCloseDB has closed it.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public synchronized void addLocalEventData(LocalEventData data) {
        ContentValues values = new ContentValues();
        values.put("report_content", data.getReport_content());
        values.put("report_type", data.getReport_type());
        values.put("report_date", data.getReport_date());
        // Fields left null in data are stored as SQL NULL.
        db().insert(DBHelper.EVENTS, null, values);
    }

    public synchronized List<LocalEventData> queryAllLocalEventData(String type) {
        List<LocalEventData> list = new ArrayList<>();
        try (Cursor c = db().query(DBHelper.EVENTS, new String[]{"report_content", "report_type", "report_date"},
                "report_type = ?", new String[]{type}, null, null, "id")) {
            while (c.moveToNext()) {
                LocalEventData data = new LocalEventData();
                data.setReport_content(c.getString(0));
                data.setReport_type(c.getString(1));
                data.setReport_date(c.getString(2));
                list.add(data);
            }
        }
        return list;
    }

    public synchronized void removeLocalEventData(String reportDate) {
        // Deletes every event row with this exact report_date, so two events stored with the same
        // date string go together.
        db().delete(DBHelper.EVENTS, "report_date = ?", new String[]{reportDate});
    }

    public synchronized void addUploadModel(BLEConnectModel model) {
        // Both step tables share one column layout, so both adders build their values with step.
        db().insert(DBHelper.BLE_STEPS, null, step(model.getLevel(), model.getModule(), model.getPayload(), model.getTime()));
    }

    public synchronized void addDirectModel(ActionMoudleBean model) {
        db().insert(DBHelper.DIRECT_STEPS, null, step(model.getLevel(), model.getModule(), model.getPayload(), model.getTime()));
    }

    public synchronized List<BLEConnectModel> queryAllModelData() {
        List<BLEConnectModel> list = new ArrayList<>();
        // Indexes 0 to 3 follow the projection in steps: level, module, payload, time.
        try (Cursor c = steps(DBHelper.BLE_STEPS)) {
            while (c.moveToNext()) {
                BLEConnectModel model = new BLEConnectModel();
                model.setLevel(c.getString(0));
                model.setModule(c.getString(1));
                model.setPayload(c.getString(2));
                model.setTime(c.getString(3));
                list.add(model);
            }
        }
        return list;
    }

    public synchronized List<ActionMoudleBean> queryAllDirectModelData() {
        List<ActionMoudleBean> list = new ArrayList<>();
        try (Cursor c = steps(DBHelper.DIRECT_STEPS)) {
            while (c.moveToNext()) {
                ActionMoudleBean model = new ActionMoudleBean();
                model.setLevel(c.getString(0));
                model.setModule(c.getString(1));
                model.setPayload(c.getString(2));
                model.setTime(c.getString(3));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The levels of the BLE session's steps.
     */
    public synchronized List<String> queryAllModelLevel() {
        List<String> levels = new ArrayList<>();
        // Reuses queryAllModelData; the re-entrant monitor lets this synchronized method call
        // another one.
        for (BLEConnectModel model : queryAllModelData()) {
            levels.add(model.getLevel());
        }
        return levels;
    }

    /**
     * The module of the latest step of the session under way (starting one session clears both
     * tables, so at most one has steps); "" when there is none.
     */
    public synchronized String queryLastModule() {
        // BLE steps are checked first: if both tables have rows, the direct table's last module is
        // never read.
        for (String table : new String[]{DBHelper.BLE_STEPS, DBHelper.DIRECT_STEPS}) {
            try (Cursor c = db().rawQuery("SELECT module FROM " + table + " ORDER BY id DESC LIMIT 1", null)) {
                if (c.moveToFirst()) {
                    // A stored NULL module also becomes "", so callers never receive null.
                    return c.getString(0) == null ? "" : c.getString(0);
                }
            }
        }
        return "";
    }

    public synchronized void removeUploadModel() {
        db().delete(DBHelper.BLE_STEPS, null, null);
    }

    public synchronized void removeDirectModel() {
        db().delete(DBHelper.DIRECT_STEPS, null, null);
    }

    public synchronized void StatisticCloseDB() {
        // Later calls reopen the database through db(), so closing does not end the helper's use.
        helper.close();
    }

    private Cursor steps(String table) {
        return db().query(table, new String[]{"level", "module", "payload", "time"}, null, null, null, null, "id");
    }

    private static ContentValues step(String level, String module, String payload, String time) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("module", module);
        values.put("payload", payload);
        // A step without a time is stamped with the current time when stored, in the yyyy-MM-dd
        // HH:mm:ss form of getNowTime.
        values.put("time", time == null ? ToolUtils.getNowTime() : time);
        return values;
    }
}
