// Stand-in for Android's contacts provider (com.android.providers.contacts.ContactsProvider2, a part of the system, not
// of the app; the start registers it under ContactsContract.AUTHORITY): the phone's address book. It keeps the phone
// numbers of the contacts (name, number) in a table, filled from the phone's contacts file (stubs/server/data/
// phone-contacts.json, -Dstub.data moves the folder), and answers CommonDataKinds.Phone.CONTENT_URI with the asked
// columns, selection and order. The app only reads the address book: writes change nothing here.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

public class ContactsProvider2 extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
        File file = new File(System.getProperty("stub.data", "stubs/server/data"), "phone-contacts.json");
        if (file.isFile()) {
            try (Reader in = new FileReader(file)) {
                for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                    JsonObject contact = e.getAsJsonObject();
                    ContentValues values = new ContentValues();
                    values.put(Phone.DISPLAY_NAME, contact.get("name").getAsString());
                    values.put(Phone.NUMBER, contact.get("number").getAsString());
                    db.insert("phones", null, values);
                }
            } catch (Exception e) {
                throw new IllegalStateException("phone contacts: " + file, e);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return Phone.CONTENT_URI.equals(uri) ? db.query("phones", projection, selection, selectionArgs, null, null, sortOrder) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_URI.equals(uri) ? Phone.CONTENT_TYPE : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
