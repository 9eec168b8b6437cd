package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * A category that editions can be filtered on.
 */
public class MagazineFilterDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public int Id;
    public String Name;
    public boolean Enabled;
    public int Type;
}
