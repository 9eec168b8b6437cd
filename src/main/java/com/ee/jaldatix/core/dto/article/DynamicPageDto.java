package com.ee.jaldatix.core.dto.article;

import java.io.Serializable;

/**
 * One block of the dynamic home page: how it shows its articles and which category it holds.
 */
public class DynamicPageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public long ID;
    public int ViewType;
    public boolean ShowDark;
    public int ForDevice;
    public CategoryDataDto CategoryData;
    public int ArticleAmount;
    public int ViewAmountTablet;
}
