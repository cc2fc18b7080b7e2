/*
 * SQLite helper for messages.db, version 1, holding one messages table with status, hlr and date
 * text per autoincrement row id. updateMessage rewrites one row's status and date, and its hlr
 * only when one is given; updateStatusAndDate is that update without hlr.
 */
package com.albelio.funnysms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class MessagesDatabase extends SQLiteOpenHelper {

    MessagesDatabase(Context context) {
        super(context, "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " status TEXT, hlr TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void updateStatusAndDate(long rowId, String status, String date) {
        updateMessage(rowId, status, null, date);
    }

    void updateMessage(long rowId, String status, String hlr, String date) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A null hlr leaves the stored value untouched instead of clearing it.
        if (hlr != null) {
            values.put("hlr", hlr);
        }
        values.put("date", date);
        getWritableDatabase().update("messages", values, "_id = ?",
                new String[]{String.valueOf(rowId)});
    }
}
