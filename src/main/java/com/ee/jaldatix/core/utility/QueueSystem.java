package com.ee.jaldatix.core.utility;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.Serializable;

/**
 * One edition download in the queue: where its content comes from and the folder it goes to.
 * isQueueType tells a waiting entry from a failed one in the download manager.
 */
public class QueueSystem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String downloadUrl;
    public MagazineDetailDto magazineDetailDto;
    public String downloadLocation;
    public boolean isQueueType;

    public QueueSystem(String downloadUrl, MagazineDetailDto magazineDetailDto, String downloadLocation) {
        this.downloadUrl = downloadUrl;
        this.magazineDetailDto = magazineDetailDto;
        this.downloadLocation = downloadLocation;
    }
}
