/*
 * Downloads an RSS feed from a URL and parses it with SAX into a list of NewsItemDTO. RSSHandler
 * is a small state machine. startElement picks a state from the tag name inside an item,
 * characters appends text to the StringBuilder for that state, and endElement resets the state. On
 * a closing item tag it copies the builders into the item. getData returns the collected items, or
 * null when connecting or parsing fails.
 */
package com.ee.jaldatix.core.dto.news;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RssReader {
    /**
     * Stays null when the constructor's string is not a valid URL.
     */
    private URL _url = null;
    String streamTitle = "";

    public RssReader(String rssURL) {
        try {
            _url = new URL(rssURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new connection on each call and parses the whole stream on the calling thread, so it
     * blocks until the download is done.
     */
    public ArrayList<NewsItemDTO> getData() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // With namespace awareness, SAX passes the local part of a prefixed tag in localName,
            // e.g. content:encoded arrives as "encoded", which is the form startElement matches.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            // Never load external entities referenced by the feed
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // An empty reader makes each external entity expand to no text.
                    return new InputSource(new StringReader(""));
                }
            });

            RSSHandler rssHandler = new RSSHandler();
            xmlReader.setContentHandler(rssHandler);

            InputStream inputStream = _url.openStream();
            try {
                InputSource inputSource = new InputSource(inputStream);
                // Declares the byte stream as UTF-8 for the parser.
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
            } finally {
                // The finally block closes the stream even when parse throws.
                inputStream.close();
            }

            return rssHandler.getItems();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("RSS", "Cannot connect RSS!");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Log.d("RSS", "Cannot connect RSS!");
        } catch (SAXException e) {
            e.printStackTrace();
            Log.d("RSS", "Cannot connect RSS!");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("RSS", "Cannot connect RSS!");
        }

        // Reached only after one of the caught exceptions, so callers get null rather than an
        // empty list and must check for it.
        return null;
    }

    private class RSSHandler extends DefaultHandler {
        final int stateUnknown = 0;
        final int stateTitle = 1;
        final int stateDate = 2;
        final int stateDecription = 3;
        final int stateLink = 4;
        final int stateCategory = 5;
        final int stateImage = 6;
        StringBuilder titleString = null;
        StringBuilder dateString = null;
        StringBuilder descriptionString = null;
        StringBuilder linkString = null;
        StringBuilder categoryString = null;
        StringBuilder imageString = null;
        /**
         * Selects which builder characters() appends to; in stateUnknown the text is dropped.
         */
        int state = stateUnknown;
        /**
         * True only between an opening and a closing item tag, so channel-level title, link and
         * image elements outside items are ignored.
         */
        Boolean startStuff = false;
        NewsItemDTO item = null;
        ArrayList<NewsItemDTO> RssItems = new ArrayList<NewsItemDTO>();

        public ArrayList<NewsItemDTO> getItems() {
            return RssItems;
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        /**
         * Gets be called on opening tags like: <tag> Can provide attribute(s),
         * when xml was like: <tag attribute="attributeValue">
         */
        public void startElement(String namespaceURI, String localName,
                                 String qName, Attributes atts) throws SAXException {

            // Each item gets fresh builders and a fresh NewsItemDTO, so no text carries over from
            // the previous item. Names are compared ignoring case, so pubDate matches "pubdate".
            // Any other tag, including one nested inside a field, sets stateUnknown.
            if (localName.equalsIgnoreCase("item")) {
                startStuff = true;
                titleString = new StringBuilder();
                dateString = new StringBuilder();
                descriptionString = new StringBuilder();
                linkString = new StringBuilder();
                categoryString = new StringBuilder();
                imageString = new StringBuilder();
                item = new NewsItemDTO();
            } else if (startStuff && localName.equalsIgnoreCase("title")) {
                state = stateTitle;
            } else if (startStuff && localName.equalsIgnoreCase("link")) {
                state = stateLink;
            } else if (startStuff && localName.equalsIgnoreCase("pubdate")) {
                state = stateDate;
            } else if (startStuff && (localName.equalsIgnoreCase("encoded") || localName.equalsIgnoreCase("description"))) {
                state = stateDecription;
            } else if (startStuff && localName.equalsIgnoreCase("category")) {
                state = stateCategory;
            } else if (startStuff && localName.equalsIgnoreCase("image")) {
                state = stateImage;
            }

            else
                state = stateUnknown;

        }

        @Override
        /**
         * Gets be called on closing tags like: </tag>
         */
        public void endElement(String namespaceURI, String localName,
                               String qName) throws SAXException {
            // Tags missing from an item leave their fields as empty strings rather than null.
            // Items are added in feed order.
            if (startStuff && localName.equalsIgnoreCase("item")) {
                startStuff = false;
                item.title = titleString.toString();
                item.pubDate = dateString.toString();
                item.link = linkString.toString();
                item.description = descriptionString.toString();
                item.category = categoryString.toString();
                item.image = imageString.toString();
                RssItems.add(item);
            }
            // Resetting on every closing tag drops text that follows a nested element. For
            // example, <description>a<b>x</b>c</description> keeps only "a": the opening b sets
            // stateUnknown, and after its closing tag the state stays unknown for "c".
            state = stateUnknown;
        }

        @Override
        /**
         * Gets be called on the following structure: <tag>characters</tag>
         */
        public void characters(char ch[], int start, int length) {
            // SAX may deliver one text node in several calls, e.g. around entities, which is why
            // each case appends instead of assigning.
            String theString = new String(ch, start, length);
            switch (state) {
                case stateTitle:
                    titleString.append(theString);
                    break;

                case stateDate:
                    dateString.append(theString);
                    break;

                case stateDecription:
                    descriptionString.append(theString);
                    break;

                case stateLink:
                    linkString.append(theString);
                    break;

                case stateCategory:
                    categoryString.append(theString);
                    break;
                case stateImage:
                    imageString.append(theString);
                    break;

                default:
                    break;
            }

        }
    }
}
