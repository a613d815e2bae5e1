/*
 * Pairs a question identifier with its answer text, mapped by Gson from "ForsaQuestionId" and
 * "Answer"; the setters let an instance be built in code as well as parsed.
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable {

    @SerializedName("ForsaQuestionId")
    private String ForsaQuestionId;

    @SerializedName("Answer")
    private String Answer;


    public String getForsaQuestionId() {
        return ForsaQuestionId;
    }

    public void setForsaQuestionId(String forsaQuestionId) {
        ForsaQuestionId = forsaQuestionId;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
