/*
 * Declares a single callback, OnDataBuildVersionUpdated, which takes an image-cache-check flag.
 */
package nl.jaldatix.activity;

public interface DataBuildUpdateListener {

    public void OnDataBuildVersionUpdated(boolean isImageCacheCheck);
}
