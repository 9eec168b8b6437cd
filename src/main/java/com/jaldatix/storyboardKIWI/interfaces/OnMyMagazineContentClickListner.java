package com.jaldatix.storyboardKIWI.interfaces;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * A tap on a favourite: an edition (isMagazine, with its id) or an article of articleList.
 */
public interface OnMyMagazineContentClickListner {
    void onMyMagazineContentClickListner(boolean isMagazine, int position, List<ArticleDTO> articleList, long magazineId);
}
