/*
 * Serves ContactsContract phone-number rows from an in-memory SQLite table to code that queries
 * the contacts authority under Robolectric. put creates an instance registered for
 * ContactsContract.AUTHORITY, then add inserts one row per name and number pair. query answers
 * only the Phone content URI, passing the caller's projection, selection, arguments and order
 * straight to the table.
 */
package com.sy.forsa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts: a provider for ContactsContract's authority that answers the phone-number rows
 * (ContactsContract.CommonDataKinds.Phone) from a table, with the caller's projection and order.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Created in onCreate, so add and query work only after Robolectric's create has run.
     */
    private SQLiteDatabase table;

    /** Puts the contacts (name, number, name, number, ...) on the phone. */
    static void put(String... namesAndNumbers) {
        PhoneContacts contacts = Robolectric.buildContentProvider(PhoneContacts.class)
                .create(ContactsContract.AUTHORITY).get();
        // Steps by two, pairing each name with the number after it, so the arguments must come in
        // pairs.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            contacts.add(namesAndNumbers[i], namesAndNumbers[i + 1]);
        }
    }

    @Override
    public boolean onCreate() {
        table = SQLiteDatabase.create(null);
        // The columns carry ContactsContract's own names, display_name and data1 for the number,
        // so a caller's projection of those constants matches; contact_id aliases the rowid and is
        // numbered by SQLite.
        table.execSQL("CREATE TABLE phone (contact_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
        return true;
    }

    void add(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        table.insert("phone", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
        if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return null;
        return table.query("phone", projection, selection, selectionArgs, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
