/*
 * Stores the music library in SQLite, in a directory table and a content table whose rows point to
 * a directory by id and hold one list's JSON. init must run before any other call, since db() uses
 * the helper it creates. The music methods first look up the directory by name and type, creating
 * it if missing, and then match rows by exact JSON text. Reads rebuild the beans by filling a
 * JsonObject with their field names and letting Gson populate the private fields.
 */
package com.zentalia.lpmsdbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdbkit.bean.DirectoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library database (lpms.db): named directories of a type (favorites, playlists,
 * search history) holding saved music lists. A saved list is kept as its JSON; it is handed back
 * as a ContentBean with its source, title, image and type taken from the list's header, plus the
 * whole JSON as content. Directories come back as DirectoryBeans (name, type, description).
 */
public class LPDBManager {
    private static final LPDBManager instance = new LPDBManager();
    private static final String DIRECTORY = "directory";
    private static final String CONTENT = "content";

    private final Gson gson = new Gson();
    private SQLiteOpenHelper helper;

    public static LPDBManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the helper, and later calls return at once even with another
     * context. The database file itself is opened lazily by getWritableDatabase in db().
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "lpms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE directory (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, description TEXT)");
                db.execSQL("CREATE TABLE content (id INTEGER PRIMARY KEY AUTOINCREMENT, directory_id INTEGER, music TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * The column indexes follow the projection order in queryDirectories (id, name, type,
     * description), so the two must change together; the beans need no setters.
     */
    private DirectoryBean toDirectory(Cursor c) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.getLong(0));
        json.addProperty("listName", c.getString(1));
        json.addProperty("listType", c.getString(2));
        json.addProperty("listDescription", c.getString(3));
        return gson.fromJson(json, DirectoryBean.class);
    }

    private List<DirectoryBean> queryDirectories(String where, String[] args) {
        List<DirectoryBean> result = new ArrayList<>();
        // Ordering by id lists directories in creation order; try-with-resources closes the
        // cursor.
        try (Cursor c = db().query(DIRECTORY, new String[]{"id", "name", "type", "description"}, where, args, null, null, "id")) {
            while (c.moveToNext()) {
                result.add(toDirectory(c));
            }
        }
        return result;
    }

    public synchronized List<DirectoryBean> getDirectoryWithName(String name, String type) {
        return queryDirectories("name = ? AND type = ?", new String[]{name, type});
    }

    public synchronized List<DirectoryBean> getDirectoryWithType(String type) {
        return queryDirectories("type = ?", new String[]{type});
    }

    /**
     * This inserts unconditionally, so calling it twice with the same name and type makes two
     * rows, and directoryId then uses the one with the lowest id.
     */
    public synchronized void createDirectoryWithName(String name, String type, String description) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("description", description);
        db().insert(DIRECTORY, null, values);
    }

    /** The id of the directory, created when missing. */
    private long directoryId(String name, String type) {
        try (Cursor c = db().query(DIRECTORY, new String[]{"id"}, "name = ? AND type = ?", new String[]{name, type}, null, null, "id")) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("description", "");
        // insert returns the new row id, which the music methods use as directory_id; on failure
        // it returns -1, which matches no content rows.
        return db().insert(DIRECTORY, null, values);
    }

    /** Saves the music into the directory, once: an equal list already there is moved to the end. */
    public synchronized void saveMusicToDirectoryWithName(String name, String type, LPPlayMusicList music) {
        long id = directoryId(name, type);
        String json = gson.toJson(music);
        // Rows match only when the JSON text is identical. Deleting and reinserting gives an equal
        // list a new, higher id, which puts it first in the newest-first order of
        // getMusicWithDirectoryName.
        db().delete(CONTENT, "directory_id = ? AND music = ?", new String[]{String.valueOf(id), json});
        ContentValues values = new ContentValues();
        values.put("directory_id", id);
        values.put("music", json);
        db().insert(CONTENT, null, values);
    }

    public synchronized void deleteMusicWithDirectoryName(String name, String type, LPPlayMusicList music) {
        long id = directoryId(name, type);
        db().delete(CONTENT, "directory_id = ? AND music = ?", new String[]{String.valueOf(id), gson.toJson(music)});
    }

    /**
     * Asking about a directory that does not exist creates it, empty, through directoryId.
     */
    public synchronized boolean isHaveMusicWithDirectoryName(String name, String type, LPPlayMusicList music) {
        long id = directoryId(name, type);
        try (Cursor c = db().query(CONTENT, new String[]{"id"}, "directory_id = ? AND music = ?",
                new String[]{String.valueOf(id), gson.toJson(music)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public synchronized void clearDirectory(String name, String type) {
        long id = directoryId(name, type);
        db().delete(CONTENT, "directory_id = ?", new String[]{String.valueOf(id)});
    }

    /** The directory's music, newest first. */
    public synchronized List<ContentBean> getMusicWithDirectoryName(String name, String type) {
        long id = directoryId(name, type);
        List<ContentBean> result = new ArrayList<>();
        try (Cursor c = db().query(CONTENT, new String[]{"music"}, "directory_id = ?", new String[]{String.valueOf(id)},
                null, null, "id DESC")) {
            // index counts from 0 in the returned order; with three saved lists, the newest gets 0
            // and the oldest gets 2.
            int index = 0;
            while (c.moveToNext()) {
                result.add(toContent(c.getString(0), index++));
            }
        }
        return result;
    }

    private ContentBean toContent(String musicJson, int index) {
        // A list without a header object still yields a bean: the header fields stay unset, and
        // only index and content are filled.
        JsonObject music = gson.fromJson(musicJson, JsonObject.class);
        JsonObject header = music != null && music.has("header") && music.get("header").isJsonObject()
                ? music.getAsJsonObject("header") : new JsonObject();
        JsonObject json = new JsonObject();
        copy(header, "mediaSource", json, "source");
        copy(header, "headTitle", json, "trackName");
        copy(header, "imageUrl", json, "trackImage");
        copy(header, "headType", json, "headerType");
        json.addProperty("index", index);
        json.addProperty("content", musicJson);
        return gson.fromJson(json, ContentBean.class);
    }

    /**
     * Missing or JSON-null values are skipped, leaving the bean field at its default (null, or 0
     * for headerType).
     */
    private static void copy(JsonObject from, String key, JsonObject to, String name) {
        JsonElement value = from.get(key);
        if (value != null && !value.isJsonNull()) {
            to.add(name, value);
        }
    }
}
