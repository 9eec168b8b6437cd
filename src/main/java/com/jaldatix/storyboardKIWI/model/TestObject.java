/*
 * Gson target for a practice test. The nesting goes test → sections → questions → answers, each
 * level a list filled from its capitalised JSON key.
 */
package com.jaldatix.storyboardKIWI.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One practice test of an edition: title, thumbnail URL and its sections of multiple-choice
 * questions.
 */
public class TestObject {
    /**
     * Gson matches these capitalised JSON keys to the lower-case fields.
     */
    @SerializedName("ID")
    public long id;
    @SerializedName("Title")
    public String title;
    @SerializedName("Thumb")
    public String thumb;
    @SerializedName("Sections")
    public List<Section> sections;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Nested classes are static so Gson can create them without an outer TestObject.
     */
    public static class Section {
        @SerializedName("Title")
        public String title;
        @SerializedName("Questions")
        public List<Question> questions;
    }

    public static class Question {
        @SerializedName("Question")
        public String question;
        @SerializedName("Answers")
        public List<Answer> answers;
    }

    public static class Answer {
        @SerializedName("Answer")
        public String answer;
        /**
         * Each answer carries its own flag, and nothing here limits a question to one correct
         * answer.
         */
        @SerializedName("Correct")
        public boolean correct;
    }
}
