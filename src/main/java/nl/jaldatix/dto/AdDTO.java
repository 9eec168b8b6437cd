package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data for one ad. Screen and Type are raw ints; getScreen() and getType() turn them into enums.
 */
public class AdDTO implements Serializable
{
    @SerializedName("ID") public int Id;
    @SerializedName("Priority") public int Priority;
    @SerializedName("Screen") public int ScreenINT;
    @SerializedName("AppPageID") public int AppPageID;
    @SerializedName("Link") public String Link;
    @SerializedName("Position") public int Position;
    @SerializedName("Type") public int TypeINT;
    @SerializedName("Content") public String Content;
    @SerializedName("AdSize") public int AdSize;
    @SerializedName("CustomWidth") public int CustomWidth;
    @SerializedName("CustomHeight") public int CustomHeight;
    @SerializedName("MaxFrequency") public int MaxFrequency;
    @SerializedName("FilterStoreID") public int FilterStoreID;

    /**
     * getType() maps TypeINT by declaration position, so constants must stay in this order; values
     * 0..7 are valid.
     */
    public enum Adtype
    {
        // Adtype enumerator
        @SerializedName("0") Image,          // Static image.
        @SerializedName("1") Video,          // Video.
        @SerializedName("2") Animated,       // Animated image.
        @SerializedName("3") Html,           // HTML Snippet.
        @SerializedName("4") Url,            // Just an URL to open.
        @SerializedName("5") Google_Ad,      // Google Ad.
        @SerializedName("6") Appnexus,       //To show App Nexus Ad.
        @SerializedName("7") Pubble         //To show Pubble Ad.

    }

    /**
     * getScreen() indexes values() by position, shifted past the skipped value 8, so "9" maps to
     * the ninth constant at index 8.
     */
    public enum AdScreen
    {
        // Adscreen enumerator
        @SerializedName("0") Articles,
        @SerializedName("1") Magazines,
        @SerializedName("2") Splash,
        @SerializedName("3") AllMagazines,
        @SerializedName("4") ArticleMessage,
        @SerializedName("5") KiwiHome,
        @SerializedName("6") KiwiMagazines,
        @SerializedName("7") ArticleDetail,
        @SerializedName("9") MagazineDetail
    }
    /**
     * A TypeINT outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public Adtype getType() { return Adtype.values()[TypeINT]; }
    /**
     * A ScreenINT outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public AdScreen getScreen() { return AdScreen.values()[ScreenINT > 8 ? ScreenINT - 1 : ScreenINT]; }



} // END CLASS
