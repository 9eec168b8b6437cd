package com.jaldatix.storyboard5.listener;

/**
 * Told by a my-magazines grid when the remove icon of an item is tapped.
 */
public interface OnRemoveButtonClickListener {
	void onRemoveClicked();
}
