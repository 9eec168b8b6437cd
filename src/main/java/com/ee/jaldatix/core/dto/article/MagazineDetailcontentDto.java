package com.ee.jaldatix.core.dto.article;

import java.io.Serializable;

/**
 * One entry of an edition's table of contents: a title and the page it starts on.
 */
public class MagazineDetailcontentDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public int pagenumber;
}
