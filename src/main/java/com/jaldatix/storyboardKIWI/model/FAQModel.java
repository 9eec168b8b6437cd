package com.jaldatix.storyboardKIWI.model;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry as the server sends it.
 */
public class FAQModel {
    @SerializedName("Question")
    private String question;
    @SerializedName("Answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
