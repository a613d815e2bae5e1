/*
 * Gson model of one CV template choice. Gson fills cvType, name and imageUrl, and setSelected
 * marks the template the user picked.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A CV design offered before generating the PDF. CvType is sent back as the template id.
 */
public class CvTemplate implements Serializable {

    @SerializedName("CvType")
    private int cvType;

    @SerializedName("Name")
    private String name;

    @SerializedName("ImageUrl")
    private String imageUrl;

    /**
     * Starts false, so a freshly parsed list has nothing picked until a setter marks one.
     */
    private boolean selected = false;

    public int getCvType() {
        return cvType;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
