/*
 * Model used in both directions. Gson fills token, userStatus, isCompany and phone from a reply,
 * and the setters fill phone, password and grantType for a request. password and grantType have no
 * SerializedName, so Gson uses the field names as their keys.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the "token" endpoint. The same class also carries the phone, password and grant type
 * that RefreshToken sends to get a new token.
 */
public class Token implements Serializable {

    @SerializedName("access_token")
    private String token;

    /**
     * "UserInformation" while the employee has not finished registering.
     */
    @SerializedName("UserStatus")
    private String userStatus;

    /**
     * Tells a company account from an employee one.
     */
    @SerializedName("IsCompany")
    private boolean isCompany;

    /**
     * The "userName" key maps to phone when reading and when writing.
     */
    @SerializedName("userName")
    private String phone;

    private String password;

    private String grantType;

    public String getToken() {
        return token;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
