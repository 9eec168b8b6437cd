package nl.jaldatix.reader.magazine;

import java.io.Serializable;
import java.util.ArrayList;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * An article of an opened edition, built from the edition's articles file. Article modules on a
 * page name it by ID in their Content. Two articles with the same ID are equal, so an article
 * listed on several pages counts once.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long ID;
	public String Title;
	public int EditionID;
	public int PageNumber;
	public int Version;
	public ArrayList<Content> Content = new ArrayList<Content>();

	/**
	 * One field of the article; isType names the field as in ArticleContentDTO.
	 */
	public static class Content implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ID;
		public int isType;
		public String Content;
	}

	public Article(ArticleDTO dto) {
		ID = (long) dto.articleId;
		Title = dto.articleTitle;
		EditionID = dto.editionId;
		PageNumber = dto.pageNumber;
		Version = dto.version;
		if (dto.contentList != null) {
			for (ArticleContentDTO c : dto.contentList) {
				Content content = new Content();
				content.ID = c.id;
				content.isType = c.isType;
				content.Content = c.content;
				Content.add(content);
			}
		}
	}

	public int getIntID() {
		return ID.intValue();
	}

	public ArticleDTO converttoArticleDTO() {
		ArticleDTO dto = new ArticleDTO();
		dto.articleId = getIntID();
		dto.articleTitle = Title;
		dto.editionId = EditionID;
		dto.pageNumber = PageNumber;
		dto.version = Version;
		dto.contentList = new ArrayList<ArticleContentDTO>();
		for (Content c : Content) {
			ArticleContentDTO contentDTO = new ArticleContentDTO();
			contentDTO.id = c.ID;
			contentDTO.isType = c.isType;
			contentDTO.content = c.Content;
			dto.contentList.add(contentDTO);
		}
		return dto;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Article && ID.equals(((Article) o).ID);
	}

	@Override
	public int hashCode() {
		return ID.hashCode();
	}
}
