package com.ee.jaldatix.core.dto.store;

import java.io.Serializable;

/**
 * One store of the main store key, as the stores list returns it.
 */
public class StoreDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public String storeKey;
    public String storeTitle;
    public String storeId;
    public String thumbnail;
}
