// Stand-in for MuPDF's document core (MuPDF, a PDF renderer, is not served): it renders nothing.
// It holds the opened edition, its folder and how pages are shown: one page per view, or in MULTI
// mode the first page alone and then two pages per view.
package com.artifex.mupdfdemo;

import nl.jaldatix.reader.magazine.Edition;

public class MuPDFCore {

    public enum DISPLAY_MODE { SINGLE, MULTI }

    private final Edition mEdition;
    private final String mTargetFolder;
    private final DISPLAY_MODE mMode;
    MuPDFReaderView mReaderView;

    public MuPDFCore(Edition edition, String targetFolder, DISPLAY_MODE mode) {
        mEdition = edition;
        mTargetFolder = targetFolder;
        mMode = mode;
    }

    public DISPLAY_MODE getDisplayMode() {
        return mMode;
    }

    /** The edition folder, ending with "/". */
    public String getTargetFolder() {
        return mTargetFolder;
    }

    public Edition getMagazineEdition() {
        return mEdition;
    }

    public MuPDFReaderView getReaderView() {
        return mReaderView;
    }

    /** Pages shown side by side. */
    public int getDisplayPages() {
        return mMode == DISPLAY_MODE.MULTI ? 2 : 1;
    }

    /** Pages of the edition. */
    public int getRawcountPagesInternal() {
        return mEdition.Pages.size();
    }

    /** Views the reader steps through. */
    public int getNumPages() {
        int pages = getRawcountPagesInternal();
        return mMode == DISPLAY_MODE.MULTI ? pages / 2 + 1 : pages;
    }

    /** The first page shown by a view. */
    public int pageOfIndex(int index) {
        return mMode == DISPLAY_MODE.MULTI && index > 0 ? index * 2 - 1 : index;
    }

    /** The view that shows a page. */
    public int indexOfPage(int page) {
        return mMode == DISPLAY_MODE.MULTI && page > 1 ? (page + 1) / 2 : page;
    }
}
