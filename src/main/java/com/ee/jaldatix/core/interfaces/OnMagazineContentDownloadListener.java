package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

/**
 * Follows an edition download: its progress in percent, then whether it succeeded.
 */
public interface OnMagazineContentDownloadListener {
    void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazineDetailDto);

    void onMagazineContentDownloadingProgress(int progress);
}
