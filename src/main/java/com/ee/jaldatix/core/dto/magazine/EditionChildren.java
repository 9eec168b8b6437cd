package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * A part of an edition (e.g. a podcast or video) listed under its Children.
 */
public class EditionChildren implements Serializable {
    private static final long serialVersionUID = 1L;

    public int EditionType;
    public String PublishDate;
    public String Thumbnail;
    public String Title;
    public String TypeBasedContent;
}
