/*
 * Hands out the pieces for the provider router's type 3: one lazily created OtherProduct and one
 * DeviceStatusCallback, each reused within this instance. Dialog and listener are always null.
 */
package unnamed;

import android.util.Log;

import com.smarthome.communicate.DeviceListener;

public class OtherProvider implements ProductProvider {

	ProductView product = null;
	public OtherProvider()
	{
		
	}
	
	SceneDialog dialog=null;
	
	com.smarthome.uiinterface.UiCallback callback=null;
	@Override
	public ProductView createProduct() {
		if(product==null)
		{
			Log.i("TAG", "OtherProduct");
			product = new OtherProduct();
		}
        return product;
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
		if(callback==null)
		{
			callback=new DeviceStatusCallback();
		}
		return callback;
	}

}
