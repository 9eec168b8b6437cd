package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A Button in the app's font, chosen as in CustomFontTextView. */
public class CustomFontButtonView extends AppCompatButton {

    public CustomFontButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyCustomFont(this, attrs);
    }
}
