/*
 * Gson-mapped description of one ad, with its kind and target screen stored as ints and turned
 * into enums by index.
 */
package com.ee.jaldatix.core.dto.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDTO implements Serializable {

    @SerializedName("ID")	 public int Id;
    @SerializedName("Type")	public int TypeINT;
    @SerializedName("Content")	public String Content;
    @SerializedName("Link")	public String Link;
    @SerializedName("Screen")	public int ScreenINT;
    @SerializedName("AppPageID")    public int AppPageID;
    @SerializedName("FilterStoreID")	public int FilterStoreID;		// ID of the store which is filtered
    @SerializedName("Position")	    public int Position;
    @SerializedName("CustomWidth")	public int CustomWidth;
    @SerializedName("CustomHeight")	public int CustomHeight;
    @SerializedName("AdSize")	    public int AdSize;
    @SerializedName("Priority")	    public int Priority;
    @SerializedName("MaxFrequency")	public int MaxFrequency;


    public Adtype getType()
    {
        // Indexes Adtype by declaration order, so TypeINT 0 gives Image and 7 gives Pubble; a
        // value outside 0..7 throws ArrayIndexOutOfBoundsException.
        return Adtype.values()[this.TypeINT];
    }

    /**
     * Also indexes by declaration position, shifted past the skipped value 8, so ScreenINT outside 0..12 throws
     * ArrayIndexOutOfBoundsException.
     */
    public AdScreen getScreen()
    {
        // Example: ScreenINT 7 stays 7 and gives ArticleDetail; 9 becomes 8 and gives
        // MagazineDetail; 12 becomes 11 and gives Category.
        return AdScreen.values()[this.ScreenINT > 8 ? this.ScreenINT - 1 : this.ScreenINT];
    }



    /**
     * Declaration order must match the int codes, since getType picks a constant by its ordinal.
     */
    public enum Adtype //0=image,1=video,2=animated,3=html,4=url,5=DFP google ad,6=Appnexus native ad,7=Pubble
    {
         @SerializedName("0") Image,
         @SerializedName("1")Video,
         @SerializedName("2")Animated,
         @SerializedName("3")Html,
         @SerializedName("4")Url,
         @SerializedName("5")Google_Ad,
         @SerializedName("6")Appnexus,
         @SerializedName("7")Pubble
    }

    /**
     * The serialized names skip 8, so from MagazineDetail on each ordinal is one less than its
     * name; getScreen relies on this gap.
     */
    public enum AdScreen
    {
        @SerializedName("0") Articles,
        @SerializedName("1") Magazines,
        @SerializedName("2") Splash,
        @SerializedName("3") AllMagazines,
        @SerializedName("4") ArticleMessage,
        @SerializedName("5") KiwiHome,
        @SerializedName("6") KiwiMagazines,
        @SerializedName("7") ArticleDetail,
        @SerializedName("9") MagazineDetail,
        @SerializedName("10") Interstitial,
        @SerializedName("11") Takeover,
        @SerializedName("12") Category
    }
}
