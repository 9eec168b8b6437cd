package com.jaldatix.storyboard3;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;

/**
 * The magazine detail on phones: MagazineDetailDialogFragment, for the "magazine_content" extra,
 * shown in the page instead of as a dialog. Its close button finishes this activity.
 */
public class MagazineDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        MagazineDetailDto magazine = (MagazineDetailDto) getIntent().getSerializableExtra("magazine_content");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_fl, new MagazineDetailDialogFragment(magazine, null)).commit();
        }
    }
}
