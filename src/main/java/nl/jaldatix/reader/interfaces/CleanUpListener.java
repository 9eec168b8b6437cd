package nl.jaldatix.reader.interfaces;

/**
 * A module view that frees its resources (players, bitmaps) when its page leaves the screen.
 */
public interface CleanUpListener {
	void sendInCleanupCrew();
}
