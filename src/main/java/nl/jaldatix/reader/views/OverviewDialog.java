/*
 * Shows a dialog with a CoverFlow strip of page images for an edition. The strip opens at the
 * reader's current page, and tapping a page jumps the reader there. newInstance stores the
 * edition, reader view, current index and display mode in fields, and onCreateDialog uses them to
 * build the adapter, pick the start position and wire the listeners. In MULTI mode reader indices
 * and strip positions differ, so correctIndex2Page converts on the way in and correctPage2Index on
 * the way back. Selecting an item updates the page title, and the close cross dismisses the
 * dialog.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.adapters.PageImageAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class OverviewDialog extends DialogFragment {
    /**
     * Index in the reader view's numbering, not the strip's.
     */
    private int mPageNum;
    private Edition mEdition;
    private MuPDFReaderView mReaderView;
    /**
     * Decides whether index and strip position are translated; only MULTI changes them.
     */
    private MuPDFCore.DISPLAY_MODE currentMode;

    public static OverviewDialog newInstance(Edition mEdition, int pagenum, MuPDFReaderView mReaderView, MuPDFCore.DISPLAY_MODE currentMode) {
        OverviewDialog overviewDialog = new OverviewDialog();
        overviewDialog.setActivePage(pagenum);
        overviewDialog.setEdition(mEdition);
        overviewDialog.setReaderView(mReaderView);
        overviewDialog.setMode(currentMode);
        return overviewDialog;
    }

    private void setMode(MuPDFCore.DISPLAY_MODE currentMode) {
        this.currentMode = currentMode;
    }

    private void setReaderView(MuPDFReaderView mReaderView) {
        this.mReaderView = mReaderView;
    }

    private void setEdition(Edition mEdition) {
        this.mEdition = mEdition;
    }

    private void setActivePage(int pagenum) {
        this.mPageNum = pagenum;
    }

    /**
     * Maps a reader index to a strip position: in MULTI mode index 0 stays 0 and index n becomes
     * 2n-1, so index 3 becomes position 5; in any other mode the value is returned unchanged.
     */
    private int correctIndex2Page(int pagenum) {
        if (pagenum > 0 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            return pagenum * 2 - 1;
        } else {
            return pagenum;
        }
    }

    /**
     * Inverse of correctIndex2Page for MULTI mode: positions above 1 are halved with odd ones
     * rounded up, so 4 becomes 2 and 5 becomes 3; positions 0 and 1 pass through unchanged, and
     * position 5 maps back to index 3.
     */
    private int correctPage2Index(int pagenum) {
        if (pagenum > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (pagenum % 2 == 0) {
                return pagenum / 2;
            } else {
                return (int) Math.ceil(pagenum / 2.0);
            }
        }
        return pagenum;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.activity_overview, null);
        CoverFlow mCoverFlow = (CoverFlow) view.findViewById(R.id.overview_scroller);
        int position = correctIndex2Page(mPageNum);
        PageImageAdapter adapterimage = new PageImageAdapter(getActivity());
        adapterimage.createPlaceHolder(getActivity());
        adapterimage.setMagazine(mEdition);
        mCoverFlow.setAdapter(adapterimage);
        mCoverFlow.setSelection(position);
        Log.d("DIALOG", (mEdition == null) + " pagenum: " + mPageNum + " && " + position);

        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping moves the reader but leaves the dialog open.
                int pagenum = correctPage2Index(i);
                mReaderView.setDisplayedViewIndex(pagenum);
            }
        });

        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int i, long l) {
                // Uses the inflated dialog root, not selectedView, because the title TextView
                // lives in the dialog layout rather than in a strip item.
                onItemSelection(view, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Set up the listener for the closing cross
        View exitCross = view.findViewById(R.id.action_close_dialog);


        final Dialog dialog = new Dialog(getActivity(), R.style.OverviewDialogTheme);
        // Width is fixed by the overview_width dimension; height wraps the content.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.overview_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view, layoutParams);


        exitCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * The title shows a one-based number, so position 0 displays as the pagenumber string followed
     * by 1.
     */
    protected void onItemSelection(View view, int position) {
        ((TextView) view.findViewById(R.id.overview_page_title)).setText(getString(R.string.pagenumber) + (position + 1));
    }
}
