/*
 * Holds one notification as Gson reads it, with paired Ar and non-Ar text, title, extra info and
 * age fields, a type int, seen and read flags, and a related ForsaId. The typeSection field is
 * meant to be set by code: the constructor and setTypeSection write it, and no @SerializedName
 * names a key for it.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notif implements Serializable {

    @SerializedName("EmployeeNotificationId")
    private String employeeNotificationId;

    @SerializedName("Type")
    private int type;

    @SerializedName("Seen")
    private boolean seen;

    /**
     * The key is "Readed"; setRead changes only this local flag, while seen has no setter at all.
     */
    @SerializedName("Readed")
    private boolean read;

    @SerializedName("NotificationTextAr")
    private String notificationTextAr;

    @SerializedName("NotificationTitleAr")
    private String titleAr;

    @SerializedName("ExtraInfoAr")
    private String extraInfoAr;

    @SerializedName("NotificationText")
    private String notificationText;

    @SerializedName("SinceAr")
    private String sinceAr;

    @SerializedName("SinceEn")
    private String sinceEn;

    @SerializedName("NotificationTitle")
    private String title;

    @SerializedName("ExtraInfo")
    private String extraInfo;

    @SerializedName("ForsaId")
    private String forsaId;

    /**
     * Without an annotation, Gson still matches this field by its name "typeSection"; when the
     * JSON lacks that key, the field is left at 0.
     */
    private int typeSection;

    /**
     * Builds a notification whose only set value is typeSection; every JSON-backed field stays
     * null, 0 or false.
     */
    public Notif(int typeSection) {
        this.typeSection = typeSection;
    }

    public String getEmployeeNotificationId() {
        return employeeNotificationId;
    }

    public int getType() {
        return type;
    }

    public String getNotificationTextAr() {
        return notificationTextAr;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getExtraInfoAr() {
        return extraInfoAr;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getSinceAr() {
        return sinceAr;
    }

    public String getTitle() {
        return title;
    }

    public String getForsaId() {
        return forsaId;
    }

    public String getSinceEn() {
        return sinceEn;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTypeSection(int typeSection) {
        this.typeSection = typeSection;
    }

    public int getTypeSection() {
        return typeSection;
    }
}
