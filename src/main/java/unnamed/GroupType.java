/*
 * Groups two enums that carry no fields or methods; the order of the constants fixes their
 * ordinals.
 */
package unnamed;

/**
 * Kinds of groups in the channel trees, and the screens of the side menu.
 */
public class GroupType {

	/** Kind of a group row: a device, a favourite, or the start/end time row of the playback list. */
	public enum GroupTypeConstants {
		DEVICE, FAVORITE, PLAY_BACK_START_TIME, PLAY_BACK_END_TIME
	}

	/** The screen that the side menu marks as current. */
	public enum Mode {
		LIVE, PLAYBACK, DEVICEMANAGER, CONFIGURE
	}
}
