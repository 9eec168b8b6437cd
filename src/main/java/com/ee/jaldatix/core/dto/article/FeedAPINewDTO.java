package com.ee.jaldatix.core.dto.article;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * One block of the feed: its layout and its articles.
 */
public class FeedAPINewDTO {
    public DynamicPageDto viewData;
    public List<ArticleDTO> data;
}
