/*
 * Reads the device's contacts through the Android contacts provider and returns them as Contact
 * objects holding a name and a phone number. getContacts runs one contacts query and then one
 * phone query per contact that has a number. The two getAllContacts variants instead read the
 * phone table once, sorted by upper-cased display name, and keep the first row of each run of
 * equal names. They differ only in how the query runs: through a CursorLoader or straight through
 * the ContentResolver.
 */
package com.sy.forsa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.sy.forsa.models.Contact;

import java.util.ArrayList;

public class DeviceHelper {
    private Context context;

    DeviceHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a new helper on each call; it holds only the context it was given.
     */
    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    /**
     * Keeps only contacts that have a non-empty number, taking the first phone row for each one.
     * For N contacts with numbers this issues N extra queries.
     */
    public ArrayList<Contact> getContacts() {
        ArrayList<Contact> arrayList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // Null projection, selection and sort order, so all columns of all contacts are returned
        // in the provider's default order.
        CursorLoader cursorLoader = new CursorLoader(
                context,
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);

        // Calling loadInBackground directly runs the query on the current thread.
        Cursor cursor = cursorLoader.loadInBackground();
        // A null cursor counts as zero rows, so the method returns an empty list.
        int cursorCount = cursor != null ? cursor.getCount() : 0;
        if (cursorCount > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNumber = null;
                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // The contact id is bound through the ? placeholder to select only this
                    // contact's phone rows.
                    Cursor phoneCursor = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // The break means only the first phone row is read.
                    while (phoneCursor.moveToNext()) {
                        phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        break;
                    }
                    phoneCursor.close();
                }
                // TextUtils.isEmpty is true for both null and "", so contacts without a number are
                // dropped.
                if (!TextUtils.isEmpty(phoneNumber))
                    arrayList.add(new Contact(name, phoneNumber));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Works on one row per phone number. For sorted rows Ann/1, Ann/2, Bob/3 it returns Ann/1 and
     * Bob/3, so separate contacts that share a name collapse into one entry.
     */
    public ArrayList<Contact> getAllContacts() {
        // The "-1" sentinel lets the first row pass the name comparison, unless a contact's name
        // is exactly "-1".
        String oldName = "-1";
        final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        ArrayList<Contact> arrayList = new ArrayList<>();
        CursorLoader pcur = new CursorLoader(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ")" + "ASC");
        Cursor cursor = pcur.loadInBackground();
        String phone, name;
        if (cursor.moveToFirst()) {
            int index2 = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int index3 = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            do {
                // A row with a null name throws inside equals; the catch drops that row and the
                // loop goes on.
                try {
                    phone = cursor.getString(index2);
                    name = cursor.getString(index3);
                    // rows are sorted by name, so skip consecutive duplicates
                    if (!name.equals(oldName)) {
                        arrayList.add(new Contact(name, phone));
                        oldName = name;
                    }
                } catch (Exception ignored) {
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same result rules as getAllContacts, but the query goes through ContentResolver.query on the
     * calling thread.
     */
    public ArrayList<Contact> getAllContacts1() {
        String oldName = "-1";
        final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        ArrayList<Contact> arrayList = new ArrayList<>();

        Cursor pcur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ")" + "ASC");

        String phone, name;
        if (pcur.moveToFirst()) {
            int index2 = pcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int index3 = pcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            do {
                try {
                    phone = pcur.getString(index2);
                    name = pcur.getString(index3);
                    if (!name.equals(oldName)) {
                        arrayList.add(new Contact(name, phone));
                        oldName = name;
                    }
                } catch (Exception ignored) {
                }
            } while (pcur.moveToNext());
            pcur.close();
        }
        return arrayList;
    }
}
