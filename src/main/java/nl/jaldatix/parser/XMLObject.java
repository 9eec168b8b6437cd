package nl.jaldatix.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a parsed XML document: its name, its text and its child elements in document
 * order.
 */
public class XMLObject {

    private final String mName;
    private final StringBuilder mText = new StringBuilder();
    private final List<XMLObject> mChildren = new ArrayList<XMLObject>();

    public XMLObject(String name) {
        mName = name;
    }

    void appendText(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    void addChild(XMLObject child) {
        mChildren.add(child);
    }

    /**
     * The first child element with this name, or null.
     */
    public XMLObject getChild(String name) {
        for (XMLObject child : mChildren) {
            if (child.mName.equals(name))
                return child;
        }
        return null;
    }

    public List<XMLObject> getChildren() {
        return mChildren;
    }

    /**
     * The children of the child element with this name, or defaultValue when there is no such
     * child. For example optChildren("Pages", null) gives the Page elements under Pages.
     */
    public List<XMLObject> optChildren(String name, List<XMLObject> defaultValue) {
        XMLObject child = getChild(name);
        return child != null ? child.getChildren() : defaultValue;
    }

    /**
     * The trimmed text of this element.
     */
    public String getStringValue() {
        return mText.toString().trim();
    }

    /**
     * The text as a long; 0 when it is not a number.
     */
    public long getLongValue() {
        try {
            return Long.parseLong(getStringValue());
        } catch (NumberFormatException e) {
            Log.d("mytag", "getLongValue EXC:: " + e);
            return 0;
        }
    }

    /**
     * The text as an Integer; null when it is not a number.
     */
    public Integer getIntegerValue() {
        try {
            return Integer.valueOf(getStringValue());
        } catch (NumberFormatException e) {
            Log.d("mytag", "getIntegerValue EXC:: " + e);
            return null;
        }
    }
}
