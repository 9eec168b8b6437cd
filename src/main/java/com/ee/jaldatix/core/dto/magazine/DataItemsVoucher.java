/*
 * Plain holder for a voucher item's ID and Title strings, reachable both as public fields and
 * through getters and setters.
 */
package com.ee.jaldatix.core.dto.magazine;

public class DataItemsVoucher {

    public String ID ;

    public String Title;

    public String getID ()
    {
        return ID;
    }

    public void setID (String ID)
    {
        this.ID = ID;
    }

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }
}
