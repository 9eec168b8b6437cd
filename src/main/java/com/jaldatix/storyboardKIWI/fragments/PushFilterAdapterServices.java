package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.jaldatix.storyboardKIWI.adapters.PushFilterAdapter;

import java.util.ArrayList;

/**
 * The push-filter rows of the settings screen: the same rows and toggles as PushFilterAdapter.
 */
public class PushFilterAdapterServices extends PushFilterAdapter {

    public PushFilterAdapterServices(Activity context, ArrayList<MagazineFilterDto> pushFilterArray, PushFilterCallback listener) {
        super(context, pushFilterArray, listener);
    }
}
