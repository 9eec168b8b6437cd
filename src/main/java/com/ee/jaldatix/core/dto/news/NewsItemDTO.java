/*
 * Holds one feed entry and derives a key and plain text from it.
 */
package com.ee.jaldatix.core.dto.news;

public class NewsItemDTO {

    public String title;
    public String pubDate;
    public String description;
    public String link;
    public String category;
    public String image;

    public NewsItemDTO() {
    }

    /**
     * \W removes every non-word character and the extra _ removes underscores, e.g. "Hi, Bob_1!"
     * gives "HiBob1".
     */
    public String getUniqueID() {
        return title.replaceAll("[\\W]|_",""); // remove all symbols 
    }

    public String getDesc(int length) {
        String text = description.replaceAll("<[^>]*>", ""); // Remove all HTML tags
        text = text.trim(); // remove leading and trailing whitespace if any

        // A length of zero or less, as getDesc() passes, keeps the whole text.
        if (length > 0 && length < text.length()) {
            text = text.substring(0, length);
        }
        return text;
    }

    public String getDesc() {
        return getDesc(-1);
    }

}
