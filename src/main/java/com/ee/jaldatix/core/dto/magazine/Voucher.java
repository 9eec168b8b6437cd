/*
 * Holds one voucher response that Gson maps through the SerializedName keys, and orders vouchers
 * by their Status text.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Voucher implements Serializable, Comparable<Voucher> {
    @SerializedName("Status")
    public String status;

    @SerializedName("DataItems")
    public List<DataItemsVoucher> dataItems;

    @SerializedName("Response")
    public String response;

    @SerializedName("Items")
    public String[] items;

    @SerializedName("Valid")
    public boolean Valid ;

    /**
     * Equal statuses give 0 and other pairs are ordered by their status strings. A null status
     * throws NullPointerException.
     */
    @Override
    public int compareTo(Voucher another) {
        if (this.status.equals(another.status))
            return 0;
        else
            return this.status.compareTo(another.status);
    }

    /**
     * Only the exact text "false" yields false; any other status, including "true" or "False",
     * yields true. A null status throws NullPointerException.
     */
    public boolean isVaucherIsPositive(){

        if(status.equals("false")){
            return false;
        }
        else{
            return true ;
        }

    }
}
