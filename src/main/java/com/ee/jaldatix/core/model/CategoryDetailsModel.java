package com.ee.jaldatix.core.model;

/**
 * A category row: the text it shows.
 */
public class CategoryDetailsModel {
    private final String content;

    public CategoryDetailsModel(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
