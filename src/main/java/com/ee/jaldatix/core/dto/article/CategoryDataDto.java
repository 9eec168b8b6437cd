package com.ee.jaldatix.core.dto.article;

import java.io.Serializable;

/**
 * The category a feed block or tab shows.
 */
public class CategoryDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
