package unnamed;

/**
 * 一个能控制的设备对象
 */
public class MenuItem {

	/** ID */
	private int id;
	/** 设备名称 */
	private String name;
	/** 图标名称 */
	private String iconName;
	/** 类型 */
	private int type;
	/** 编号 */
	private String number;
	/** 额外的参数 */
	private Object info;

	/**
	 * 构造方法
	 * 
	 * @param id   	ID
	 * @param name  名称
	 * @param iconName 图标名称
	 * @param type 类型
	 */
	public MenuItem(int id, String name, String iconName, int type) {
		// Leaves number null; room and add tiles are built here.
		this.id = id;
		this.name = name;
		this.iconName = iconName;
		this.type = type;
	}

	/**
	 * 构造方法
	 * 
	 * @param name  名称
	 * @param iconName 图标名称
	 * @param type  类型
	 * @param number 编号
	 */
	public MenuItem(String name, String iconName, int type, String number) {
		// Leaves id at 0.
		this.name = name;
		this.iconName = iconName;
		this.type = type;
		this.number = number;
	}

	/**
	 * 构造方法 
	 */
	public MenuItem() {
	}

	/**
	 * 获取id
	 * @return 
	 */
	public int getId() {
		return id;
	}

	/** 设置id */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名称 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取图标名称
	 * @return
	 */
	public String getIconName() {
		return iconName;
	}

	/**
	 * 设置图标名称
	 * @param iconName 名称
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * 获取类型
	 * @return
	 */
	public int getType() {
		// BaseProduct sets 101 for room tiles and 103, 104, 105 for add tiles; HdlDeviceListener
		// matches this against a device cid.
		return type;
	}

	/**
	 * 设置类型
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取编号
	 * @return
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * 设置编号
	 * @param number
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * 设置对象
	 * @param obj
	 */
	public void setInfo(Object obj) {
		// Stored untyped; whoever reads it must know what was stored.
		info = obj;
	}

	/**
	 * 得到对象
	 * @return
	 */
	public Object getInfo() {
		return info;
	}
}
