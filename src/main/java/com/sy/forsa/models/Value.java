package com.sy.forsa.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.sy.forsa.utils.CustomerUtils;

import java.io.Serializable;
import java.util.Locale;

@Entity
public class Value implements Serializable {
    /**
     * With autoGenerate, an id left at 0 on insert lets SQLite assign the next row id; setId is
     * how a stored id is carried back onto the object.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private int id;

    @SerializedName("NameAr")
    @ColumnInfo(name = "NameAr")
    private String nameAr;

    @SerializedName("NameEn")
    @ColumnInfo(name = "NameEn")
    private String nameEn;

    @SerializedName("val")
    @ColumnInfo(name = "val")
    private String val;

    /**
     * Has no SerializedName, so it is meant to be set by the constructor or setType rather than by
     * the JSON keys above.
     */
    @ColumnInfo(name = "type")
    private String type;

    private boolean selected = false;

    public Value(String nameAr, String nameEn, String val, String type) {
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.val = val;
        this.type = type;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getVal() {
        return val;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Only an English device locale yields nameEn; any other language falls to Arabic, e.g. a
        // device set to "fr" shows nameAr.
        return Locale.getDefault().getLanguage().equals("en") ? nameEn : nameAr;
    }

    public String getNameByLanguage(Context context) {
        // The default here runs the other way from toString: only a stored "ar" gives nameAr, and
        // any other stored value gives nameEn.
        return CustomerUtils.getInstance(context).getString("language_app").equals("ar") ? nameAr : nameEn;
    }


}
