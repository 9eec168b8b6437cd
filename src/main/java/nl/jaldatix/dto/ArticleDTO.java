/*
 * Holds one article, with its edition, page, version, date strings and list of content parts.
 * Identity is based on articleId alone. Two instances with the same id are equal and hash alike
 * even when title, version or content differ, so a HashSet keeps only one of them. toString
 * returns just the id.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ArticleDTO implements Serializable
{
    private static final long serialVersionUID =1L;
    @SerializedName("ID") public int articleId;
    @SerializedName("Title")public String articleTitle;
    @SerializedName("EditionID")public int editionId;
    @SerializedName("PageNumber")public int pageNumber;
    @SerializedName("Version")public int version;
    @SerializedName("ImportDate")public String ImportDate;
    @SerializedName("ImportSortDate")public String ImportSortDate;
    @SerializedName("EndDate")public String EndDate;
    @SerializedName("DateImportDate")public String DateImportDate;
    @SerializedName("DateImportSortDate")public String DateImportSortDate;
    @SerializedName("DateEndDate") public String DateEndDate;
    @SerializedName("IsDeleted") public boolean IsDeleted;
    @SerializedName("content")public List<ArticleContentDTO> contentList;
    /**
     * Defaults to false and has no serialized name, unlike the fields above.
     */
    public boolean isFromReader = false;

    /**
     * Remaining reading time of the article
     */
    public ArticleRemainingTimeDto remainingTimeDto;

    @Override
    public int hashCode()
    {
        return Objects.hash(articleId);
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof ArticleDTO)) return false;
        ArticleDTO a=(ArticleDTO)o;
        // Compares ids only; any non-ArticleDTO, including null, is unequal.
        return articleId==(a.articleId);
    }
    @Override
    public String toString()
    {
        // For example, articleId 123 gives "123".
        return articleId+"";
    }
}
