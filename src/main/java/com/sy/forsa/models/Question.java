/*
 * Holds one question attached to a Forsa, with text, Required flag, Id and Answer read from JSON,
 * plus two flags without @SerializedName that Gson matches by field name.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Question implements Serializable {

    @SerializedName("Text")
    private String text;

    /**
     * Gson builds Question through its implicit no-arg constructor, so these initial values hold
     * unless the JSON supplies the keys; text, Id and answer also change in place through setters.
     */
    private boolean applyBtnClicked = false;

    private boolean checkIsEntered = true;

    @SerializedName("Required")
    private boolean required;

    @SerializedName("Id")
    private String Id;

    @SerializedName("Answer")
    private String answer;

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return required;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public boolean isCheckIsEntered() {
        return checkIsEntered;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCheckIsEntered(boolean checkIsEntered) {
        this.checkIsEntered = checkIsEntered;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isApplyBtnClicked() {
        return applyBtnClicked;
    }

    public void setApplyBtnClicked(boolean applyBtnClicked) {
        this.applyBtnClicked = applyBtnClicked;
    }
}
