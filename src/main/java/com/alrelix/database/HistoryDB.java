/*
 * Keeps chats in one SQLite table of two text columns: the id as primary key, and the whole
 * DatabaseModel serialized by Gson as JSON. Writes replace by id, so saving a chat again
 * overwrites its row instead of adding a second one. Both reads go through one query helper that
 * parses each row back into a model. The schema is at version 1, and an upgrade changes nothing.
 */
package com.alrelix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrelix.database.model.DatabaseModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The saved chats: one row a chat, keyed by its id, holding the whole model as JSON.
 */
public class HistoryDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "history";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MODEL = "model";

    private final Gson gson = new Gson();

    public HistoryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the id has a column of its own; title, snip and messages live inside the JSON, so
        // rows can be selected by id alone.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_MODEL + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the whole model, replacing the chat's earlier row.
     */
    public void insertData(DatabaseModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, model.getId());
        values.put(COLUMN_MODEL, gson.toJson(model));
        // CONFLICT_REPLACE removes any row with the same id before inserting, so two inserts of
        // one model leave one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<DatabaseModel> getHistoryItems() {
        return query(null, null);
    }

    /**
     * The chat with this id, or null when none is stored.
     */
    public DatabaseModel getHistoryItems(String id) {
        ArrayList<DatabaseModel> items = query(COLUMN_ID + " = ?", new String[]{id});
        // The primary key allows at most one match, so the first item is the whole result.
        return items.isEmpty() ? null : items.get(0);
    }

    public void deleteID(String id) {
        getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{id});
    }

    public void clearDatabase() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private ArrayList<DatabaseModel> query(String selection, String[] args) {
        ArrayList<DatabaseModel> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_MODEL}, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                // Index 0 is the model column, the only one the query asks for.
                items.add(gson.fromJson(cursor.getString(0), DatabaseModel.class));
            }
        }
        return items;
    }
}
