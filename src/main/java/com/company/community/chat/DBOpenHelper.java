/*
 * Stores chat users keyed by userId, and a log of chat messages per conversation, in two SQLite
 * tables created on first open. Message rows keep an autoincrement id, so ordering by it replays
 * them in insertion order. Reads rebuild beans from the ID columns only. User rows are written by
 * inster or update, and isUserExist tells which of the two applies.
 */
package com.company.community.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.company.community.bean.ChatMessageBean;
import com.company.community.bean.ChatUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat users (nickname and avatar by userId) and the messages of each conversation.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is the primary key, so each user has at most one row; nickName and avatarUrl
        // change only through update.
        db.execSQL("CREATE TABLE user (userId TEXT PRIMARY KEY, nickName TEXT, avatarUrl TEXT)");
        // Every message column is TEXT except the autoincrement id, which gives the storage order.
        // time and createdMillis are stored as the strings passed in.
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, conversationId TEXT, messageId TEXT, message TEXT, time TEXT, createdMillis TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The conversation's messages in the order they were stored.
     */
    public List<ChatMessageBean> findAllMessage(String conversationId) {
        List<ChatMessageBean> list = new ArrayList<>();
        // Only messageId is read back. Ordering by id returns the conversation with the oldest
        // stored message first, and an unknown conversationId gives an empty list.
        Cursor cursor = getReadableDatabase().query("message", new String[]{"messageId"}, "conversationId = ?", new String[]{conversationId}, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new ChatMessageBean(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    /**
     * Each call adds a new row, even for a messageId already stored, since messageId has no unique
     * constraint.
     */
    public void insterMessage(String conversationId, String messageId, String message, String time, String createdMillis) {
        ContentValues values = new ContentValues();
        values.put("conversationId", conversationId);
        values.put("messageId", messageId);
        values.put("message", message);
        values.put("time", time);
        values.put("createdMillis", createdMillis);
        getWritableDatabase().insert("message", null, values);
    }

    public boolean isUserExist(String userId) {
        Cursor cursor = getReadableDatabase().query("user", new String[]{"userId"}, "userId = ?", new String[]{userId}, null, null, null);
        // Any matching row counts, and the primary key allows at most one.
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public void update(String nickName, String avatarUrl, String userId) {
        // Rows are matched by userId, so a user with no row is left unchanged; the userId column
        // is rewritten with its own value.
        getWritableDatabase().update("user", userValues(nickName, avatarUrl, userId), "userId = ?", new String[]{userId});
    }

    public void inster(String nickName, String avatarUrl, String userId) {
        // Adds the user row. A second row with the same userId is refused by the primary key, so
        // existing users go through update.
        getWritableDatabase().insert("user", null, userValues(nickName, avatarUrl, userId));
    }

    /**
     * Each user as a ChatUserBean whose userName is the userId.
     */
    public List<ChatUserBean> findAll() {
        List<ChatUserBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("user", new String[]{"userId"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new ChatUserBean(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    /**
     * Shared by inster and update, so both write the same three columns.
     */
    private ContentValues userValues(String nickName, String avatarUrl, String userId) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("nickName", nickName);
        values.put("avatarUrl", avatarUrl);
        return values;
    }
}
