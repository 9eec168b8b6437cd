package com.ee.jaldatix.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C10 news feed and C14 edition page thumbnails, read as NewsFragment and the cover flow do. */
@RunWith(RobolectricTestRunner.class)
public class CommonXmlParserTest {

    @Test
    public void newsItemsTakeTheEncodedTextAndEmptyMissingTags() {
        String rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>"
                + "<item><title>First</title><link>http://news.test/1</link><pubDate>Mon, 01 Jan 2024</pubDate>"
                + "<description>short</description><content:encoded><![CDATA[<p>Long <b>text</b></p>]]></content:encoded>"
                + "<category>Sport</category><image>http://news.test/1.png</image></item>"
                + "<item><title>Second</title><description>only this</description></item>"
                + "</channel></rss>";
        List<NewsItemDTO> items = new CommonXmlParser().parseNews(rss).newsItemList;

        assertEquals(2, items.size());
        NewsItemDTO first = items.get(0);
        assertEquals(Arrays.asList("First", "http://news.test/1", "Mon, 01 Jan 2024", "<p>Long <b>text</b></p>", "Sport", "http://news.test/1.png"),
                Arrays.asList(first.title, first.link, first.pubDate, first.description, first.category, first.image));
        assertEquals("only this", items.get(1).description);
        assertEquals("", items.get(1).pubDate);
    }

    @Test
    public void aFailedFetchGivesAnEmptyList() {
        // News.getXMLString hands "" to NewsFragment when nothing was fetched.
        assertTrue(new CommonXmlParser().parseNews("").newsItemList.isEmpty());
        assertTrue(new CommonXmlParser().parseNews("<html><body>error</body></html>").newsItemList.isEmpty());
    }

    @Test
    public void pageThumbnailsComeFromIndexXmlInPageOrder() {
        String index = "<Edition><Version>3</Version><Pages>"
                + "<Page><Thumbnail>http://c.test/1.jpg</Thumbnail></Page>"
                + "<Page><Thumbnail> http://c.test/2.jpg </Thumbnail></Page></Pages><Modules/></Edition>";
        assertEquals(Arrays.asList("http://c.test/1.jpg", "http://c.test/2.jpg"),
                new CommonXmlParser().parseMagazineThumbnailPages(index).thumbnailList);
        assertTrue(new CommonXmlParser().parseMagazineThumbnailPages("not xml").thumbnailList.isEmpty());
    }
}
