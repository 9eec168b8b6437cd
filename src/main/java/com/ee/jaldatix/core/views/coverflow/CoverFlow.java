package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.util.AttributeSet;

/** The reader library's cover flow, under the name the core and the apps use in their layouts. */
public class CoverFlow extends nl.jaldatix.reader.views.CoverFlow {

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
