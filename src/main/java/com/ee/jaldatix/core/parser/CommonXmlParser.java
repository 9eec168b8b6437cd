package com.ee.jaldatix.core.parser;

import android.util.Log;
import android.util.Xml;

import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.dto.news.News;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

/**
 * Reads the XML the app fetches: an edition's index.xml and the RSS news feed.
 */
public class CommonXmlParser {

    /**
     * The Thumbnail URL of every page under Pages in an edition's index.xml, in page order; an
     * empty list when the text has no pages.
     */
    public MagazineThumbnailPagesDto parseMagazineThumbnailPages(String xml) {
        MagazineThumbnailPagesDto dto = new MagazineThumbnailPagesDto();
        XMLObject root = new XMLHandler(xml).getXMLResult();
        List<XMLObject> pages = root != null ? root.optChildren("Pages", null) : null;
        if (pages != null) {
            for (XMLObject page : pages) {
                XMLObject thumbnail = page.getChild("Thumbnail");
                if (thumbnail != null) {
                    dto.thumbnailList.add(thumbnail.getStringValue());
                }
            }
        }
        return dto;
    }

    /**
     * The items of an RSS feed. Inside each item the tags title, link, pubDate, category, image
     * and the text (content:encoded, else description) are read, ignoring case and prefix; a
     * missing one is "". Text that is not a feed gives no items; items before a malformed part
     * are kept.
     */
    public News parseNews(String xml) {
        News news = new News();
        NewsItemDTO item = null;
        String encoded = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
                    continue;
                }
                String name = parser.getName();
                name = name.substring(name.indexOf(':') + 1).toLowerCase(Locale.ROOT);
                if (event == XmlPullParser.END_TAG) {
                    if (name.equals("item") && item != null) {
                        if (encoded != null) {
                            item.description = encoded;
                        }
                        news.newsItemList.add(item);
                        item = null;
                    }
                } else if (name.equals("item")) {
                    item = new NewsItemDTO();
                    item.title = item.link = item.pubDate = item.description = item.category = item.image = "";
                    encoded = null;
                } else if (item != null) {
                    switch (name) {
                        case "title": item.title = parser.nextText(); break;
                        case "link": item.link = parser.nextText(); break;
                        case "pubdate": item.pubDate = parser.nextText(); break;
                        case "description": item.description = parser.nextText(); break;
                        case "encoded": encoded = parser.nextText(); break;
                        case "category": item.category = parser.nextText(); break;
                        case "image": item.image = parser.nextText(); break;
                        default: break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("mytag", "parseNews: " + e);
        }
        return news;
    }
}
