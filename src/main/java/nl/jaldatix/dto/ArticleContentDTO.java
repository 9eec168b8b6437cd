package nl.jaldatix.dto;

import java.io.Serializable;

/**
 * One content field of an article: isType names the field (1 title, 2 body, 3 image, 4 date,
 * 5 subtitle, 6 intro, ...) and content holds its value.
 */
public class ArticleContentDTO implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int isType;
    public String content;
    public long id;
}
