package com.ee.jaldatix.core.dto.magazine;

import java.util.List;

/**
 * An edition found by a content search, with the matching text and the hits inside it.
 */
public class MagazineSearchDto {
    public int editionId;
    public String magazineTitle;
    public String returnContent;
    public List<MagazineSearchDto> magazineSearchDto;
}
