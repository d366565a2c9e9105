/*
 * Maps a product type number to a provider and asks it for a product, dialog, listener or
 * callback. Each public method builds a fresh provider, so a cache inside a provider, such as
 * OtherProvider's, lasts only for that call. As a result, two createCallback(3) calls return two
 * different DeviceStatusCallback objects.
 */
package unnamed;

import android.util.Log;

import com.smarthome.communicate.DeviceListener;

public class ProviderRouter {
	static ProductProvider provider = null;
	private static void selectProvider(int type)
    {
    	// Cleared first so that a type other than 1, 2 or 3 gives null from every create method
    	// instead of reusing the previous provider.
    	provider = null;
        switch (type)
        {
            case 1:
            	provider = new ProductFactoryImpl();
                break;
            case 2:
            	provider = new ProductFactory();
                break;
            case 3:
                	Log.i("Provider", "other");
            		provider = new OtherProvider();
                    break;

        }
    }
	
	/**
	 * create a product by the given type
	 * @param type product type
	 * @return product instance
	 */
	public static ProductView createProduct(int type)
    {
		ProductView p = null;
        selectProvider(type);
        if (provider != null)
        {
            p = provider.createProduct();
        }
        return p;
    }
    /**
     * create a custom dialog by the given type
     * @param type product type
     * @return dialog instance
     */
	public static SceneDialog createDialog(int type)
    {
		SceneDialog cDialog = null;
        selectProvider(type);
        if (provider != null)
        {
            cDialog = provider.createCustomDialog();
        }
        return cDialog;
    }

	public static DeviceListener createListener(int type)
    {
		DeviceListener mListener = null;
        selectProvider(type);
        if (provider != null)
        {
            mListener = provider.createListener();
        }
        return mListener;
    }
	
	public static com.smarthome.uiinterface.UiCallback createCallback(int type)
    {
		com.smarthome.uiinterface.UiCallback mListener = null;
        selectProvider(type);
        if (provider != null)
        {
            mListener = provider.createCallback();
        }
        return mListener;
    }

}
