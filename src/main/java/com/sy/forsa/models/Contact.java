/*
 * Holds one contact for the invite screens. The constructor sets only the name and phone, for
 * contacts read from the device. Gson fills status and applied from a server reply. setStatus and
 * setSelected then change them as the user taps.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A phone contact, read from the device or returned by the friends list endpoint. Status 0 is the
 * default, 1 preselected, 2 invited and -1 selected by a tap; selected only lives on the device.
 */
public class Contact implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Status")
    private int status;

    /**
     * True when this contact has already applied; the adapters then disable the row.
     */
    @SerializedName("Applied")
    private boolean applied;

    private boolean selected = false;

    /**
     * Leaves status at 0 and applied false, so a device contact starts in the default state.
     */
    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
