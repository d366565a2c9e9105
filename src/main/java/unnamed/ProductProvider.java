/*
 * Abstract factory for one product: an implementation supplies that product's view, dialog, device
 * listener and UI callback.
 */
package unnamed;

import com.smarthome.communicate.DeviceListener;
import com.smarthome.uiinterface.UiCallback;

/**
 * 模块生产工厂接口
 * 
 */
public abstract interface ProductProvider {
	/**
	 * 创建设备相关内容实现类
	 */
	public abstract ProductView createProduct();

	/**
	 * 创建辅助功能内容实现类
	 */
	public abstract SceneDialog createCustomDialog();

	/**
	 * 创建设备请求监听者实现类
	 */
	public abstract DeviceListener createListener();
	
	public abstract UiCallback createCallback();

}
