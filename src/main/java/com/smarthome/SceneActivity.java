/*
 * Editor for one scene. The user names it, cycles through icons, picks an area and a device, and
 * builds a list of device controls that is saved with the scene. onCreate reads the area, scene
 * id, name and icon name from the intent extras, then loadScene fills the lists. An areaId of 0
 * shows the area list and loads the devices of the first area; any other value shows the devices
 * of that area directly. Tapping a device opens a DeviceControlPopup, whose result controlListener
 * appends to controls. saveActivity writes the scene row with SQL chosen by AppUtils.currentType,
 * then passes the controls to the dialog object to save.
 */
package com.smarthome;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.dratelix.smart.view.DeviceControlPopup;
import com.dratelix.smart.view.DragListView;
import com.dratelix.smart.view.ImageControl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.AreaInfo;
import unnamed.InfoSink;
import unnamed.MenuItem;
import unnamed.ProviderRouter;
import unnamed.SceneDevice;
import unnamed.SceneDeviceAdapter;
import unnamed.SceneDialog;

public class SceneActivity extends Activity {
	
	EditText nameInput;
	ListView areaList;
	ListView deviceList;
	DragListView controlList;
	List<AreaInfo> areas;
	List<MenuItem> devices;
	/**
	 * Starts empty for a new scene. loadControls replaces it with the stored list when sceneId is
	 * non-zero, and the adapter is built only after that, so it gets the loaded list.
	 */
	List<SceneDevice> controls = new ArrayList<SceneDevice>();
	SceneDialog sceneManager;
	ImageControl imageControl;
	Drawable[] icons;
	SceneDeviceAdapter controlAdapter;
	String[] iconNames;
	int areaId = 0;
	int sceneId = 0;
	/**
	 * Id of the first area, or 0 when there are no areas. It is used only to choose the first
	 * device list.
	 */
	int defaultAreaId = 0;
	String sceneName = "";
	String iconName = "";
	int iconIndex = 0;
	private Context context;
	
	private String TAG = "SceneActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		sceneManager = ProviderRouter.createDialog(AppUtils.productType);
		Bundle extras = getIntent().getExtras();
		areaId = extras.getInt("areaId");
		sceneId = extras.getInt("sceneId");
		sceneName = extras.getString("sceneName");
		iconName = extras.getString("iconName");
		
		iconNames = AppUtils.arrayString(this, R.array.scene_img);
		icons = AppUtils.getArrayDrawable(this, iconNames);
		// Runs before setContentView because it needs only the icon arrays. It sets iconIndex,
		// which decides the first icon shown.
		updateIndex(iconName);
		
