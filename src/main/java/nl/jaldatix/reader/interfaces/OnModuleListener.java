package nl.jaldatix.reader.interfaces;

/**
 * A module view that starts its work when its page is activated.
 */
public interface OnModuleListener {
	void onInit();
}
