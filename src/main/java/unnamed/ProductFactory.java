/*
 * Creates product parts: createProduct returns a new BaseProduct on each call, and the other three
 * factories return null.
 */
package unnamed;

import com.smarthome.communicate.DeviceListener;

public class ProductFactory implements ProductProvider {

	public ProductView createProduct() {
		return new BaseProduct();
	}

	@Override
	public SceneDialog createCustomDialog() {

		return null;
	}

	@Override
	public DeviceListener createListener() {
		return null;
	}

	@Override
	public com.smarthome.uiinterface.UiCallback createCallback() {
		return null;
	}

	
}
