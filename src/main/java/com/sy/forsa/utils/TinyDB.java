/*
 * Stores model lists by key in one shared preferences file. putListObject turns any list into a
 * single Gson string. The typed getters all go through getList, which rebuilds an ArrayList of the
 * given class from that string. Each instance opens the file by name, so instances made from
 * different contexts see the same data.
 */
package com.sy.forsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.forsa.models.BestCompany;
import com.sy.forsa.models.Course;
import com.sy.forsa.models.Forsa;
import com.sy.forsa.models.ForsaReferralProgram;

import java.util.ArrayList;
import java.util.List;

import static com.sy.forsa.utils.Constants.APP_SHARED_PREFERENCE_KEY;

/**
 * Keeps lists of models as plain (not encrypted) JSON strings in the app's preferences file, the
 * same file CustomerUtils uses. A key that was never written reads back as an empty list.
 */
public class TinyDB {
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(APP_SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public void putListObject(String key, List<?> list) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after sees the new list.
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public ArrayList<Forsa> getListObject(String key, Class<Forsa> classOfT) {
        return getList(key, classOfT);
    }

    public ArrayList<BestCompany> getListBestCompanies(String key, Class<BestCompany> classOfT) {
        return getList(key, classOfT);
    }

    public ArrayList<Course> getListCourses(String key, Class<Course> classOfT) {
        return getList(key, classOfT);
    }

    public ArrayList<ForsaReferralProgram> getListReferralProgram(String key, Class<ForsaReferralProgram> classOfT) {
        return getList(key, classOfT);
    }

    /**
     * Type erasure hides the element type, so TypeToken.getParameterized builds it at runtime. For
     * example, BestCompany.class gives ArrayList<BestCompany>; without it, Gson would return maps
     * instead of models. A stored string that is not a JSON array makes fromJson throw to the
     * caller.
     */
    private <T> ArrayList<T> getList(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        ArrayList<T> list = json == null ? null
                : gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, classOfT).getType());
        // A list stored as null reads back empty too.
        return list == null ? new ArrayList<>() : list;
    }
}
