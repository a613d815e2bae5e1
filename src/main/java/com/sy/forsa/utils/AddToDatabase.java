/*
 * Copies each lookup list held by a Values object into the local database through its values DAO,
 * one row per entry, and tags every row with a category string so that all categories share one
 * table. After the last category is written, assignDatabaseData stores DB_CREATED as true through
 * CustomerUtils, so that flag is set only when every insert call has returned.
 */
package com.sy.forsa.utils;

import android.content.Context;

import com.sy.forsa.database.AppDatabase;
import com.sy.forsa.models.Value;
import com.sy.forsa.models.Values;

import java.util.List;

import static com.sy.forsa.utils.Constants.DB_CREATED;

/**
 * getInstance builds a fresh object on every call, and the constructor fetches the database from
 * AppDatabase.getInstance.
 */
public class AddToDatabase {
    private Context context;
    private AppDatabase database;

    AddToDatabase(Context context) {
        this.context = context;
        database = AppDatabase.getInstance(context);
    }

    public static AddToDatabase getInstance(Context context) {
        return new AddToDatabase(context);
    }

    /**
     * A null list makes the for-each loop throw a NullPointerException, so later categories are
     * skipped and DB_CREATED is not set.
     */
    public void assignDatabaseData(Values values) {
        addToDatabase(values.getCities(), "City");
        addToDatabase(values.getBirthYear(), "BirthYear");
        addToDatabase(values.getEduLevels(), "EduLevel");
        addToDatabase(values.getExpYears(), "ExpYears");
        addToDatabase(values.getGender(), "Gender");
        addToDatabase(values.getHowHearList(), "HowHear");
        addToDatabase(values.getIndustries(), "Industry");
        addToDatabase(values.getJobLevels(), "JobLevel");
        addToDatabase(values.getJobRoles(), "JobRole");
        addToDatabase(values.getLanguages(), "Language");
        addToDatabase(values.getJobStatus(), "JobStatus");
        addToDatabase(values.getTravelFrequencies(), "TravelFrequency");
        addToDatabase(values.getSalaryRanges(), "Salary");
        addToDatabase(values.getSocialMedias(), "SocialMedias");
        addToDatabase(values.getMilitaryServes(), "Military");
        addToDatabase(values.getNationalities(), "Nationality");
        addToDatabase(values.getJobTypes(), "JobType");
        addToDatabase(values.getCountries(), "Country");
        addToDatabase(values.getCompanySizes(), "CompanySize");
        addToDatabase(values.getSkills(), "Skills");
        addToDatabase(values.getForsaApplyRefusedReasons(), "ForsaApplyRefusedReasons");
        // The Google Play value is a single String, so it goes through the one-string overload and
        // becomes one row.
        addToDatabase(values.getGooglePlayUrl(), "googleUrl");
        CustomerUtils.getInstance(context).addBoolean(DB_CREATED, true);
    }

    private void addToDatabase(List<Value> list, String tableName) {
        for (Value item : list) {
            // The category string fills the last constructor argument. An empty list adds no rows.
            Value value = new Value(item.getNameAr(), item.getNameEn(), item.getVal(), tableName);
            database.valuesDao().insertItem(value);
        }
    }

    private void addToDatabase(String item, String tableName) {
        // The same text fills the Arabic name, the English name and the value of the row.
        Value value = new Value(item, item, item, tableName);
        database.valuesDao().insertItem(value);
    }
}
