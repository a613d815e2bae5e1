package com.sy.forsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sy.forsa.helpers.EncryptionManager;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.Course;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.ForsaReferralProgram;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.utils.Constants.APP_SHARED_PREFERENCE_KEY;

/**
 * This class is responsible for saving user's information in app preferences.
 */
public class CustomerUtils {

    /**
     * One shared instance for the whole process; getInstance creates it on first use.
     */
    private static CustomerUtils prefManager;
    private SharedPreferences sharedPref;
    private Context context;

    /**
     * create reference from app's preferences
     */
    private CustomerUtils(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The preferences file is bound at first construction, and
        // later contexts passed to getInstance do not change it.
        sharedPref = context.getSharedPreferences(APP_SHARED_PREFERENCE_KEY, 0);
    }

    public static CustomerUtils getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new CustomerUtils(context);
        }

        // The stored context is replaced on every call; only the TinyDB list helpers use it, so
        // they act with the most recent caller's context.
        prefManager.context = context;

        return prefManager;
    }

    /**
     * add string to SharedPreferences
     *
     * @param key key to find post in sharedPref
     * @param val value to add in sharedPref
     */
    public void addString(String key, String val) {
        // Every value, including ints, longs and booleans, is stored as an encrypted string, so
        // reading a key straight from sharedPref returns ciphertext.
        String dataVal = EncryptionManager.getInstance().encrypt(val);
        sharedPref.edit().putString(key, dataVal).apply();
    }

    /**
     * add integer to SharedPreferences
     *
     * @param key key to find post in sharedPref
     * @param val value of int type to add in sharedPref
     */
    public void addInt(String key, int val) {
        // Stored as decimal text, e.g. 42 becomes "42" before encryption.
        addString(key, val + "");
    }

    public void addLong(String key, long val) {
        addString(key, val + "");
    }

    /**
     * add Boolean of boolean type to SharedPreferences
     *
     * @param key key to find post in sharedPref
     * @param val value of Boolean type to add in sharedPref
     */
    public void addBoolean(String key, boolean val) {
        addString(key, Boolean.toString(val));
    }

    /**
     * check if sharedPref is empty in this key or not
     *
     * @param key key of attribute in sharedPref
     * @return decrypted attribute, or null if not found
     */
    public String getString(String key) {
        String data = sharedPref.getString(key, null);
        // A missing key yields null without calling decrypt.
        return data != null ? EncryptionManager.getInstance().decrypt(data) : null;
    }

    public Long getLong(String key) {
        String data = getString(key);
        // A missing key returns 0, not null, even though the return type is Long. Stored text that
        // is not a decimal number throws NumberFormatException.
        return data == null ? 0 : Long.parseLong(data);
    }

    /**
     * check if sharedPref is has integer or not
     *
     * @param key key of attribute in sharedPref
     * @return attribute may be no found or found with 0 or found with large integer
     */
    public int getInt(String key) {
        String data = getString(key);
        // A missing key and a stored 0 both return 0. Non-numeric text, or a number beyond int
        // range such as one written by addLong, throws NumberFormatException.
        return data == null ? 0 : Integer.parseInt(data);
    }

    /**
     * check if sharedPref has boolean or not
     *
     * @param key key of attribute in sharedPref
     * @return stored boolean, or false if not found
     */
    public boolean getBoolean(String key) {
        String data = getString(key);
        // Boolean.parseBoolean returns true only for "true" in any case; any other text, and a
        // missing key, gives false.
        return data == null ? false : Boolean.parseBoolean(data);
    }

    /**
     * remove attribute from app SharedPreferences
     *
     * @param key key of attribute in app shared preference
     */
    public void remove(String key) {
        sharedPref.edit().remove(key).apply();
    }

    /**
     * to delete all data in sharedPreferences
     */
    public void clear() {
        sharedPref.edit().clear().apply();
        sharedPref.edit().clear().commit();
    }

    /**
     * @param key key of attribute in sharedPref
     * @return false if key not found in sharedPref
     * and true if key found in sharedPref
     */
    public boolean isFound(String key) {
        // Checks presence only; the stored value is not decrypted.
        return sharedPref.contains(key);
    }

    /**
     * List helpers go through TinyDB using the last context set by getInstance; this path does not
     * pass through EncryptionManager.
     */
    public void addList(List<Forsa> list, String key) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putListObject(key, list);
    }

    public ArrayList<Forsa> getList(String key) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getListObject(key, Forsa.class) == null ? null : tinyDB.getListObject(key, Forsa.class);
    }

    public void addListCourses(List<Course> list, String key) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putListObject(key, list);
    }

    public ArrayList<BestCompany> getListBestCompanies(String key) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getListBestCompanies(key, BestCompany.class) == null ? null : tinyDB.getListBestCompanies(key, BestCompany.class);
    }

    public void addListBestCompanies(List<BestCompany> list, String key) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putListObject(key, list);
    }

    public ArrayList<Course> getListCourses(String key) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getListCourses(key, Course.class) == null ? null : tinyDB.getListCourses(key, Course.class);
    }

    public void addListReferralProgram(List<ForsaReferralProgram> list, String key) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putListObject(key, list);
    }

    public ArrayList<ForsaReferralProgram> getListReferralProgram(String key) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getListReferralProgram(key, ForsaReferralProgram.class) == null ? null : tinyDB.getListReferralProgram(key, ForsaReferralProgram.class);
    }
}
