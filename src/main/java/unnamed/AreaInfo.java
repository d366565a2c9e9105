package unnamed;

/**
 * 房间对象
 * 
 */
public class AreaInfo {

	/** 房间id */
	private int areaId;

	/** 房间名称 */
	private String areaName;

	/** 房间图标名称 */
	private String iconName;

	/**
	 * 构造方法
	 */
	public AreaInfo() {

	}

	/**
	 * 构造方法
	 * 
	 * @param areaId
	 * @param areaName
	 * @param iconName
	 */
	public AreaInfo(int areaId, String areaName, String iconName) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.iconName = iconName;
	}

	/**
	 * 得到房间名
	 * 
	 * @return
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * 设置房间名
	 * 
	 * @param areaName
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * 得到房间id
	 * 
	 * @return
	 */
	public int getId() {
		// Returns areaId; BaseProduct uses it as the id of each room tile.
		return areaId;
	}

	/**
	 * 设置房间id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		// Writes areaId; the field and the accessor names differ.
		this.areaId = id;
	}

	/**
	 * 获取图标名称
	 * 
	 * @return
	 */
	public String getIconName() {
		return iconName;
	}

	/**
	 * 设置图标名称
	 * 
	 * @param iconName
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
