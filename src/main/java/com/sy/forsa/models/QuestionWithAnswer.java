/*
 * Pairs a ForsaId with a list of Answer objects; the constructor stores both as given, there are
 * no setters, and Gson writes them under "ForsaId" and "AnswerList".
 */
package com.sy.forsa.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionWithAnswer implements Serializable {

    @SerializedName("ForsaId")
    private String forsaId;

    @SerializedName("AnswerList")
    private List<Answer> answerList;

    public QuestionWithAnswer(String forsaId, List<Answer> answerList) {
        this.forsaId = forsaId;
        this.answerList = answerList;
    }

    public String getForsaId() {
        return forsaId;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }
}
