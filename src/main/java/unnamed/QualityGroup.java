/*
 * Describes one collapsible row of the quality list: a group name, a kind of setting from
 * GroupType, the label of the currently chosen value, and the list of values the user can pick
 * from.
 */
package unnamed;

import java.util.ArrayList;

public class QualityGroup {

	private GroupType groupType;
	private String groupName = "";
	private String valueName = "";
	/**
	 * Starts at -1 and is changed only through setSelectedIndex; the constructor never sets it.
	 */
	private int selectedIndex = -1;
	private ArrayList<SelectableValue> children = new ArrayList<SelectableValue>();

	public QualityGroup(String groupName, String valueName, GroupType groupType,
			ArrayList<SelectableValue> children) {
		this.groupName = groupName;
		this.groupType = groupType;
		this.children = children;
		this.valueName = valueName;
	}

	/**
	 * Returns the list passed to the constructor itself, so changes made through either reference
	 * are seen by both.
	 */
	public ArrayList<SelectableValue> getChild() {
		return this.children;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public GroupType getGroupType() {
		return this.groupType;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public String getValueName() {
		return this.valueName;
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	/**
	 * The kind of setting a group holds; it decides how a clicked child is turned into a new
	 * stream configuration.
	 */
	public enum GroupType {
		STREAM, RESOLUTION, FRAMERATE, BITRATE;
	}
}
