package unnamed;

/**
 * 模式对象
 */
public class SceneDevice {
	/** 顺序id */
	private int index;
	/** 时间 */
	private int delayed;
	/** 控制IO1名称 e.g "open"  */
	private String ctrlName;

	/** 设备名称 */
	private String deviceName;

	/** 设备对象 */
	private Object obj;

	/**
	 * 构造方法
	 * 
	 * @param obj        设备对象
	 * @param index      顺序
	 * @param delayed    时间
	 * @param ctrlName   控制IO 名称
	 * @param deviceName 设备名称
	 */
	public SceneDevice(Object obj, int index, int delayed, String ctrlName, String deviceName) {
		super();
		// SceneRepository.saveScene casts obj to DeviceNetInfo, so any other type here fails on
		// save.
		setObj(obj);
		// saveScene does not write this field; it renumbers rows 1..n in list order.
		this.index = index;
		// The adapter's minus button keeps this at 0 or above.
		this.delayed = delayed;
		this.ctrlName = ctrlName;
		this.deviceName = deviceName;
	}

	/**
	 * 构造方法
	 */
	public SceneDevice() {
		super();
	}

	/**
	 * 获取命令名称
	 * @return
	 */
	public String getCtrlName() {
		return ctrlName;
	}

	/**
	 * 设置控制命令名称
	 * @param ctrlName  e.g "open"
	 */
	public void setCtrlName(String ctrlName) {
		this.ctrlName = ctrlName;
	}

	/**
	 *  获取设备名称
	 * @return
	 */
	public String getDeviceName() {
		return deviceName;
	}

   /**
    * 设置设备名称
    * @param deviceName
    */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * 获取顺序id
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 设置顺序id
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 获取时间
	 * @return
	 */
	public int getDelayed() {
		return delayed;
	}

	/**
	 * 设置时间
	 * @param delayed
	 */
	public void setDelayed(int delayed) {
		this.delayed = delayed;
	}

	/**
	 * Untyped; see the cast in saveScene.
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
