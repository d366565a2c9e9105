/*
 * Supplies the HDL implementations of the product view, scene dialog and device listener. Each is
 * built on first request and cached in a field, so later calls return the same instance.
 * createCallback always returns null.
 */
package unnamed;

import com.smarthome.communicate.DeviceListener;
import com.smarthome.uiinterface.UiCallback;

public class ProductFactoryImpl implements ProductProvider{
	ProductView product = null;
	SceneDialog customDialog = null;
	DeviceListener listener = null;
	@Override
	public ProductView createProduct() {
		if(product == null){
			product = new HdlDataSource();
		}
		return product;
	}

	@Override
	public SceneDialog createCustomDialog() {
		if(customDialog == null){
			customDialog = new SceneRepository();
		}
		return customDialog;
	}

	@Override
	public DeviceListener createListener() {
		if(listener == null){
			listener = new HdlDeviceListener();
		}
		return listener;
	}

	@Override
	public UiCallback createCallback() {
		return null;
	}

}
