package com.ee.jaldatix.core.dto.article;

/**
 * The reply to marking an article as read; callers only check that it came.
 */
public class ArticleReadDto {
}