		setContentView(R.layout.dialog_scene_view);
		nameInput = (EditText)findViewById(R.id.edit_scene_name);
		imageControl = (ImageControl)findViewById(R.id.imageControl);
		imageControl.leftImage.setOnClickListener(arrowClickListener);
		imageControl.rightImage.setOnClickListener(arrowClickListener);
		imageControl.iconImage.setImageDrawable(icons[iconIndex]);
		areaList = (ListView)findViewById(R.id.list_area);
		deviceList = (ListView)findViewById(R.id.list_device);
		controlList = (DragListView)findViewById(R.id.list_ctrl);
		loadScene(areaId, sceneName);
	}
	
	/**
	 * Linear search by name, and an unknown name falls back to index 0. For example, with names
	 * {a, b, c} and iconName b, iconIndex becomes 1.
	 */
	public void updateIndex(String iconName) {
		for(int i = 0; i < icons.length; i++) {
			if (iconName.equals(iconNames[i])) {
				this.iconIndex = i;
				return;
			}
		}
		
		this.iconIndex = 0;
	}
	
	private void loadScene(int areaId, String sceneName) {
		nameInput.setText(sceneName);
		imageControl.iconImage.setImageDrawable(icons[iconIndex]);
		
		try {
			if (areaId == 0) {
				areaList.setVisibility(View.VISIBLE);
				areas = SmartApplication.database.getAreaInfo();
				// areaId itself stays 0 here. It changes only when the user taps an area.
				defaultAreaId = areas.size() > 0 ? areas.get(0).getId() : 0;
				List<String> strList = new ArrayList<String>();
				for (AreaInfo area: areas) {
					strList.add(area.getAreaName());
				}
				
				areaList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, strList));
				if (strList.size() > 0) {
					areaList.setVisibility(View.VISIBLE);
					areaList.setSelection(0);
				} else {
					areaList.setVisibility(View.GONE);
				}
				
				loadDevices(defaultAreaId);
			} else {
				loadDevices(areaId);
			}
			
			areaList.setOnItemClickListener(itemClickListener);
			deviceList.setOnItemClickListener(itemClickListener);
			
			if (sceneId != 0) {
				loadControls(sceneId);
			}
			
			controlAdapter = new SceneDeviceAdapter(context, controls);
			controlList.setAdapter(controlAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadDevices(int areaId) {
		List<String> strList = new ArrayList<String>();
		// Each row is read as {type, name, icon name, id}, with type and id parsed as integers. A
		// non-numeric field throws NumberFormatException.
		List<String[]> arrList = sceneManager.updateDeviceList(areaId);
		// devices is replaced rather than appended to, so positions in deviceList match its
		// indexes.
		devices = new ArrayList<MenuItem>();
		
		for (String[] str : arrList) {
			MenuItem menuItem = new MenuItem();
			menuItem.setType(Integer.parseInt(str[0]));
			menuItem.setName(str[1]);
			menuItem.setIconName(str[2]);
			menuItem.setId(Integer.parseInt(str[3]));
			devices.add(menuItem);
			strList.add(str[1]);
		}
		
		if (strList.size() > 0) {
			deviceList.setVisibility(View.VISIBLE);
			deviceList.setSelection(0);
		} else {
			deviceList.setVisibility(View.GONE);
		}
		deviceList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, strList));
		deviceList.setOnItemClickListener(itemClickListener);
	}
	
	private void loadControls(int sceneId) {
		controls = sceneManager.updateSceneInfoList(sceneId);
	}
	
	public void finishActivity(View view) {
		finish();
	}
	
	public void saveActivity(View view) {
		List<Object> list = new ArrayList<Object>();
		String name = nameInput.getText().toString();
		
		list.add(name);
		if (name.equals("") || name == null) {
			Toast.makeText(context, context.getString(R.string.text_scene_no_null), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// escape single quotes for use inside SQL string literals
		String sqlName = name.replace("'", "''");
		
		// The duplicate check runs only when the name has changed, so re-saving an unchanged scene
		// is not blocked by its own row. It counts scenes with the same name in the same area.
		if(!sceneName.equals(name)) {
			String sql = "select * from scene where scenename='" + sqlName + "' and areaid=" + areaId;
			if (SmartApplication.database.getCount(sql) > 0) {
				Toast.makeText(context, context.getString(R.string.text_scene_exist), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		List<String> listSql = new ArrayList<String>();
		String iconName = iconNames[iconIndex];
		
		// A currentType of 104 inserts a new scene row. A value of 4 updates the existing row and
		// deletes its old sceneinfo rows, so saveScene writes only the current controls. Any other
		// value queues no SQL.
		if(AppUtils.currentType == 104) {
			String sql = "insert into scene(scenename,iconname,areaid) values('"
				+ sqlName + "','" + iconName + "'," + areaId + ");";
			listSql.add(sql);
		}
		
		if(AppUtils.currentType == 4) {
			String sql = "update scene set scenename='" 
				+ sqlName + "',iconname='" + iconName + "',areaid="
				+ areaId + " where id=" + sceneId;
			listSql.add(sql);
			sql = "delete from sceneinfo where sceneid=" + sceneId;
			listSql.add(sql);
		}
		
		// The scene SQL runs before saveScene, and RESULT_OK is set only after both have run.
		SmartApplication.database.execList(listSql);
		sceneManager.saveScene(controls);
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 区域，设备列表点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.list_area:
				// Switching area reloads only the device list; the control list keeps the entries
				// added from earlier areas.
				areaId = areas.get(position).getId();
				Log.i(TAG, "areaId=" + areaId);
				loadDevices(areaId);
				break;
			case R.id.list_device:
				DeviceControlPopup popup = new DeviceControlPopup(context, view, devices.get(position));
				popup.setListener(controlListener);
				break;
			}
		}
	};
	
	/*
	 * 左右箭头事件处理类
	 */
	View.OnClickListener arrowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.img_left:
				// Left wraps from the first icon to the last, and right wraps from the last to the
				// first. With 5 icons, left at 0 gives 4 and right at 4 gives 0.
				if (iconIndex > 0) {
					iconIndex--;
				} else {
					iconIndex = iconNames.length - 1;
				}
				imageControl.iconImage.setImageDrawable(icons[iconIndex]);
				imageControl.iconImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_alpha_in));
				break;
			case R.id.img_right:
				if (iconIndex < iconNames.length - 1) {
					iconIndex++;
				} else {
					iconIndex = 0;
				}
				imageControl.iconImage.setImageDrawable(icons[iconIndex]);
				imageControl.iconImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_alpha_in));
				break;
			}
		}
	};
	
	InfoSink controlListener = new InfoSink() {
		
		@Override
		public void AddInfo(Object obj) {
			// Adds the SceneDevice that the popup passes back, then refreshes the adapter built on
			// controls.
			controls.add((SceneDevice)obj);
			controlAdapter.notifyDataSetChanged();
		}
	};
	
}
