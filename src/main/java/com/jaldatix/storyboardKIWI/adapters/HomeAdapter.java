package com.jaldatix.storyboardKIWI.adapters;

/**
 * The editions screens keep a field of this type that nothing fills; they build their rows with
 * KiwiRowAdapter.
 */
public class HomeAdapter {
}
