package com.elvoro.iVMS.global;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.aa;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.FavoriteGroup;
import com.elvoro.iVMS.channelmanager.FavoriteManager;
import com.elvoro.iVMS.channelmanager.SelectedManager;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceManager;

import java.util.ArrayList;

import org.MediaPlayer.PlayM4.Player;

import unnamed.DatabaseManager;

/**
 * Lazily built singleton that owns the shared device, favorite and selected-channel lists, plus
 * the net and play SDK handles.
 */
public class GlobalAppManager
{
	private static GlobalAppManager instance;

	/** Log tag. */
	@SuppressWarnings("unused")
	private String tag;
	
	private DeviceManager devManager;

	/** DB engine. */
	private DatabaseManager dbEngine;
	/** Store device list. */
	private final ArrayList<DeviceInfo> deviceList;
	/** Favorite manager. */
	private FavoriteManager favManager;
	/** Store favorite list. */
	private ArrayList<FavoriteGroup> favoriteList;
	/** Play back selected item. */
	private SelectedChannel playBackSelectedItem;

	/** SDK instance. */
	private Player playSdkInstance;

	/** Selected list. */
	private ArrayList<SelectedChannel> selectedList;
	/**select manager*/
	private SelectedManager selectChannelManager;

	/**
	 * Constructor function.
	 */
	private GlobalAppManager()
	{
		super();
		this.tag = "GlobalAppManager";

		this.deviceList = new ArrayList<DeviceInfo>();
		this.favoriteList = new ArrayList<FavoriteGroup>();
		this.selectedList = new ArrayList<SelectedChannel>();

		// The net SDK is initialised when the singleton is first built, so the first getInstance
		// call triggers it.
		HCNetSDK.getInstance().NET_DVR_Init();
		this.playSdkInstance = Player.getInstance();
	}

	/**
	 * Get instance of GlobalAppManager.
	 * 
	 * @return GlobalAppManager.
	 */
	public static GlobalAppManager getInstance()
	{
		// Only this method calls the private constructor, and only while no instance exists.
		if (GlobalAppManager.instance == null)
			GlobalAppManager.instance = new GlobalAppManager();
		return GlobalAppManager.instance;
	}

	/**
	 * Config net SDK.
	 * 
	 * @param context : Global context instance.
	 */
	public void configNetSDK(Context context)
	{
		// The application context is cast to ContextWrapper. The APK path and the external storage
		// root go to the SDK together.
		String apkPath = ((ContextWrapper) context.getApplicationContext()).getPackageResourcePath();

		HCNetSDK.getInstance()
				.NET_DVR_SetSimAbilityPath(apkPath, Environment.getExternalStorageDirectory().getPath());
		aa configData = new aa();
		configData.a = 1;
		HCNetSDK.getInstance().NET_DVR_SetSDKLocalConfig(configData);
	}

	/** Get DatabaseManager. */
	public DatabaseManager getDbEngine()
	{
		// Null until initDB has run.
		return this.dbEngine;
	}

	/**
	 * Get Device list.
	 * 
	 * @return {@link #deviceList}
	 */
	public ArrayList<DeviceInfo> getDeviceList()
	{
		// Returns the shared list itself. The field is final, so every caller sees the same list
		// for the process lifetime.
		return this.deviceList;
	}

	/** Get DeviceManager. */
	public DeviceManager getDeviceManager()
	{
		if (this.devManager == null)
			this.devManager = new DeviceManager();
		return this.devManager;
	}

	/**
	 * Get FavoriteList.
	 * 
	 * @return {@link #favoriteList}
	 */
	public ArrayList<FavoriteGroup> getFavoriteList()
	{
		return this.favoriteList;
	}

	/** Get FavoriteManager. */
	public FavoriteManager getFavoriteManager()
	{
		if (this.favManager == null)
			this.favManager = new FavoriteManager();
		return this.favManager;
	}

	/**
	 * Get PlayBackSelect SelectedChannel.
	 * 
	 * @return {@link SelectedChannel}
	 */
	public SelectedChannel getPlayBackSelectedItem()
	{
		return this.playBackSelectedItem;
	}

	public Player getPlaySDKInstance()
	{
		return this.playSdkInstance;
	}


	public SelectedManager getSelectedChannelManager()
	{
		if(selectChannelManager == null)
			selectChannelManager = new SelectedManager();
		return selectChannelManager;
	}
	/**
	 * Get SelectList.
	 * 
	 * @return {@link #selectedList}
	 */
	public ArrayList<SelectedChannel> getSelectedList()
	{
		return this.selectedList;
	}

	/** Initial data base. */
	public void initDB(Context context)
	{
		// Must run before getDbEngine can return a non-null engine.
		this.dbEngine = new DatabaseManager(context);
		this.dbEngine.openDB();
	}

	/**
	 * Set favoriteList.
	 * 
	 * @param favoriteList : Favorite List.
	 */
	public void setFavoriteList(ArrayList<FavoriteGroup> favoriteList)
	{
		synchronized (this)
		{
			// Replaces the reference. Lists already handed out by getFavoriteList keep their old
			// contents.
			this.favoriteList = favoriteList;
		}
	}

	/**
	 * Set PlayBackSelectedItem.
	 * 
	 * @param item : SelectedChannel.
	 */
	public void setPlayBackSelectedItem(SelectedChannel item)
	{
		this.playBackSelectedItem = item;
	}

	/**
	 * Set SelectList.
	 * 
	 * @param selectList : Selected list
	 */
	public void setSelectedList(ArrayList<SelectedChannel> selectList)
	{
		// Swaps the reference; earlier holders of the old list do not see the new one.
		this.selectedList = selectList;
	}
}
