package com.ee.jaldatix.core.utility;

import android.graphics.Typeface;

/**
 * Holds one font file name per typeface style for getFont to choose from.
 */
public class FontAssistantUtility {

    private String normal;
    private String bold;
    private String italic;
    private String bolditalic;

    public void setNormalFontFile(String fileName) {
        normal = fileName;
    }

    public void setBoldFontFile(String fileName) {
        bold = fileName;
    }

    public void setItalicFontFile(String fileName) {
        italic = fileName;
    }

    public void setBoldItalicFontFile(String fileName) {
        bolditalic = fileName;
    }

    /**
     * Returns the font file for the given typeface style, falling back to the normal font
     * when no file is set for that style.
     */
    public String getFont(int typeface) {

        // Styles other than bold, italic and bold-italic, such as NORMAL, return the normal file.
        // For the requested style, a null or empty field falls back to the normal file.
        String customFont = normal;
        switch (typeface) {
            case Typeface.BOLD:
                customFont = (bold == null || bold.isEmpty())?normal:bold;
                break;
            case Typeface.ITALIC:
                customFont = (italic == null || italic.isEmpty())?normal:italic;
                break;
            case Typeface.BOLD_ITALIC:
                customFont = (bolditalic == null || bolditalic.isEmpty())?normal:bolditalic;
                break;
        }

        return customFont;
    }
}
