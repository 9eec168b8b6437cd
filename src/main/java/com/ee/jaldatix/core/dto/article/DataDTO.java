package com.ee.jaldatix.core.dto.article;

import com.google.gson.Gson;

import nl.jaldatix.dto.ArticleDTO;

/**
 * A feed data item: an article that prints itself as its JSON object, so a list of them reads
 * back as a list of articles.
 */
public class DataDTO extends ArticleDTO {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
