package com.ee.jaldatix.core.task;

import com.ee.jaldatix.core.dto.magazine.PushFilterDto;

import java.util.List;

/**
 * Receives the push filters after one of them was switched on or off.
 */
public interface PushFilterCallback {
    void onChecked(List<PushFilterDto> pushFilters);
}
