/*
 * Builds the element tree while the constructor's SAX parse runs: a stack holds the elements still
 * open, each new element becomes a child of the top one (or the root when none is open), and text
 * goes to the innermost open element.
 */
package nl.jaldatix.parser;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document (such as an edition's index.xml) into a tree of XMLObject. getXMLResult
 * gives the root element, or null when the text is not well-formed XML.
 */
public class XMLHandler extends DefaultHandler {

    private final Deque<XMLObject> mOpen = new ArrayDeque<XMLObject>();
    private XMLObject mRoot;

    public XMLHandler(String xml) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
        } catch (Exception e) {
            Log.d("mytag", "XMLHandler parse EXC:: " + e);
            // A parse error leaves the root null even when elements were already read, so a
            // partial tree is never returned.
            mRoot = null;
        }
    }

    public XMLObject getXMLResult() {
        return mRoot;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // qName is used because the default factory is not namespace-aware, and with that setting
        // qName carries the element name as written.
        XMLObject element = new XMLObject(qName);
        if (mOpen.isEmpty())
            mRoot = element;
        else
            mOpen.peek().addChild(element);
        mOpen.push(element);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        mOpen.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text of one element can arrive in several calls, so it is appended rather than set.
        if (!mOpen.isEmpty())
            mOpen.peek().appendText(ch, start, length);
    }
}
