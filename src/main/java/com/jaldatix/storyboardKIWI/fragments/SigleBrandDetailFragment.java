package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;

/**
 * The edition detail of the single-brand screens, laid over the content: the detail screen of
 * the "MagazineDetailObj" argument (POS, Index and Type tell where the edition was tapped). Back
 * removes it.
 */
public class SigleBrandDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        if (savedInstanceState == null) {
            MagazineDetailDto magazine = (MagazineDetailDto) getArguments().getSerializable("MagazineDetailObj");
            getChildFragmentManager().beginTransaction().add(R.id.setting_fl, new MagazineDetailFragmentKIWI(magazine, true)).commit();
        }
        return view;
    }
}
