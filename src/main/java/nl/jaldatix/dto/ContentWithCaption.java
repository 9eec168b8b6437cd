package nl.jaldatix.dto;

/**
 * JSON value of an image field with caption (isType 49), e.g.
 * {"image":"https://.../a.jpg","caption":"...","credit":"..."}.
 */
public class ContentWithCaption
{
    private String image;
    private String caption;
    private String credit;

    public String getImage() {
        return image;
    }

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }
}
