// Stand-in for MuPDF's page view (MuPDF, a PDF renderer, is not served): it draws no PDF. It shows
// the current page as a plain placeholder (the page thumbnail when one is downloaded, and the page
// number) with the edition's OverlayView modules over it; a fling steps to the next or previous view.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nl.jaldatix.reader.views.OverlayView;

public class MuPDFReaderView extends FrameLayout {

    private final MuPDFCore mCore;
    private final GestureDetector mGestures;
    private OverlayView mOverlay;
    private int mIndex = -1;

    public MuPDFReaderView(Context context, MuPDFCore core) {
        super(context);
        mCore = core;
        core.mReaderView = this;
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setDisplayedViewIndex(mIndex + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public int getDisplayedViewIndex() {
        return mIndex;
    }

    /** Shows a view; an index outside the edition is ignored. */
    public void setDisplayedViewIndex(int index) {
        if (index < 0 || index >= mCore.getNumPages())
            return;
        if (mOverlay != null)
            mOverlay.sendInCleanupCrew();
        removeAllViews();
        mIndex = index;
        int page = mCore.pageOfIndex(index);
        FrameLayout pageView = new FrameLayout(getContext());
        pageView.setBackgroundColor(Color.LTGRAY);
        Bitmap thumb = mCore.getMagazineEdition().getMagazinePageThumb(getContext(), page);
        if (thumb != null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(thumb);
            pageView.addView(image);
        }
        TextView label = new TextView(getContext());
        label.setText("Page " + (page + 1));
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        pageView.addView(label);
        final OverlayView overlay = new OverlayView(getContext());
        mOverlay = overlay;
        pageView.addView(overlay);
        addView(pageView);
        overlay.setPage(page, mCore);
        overlay.post(new Runnable() {
            @Override
            public void run() {
                overlay.activatePage();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
