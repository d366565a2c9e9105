package unnamed;

/**
 * 设备网络信息
 * 
 */
public class DeviceNetInfo {

	/** 子网 */
	private int netId;
	/** 设备ID */
	private int devId;
	/** 设备类型 */
	private int type;
	/** IO1 */
	private int object1;
	/** IO2 */
	private int object2;

	/**
	 * 构造方法
	 */
	public DeviceNetInfo() {

	}

	/**
	 * 构造方法
	 * 
	 * @param netId   子网
	 * @param devId   设备id
	 * @param type    类型
	 * @param object1 IO1
	 * @param object2 IO2
	 */
	public DeviceNetInfo(int netId, int devId, int type, int object1, int object2) {
		// Values are stored as given, with no range check. SceneRepository fills them from the
		// sceneinfo columns subnet, devid, dtype, object1 and object2, and writes them back in
		// saveScene.
		this.netId = netId;
		this.devId = devId;
		this.type = type;
		this.object1 = object1;
		this.object2 = object2;
	}

	/**
	 * 获取子网
	 * @return
	 */
	public int getNetId() {
		// Subnet number, kept in the sceneinfo column subnet.
		return netId;
	}

	/**
	 * 设置子网
	 * @param netId
	 */
	public void setNetId(int netId) {
		this.netId = netId;
	}

	/**
	 * 获取设备ID
	 * @return
	 */
	public int getDevId() {
		return devId;
	}

	/**
	 * 设置设备ID
	 * @param devId
	 */
	public void setDevId(int devId) {
		this.devId = devId;
	}

	/**
	 * 获取类型
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取IO1
	 * @return
	 */
	public int getObject1() {
		return object1;
	}

	/**
	 * 设置IO1
	 * @param object1
	 */
	public void setObject1(int object1) {
		this.object1 = object1;
	}

	/**
	 * 获取IO2
	 * @return
	 */
	public int getObject2() {
		return object2;
	}

	/**
	 * 设置IO2
	 * @param object2
	 */
	public void setObject2(int object2) {
		this.object2 = object2;
	}
}
