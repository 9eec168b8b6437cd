/*
 * Callbacks for the buttons of a magazine row. Most pass the row position together with either the
 * single edition or the whole list.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.widget.ProgressBar;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import java.util.List;

/**
 * The buttons of a magazine row in MagazineAdapter.
 */
public interface OnListItemClick {
    void onListAbboClicked(int position, MagazineDetailDto magazineDetailDto);

    void onListDetailClicked(int position, List<MagazineDetailDto> magazineList);

    void onListShareClicked(int position, List<MagazineDetailDto> magazineList);

    /**
     * Preview passes no position; it hands over the row's cover flow and progress bar with the
     * edition id.
     */
    void onListPreviewClicked(CoverFlow coverFlow, ProgressBar progressBar, long magazineId);

    void onListDownloadClicked(int position, MagazineDetailDto magazineDetailDto, String buttonText);
}
