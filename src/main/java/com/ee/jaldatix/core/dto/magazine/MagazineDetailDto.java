/*
 * Serializable magazine record that Gson fills from the JSON keys named in each @SerializedName,
 * with helpers for sorting, price checks and category lookup. Because there is a public
 * no-argument constructor, Gson builds instances through it, so a field whose key is absent keeps
 * its initializer, for example newPrice "-1". Instances sort by descending id. The price helpers
 * interpret text prices.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class MagazineDetailDto implements Serializable,
    Comparable<MagazineDetailDto> {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    public long id;

    @SerializedName("detdata")
    public String detdata;

    @SerializedName("Title")
    public String title;

    @SerializedName("UrlID")
    public String urlID;

    @SerializedName("Categories")
    public int[] categories;

    @SerializedName("Publisher")
    public String publisher;

    @SerializedName("Version")
    public int version;

    @SerializedName("Description")
    public String description;

    @SerializedName("Thumbnail")
    public String thumbnail;

    @SerializedName("Status")
    public int status;

    @SerializedName("OrderBy")
    public int orderBy;

    @SerializedName("Price")
    public String price;

    @SerializedName("StoreKitIdentifier")
    public String storeKitIdentifier;

    @SerializedName("WebEnabled")
    public String webEnabled;

    @SerializedName("WebUrl")
    public String webURL;

    @SerializedName("PromoUrl")
    public String PromoUrl;

    @SerializedName("Children")
    public List<EditionChildren> Children;

    /**
     * "-1" is the value when no new price is set; checkNegative returns true for it.
     */
    @SerializedName("newPrice")
    public String newPrice = "-1";
    
    @SerializedName("NumberOfPages")
    public long numberOfPages;
    
    @SerializedName("storeTitle")
    public String storeTitle;
    
    @SerializedName("isDownloading")
    public boolean isDownloading = false;
    
    @SerializedName("Storename")
    public String storename;
    
    @SerializedName("StoreKey")
    public String storekey;
    
    @SerializedName("pageNumber")
    public int pageNumber;

    @SerializedName("dowloadedDate")
    public String dowloadedDate;
    
    @SerializedName("hideMe")
    public boolean hideMe = false;

    @SerializedName("visibilityChecked")
    public boolean visibilityChecked = false;
    
    public MagazineDetailDto () {
        super();
    }

    /**
     * Sorts by descending id. For ids 5 and 9, comparing 5 to 9 gives a positive value, so 9 comes first.
     */
    @Override
    public int compareTo(MagazineDetailDto another) {

        // Compares instead of subtracting, because a long difference cast to int could overflow
        // and flip the sign.
        return another.id > this.id ? 1 : (another.id < this.id ? -1 : 0);
    }



/**
 * Only null, empty, "0" and "0.0" count as free; "0.00" or " 0" does not, because this is a plain
 * string match.
 */
public boolean checkFree(String finalprice)
    {
        Log.d("mytag", "checkFree:finalprice "+finalprice);
        return finalprice == null || finalprice.isEmpty() || finalprice.equals("0.0") || finalprice.equals("0");

    }
    public boolean checkNegative(String finalprice)
    {
        Log.d("mytag", "checkNegative: finalprice: "+finalprice);
        // Trims and then parses, so " -2.5 " gives true, while null or empty gives false. Text
        // that is not a number, such as "abc", throws NumberFormatException.
        return finalprice != null && !finalprice.isEmpty() && Double.parseDouble(finalprice.trim()) < 0.0;

    }


    /**
     * Reads categories.length directly, so a record whose JSON lacked "Categories" leaves the
     * array null and this call throws.
     */
    public boolean hasCategories() {

        boolean result = false;

        if (categories.length > 0) {
            result = true;
        }

        return result;
    }


    /**
     * Returns true on the first id found in categories. For categories {3,7} and ids [5,7], it
     * returns true when it reaches 7. An empty ids list gives false, and a null element throws
     * when unboxed.
     */
    public boolean containsCategory(List<Integer> ids) {

        boolean result = false;

        for (Integer id : ids) {

            for (int cat : this.categories) {
                if (cat == id) {
                    result = true;
                    break;
                }
            }

            if (result == true) {
                break;
            }
        }

        return result;
    }

}
