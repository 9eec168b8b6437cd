package com.ee.jaldatix.core.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup under an anchor view. Subclasses build their content in onCreate, which runs
 * on the first show and calls setContentView.
 */
public abstract class BetterPopupWindow {

    protected final View anchor;
    private final PopupWindow window;
    private View root;

    public BetterPopupWindow(View anchor) {
        this.anchor = anchor;
        window = new PopupWindow(anchor.getContext());
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void onCreate();

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    /** Shows the popup below the anchor, moved by the given offsets in pixels. */
    public void showLikePopDownMenu(int xOffset, int yOffset) {
        if (root == null) {
            onCreate();
        }
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }
}
