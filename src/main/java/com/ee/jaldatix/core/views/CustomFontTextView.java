package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

/**
 * A TextView in the app's font: CoreConstant.ForceCustomFont when an app sets one, else the asset
 * named by the customFont attribute, else the system font.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(this, attrs);
    }

    /** Sets the font asset for the view's style (normal, bold, italic) on any text view. */
    static void applyCustomFont(TextView view, AttributeSet attrs) {
        int style = view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle();
        String font;
        if (CoreConstant.ForceCustomFont != null) {
            font = CoreConstant.ForceCustomFont.getFont(style);
        } else {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            font = a.getString(R.styleable.CustomFontTextView_customFont);
            a.recycle();
        }
        if (font != null && !font.isEmpty()) {
            view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font), style);
        }
    }
}
