package com.ee.jaldatix.core.dto.magazine;

import java.util.ArrayList;

/**
 * The page thumbnail URLs of an edition, in page order, as its index.xml lists them.
 */
public class MagazineThumbnailPagesDto {
    public ArrayList<String> thumbnailList = new ArrayList<>();
}
