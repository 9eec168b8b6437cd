package com.ee.jaldatix.core.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** K2: the region screen lists the regions the app stored and marks the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    @Test
    public void listsStoredRegionsAndMarksTheChosenOne() {
        SharedPreferenceManager.setRegionSettings(RuntimeEnvironment.getApplication(), CoreConstant.REGION_SETTINGS,
                Arrays.asList(new Region("North", "storeN", null, false), new Region("South", "storeS", null, true)));

        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.region_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        View north = list.findViewHolderForAdapterPosition(0).itemView;
        View south = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("North", ((TextView) north.findViewById(R.id.region_text)).getText().toString());
        assertEquals(View.GONE, north.findViewById(R.id.image_checked).getVisibility());
        assertEquals(View.VISIBLE, south.findViewById(R.id.image_checked).getVisibility());
    }
}
