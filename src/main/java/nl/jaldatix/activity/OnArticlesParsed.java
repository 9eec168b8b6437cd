package nl.jaldatix.activity;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Result of reading an edition's articles file.
 */
public interface OnArticlesParsed {
    void onSuccess(List<ArticleDTO> articles);

    void onError(String errorString);
}
