/*
 * Holds one selectable value of a quality group: its index, display name and selection flag,
 * tagged with the owning group type. The setters change this state in place.
 */
package unnamed;

/**
 * 
 * 质量关键字中可供选择的值
 * 
 */
public class SelectableValue {
	// 可选择对象属于哪个group
	private QualityGroup.GroupType	owner;

	/**
	 * The -1 default is always overwritten, since the only constructor assigns valueIndex.
	 */
	private int						valueIndex	= -1;

	private String					valueName;

	// 值是否被选中
	private boolean					selected	= false;

	public SelectableValue(QualityGroup.GroupType owner, int valueIndex, String valueName) {
		this.owner = owner;
		this.valueIndex = valueIndex;
		this.valueName = valueName;
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public String getValueName() {
		return valueName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setValueIndex(int valueIndex) {
		this.valueIndex = valueIndex;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
}
