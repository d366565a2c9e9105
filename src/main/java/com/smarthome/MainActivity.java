/*
 * The app's main screen: it picks a product back end, runs a device registration check, and then
 * shows the rooms, scenes and devices the back end supplies as paged icon grids with a slide-in
 * control popup. onCreate runs initProduct first, then creates the ProductView from
 * AppUtils.currentProduct, checks the stored registration, and only then loads local data or
 * reconnects and refreshes. Every grid reads the shared static gridItems list, which loadRooms and
 * loadArea clear and refill through the ProductView. Background threads and broadcast receivers
 * report back through messageHandler and the receivers, which rebuild or redraw the grids and show
 * toasts.
 */
package com.smarthome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.dratelix.smart.view.DragGrid;
import com.dratelix.smart.view.MenuPopup;
import com.dratelix.smart.view.PageControlView;
import com.dratelix.smart.view.PopupControlView;
import com.dratelix.smart.view.ScrollLayout;
import com.dratelix.smart.view.UpdateAppDialog;
import com.smarthome.communicate.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceGridAdapter;
import unnamed.MenuItem;
import unnamed.WifiAdmin;
import unnamed.ProductView;
import unnamed.UiUpdater;
import unnamed.WebServiceClient;
import unnamed.ProviderRouter;
import unnamed.AppLauncher;
import unnamed.AppState;
import unnamed.CryptoUtil;
import unnamed.AppUtils;

@SuppressLint("NewApi")
@TargetApi(9)

public class MainActivity extends Activity {

	/**
	 * Fifteen items per page matches the five columns set in buildPages, giving three rows per
	 * page; every conversion from a page and position to a gridItems index multiplies by this
	 * value.
	 */
	private static final int itemsPerPage = 15;

	private String tag = "MainActivity";

	public static final String apkPath = "/mnt/sdcard/soft/kfg_smart.apk";
	public static final String serverUrl = "http://www.smarthome-server.example/SmartHome";
	public static final String prefsName = "smarthome";
	public static final String regeditCodeKey = "regeditcode";
	public static final String originCodeKey = "origincode";

	public static final String productPrefsName = "product";
	public static final String currentProductKey = "currentproduct";
	public static final String currentAppKey = "currentapp";

	/**
	 * Static list shared by every page adapter and filled by the ProductView calls; it holds rooms
	 * after loadRooms and an area's items after loadArea.
	 */
	public static List<MenuItem> gridItems = new ArrayList<MenuItem>();
	/**
	 * Assigned the same list object as gridItems in loadRooms, so it changes whenever gridItems is
	 * cleared or refilled.
	 */
	public List<MenuItem> displayItems = new ArrayList<MenuItem>();
	/**
	 * Zero means no area is chosen; onActivityResult then reloads the room list instead of an
	 * area.
	 */
	public static int currentAreaId = 0;
	private int modeHome = 1;
	private int modeArea = 2;

	/**
	 * Becomes modeArea as soon as loadArea runs, which loadRooms triggers whenever at least one
	 * room exists; the back-key handling checks it.
	 */
	private int viewMode = modeHome;
	private ImageView logoView;
	private TextView titleView;
	private TextView selectRoomView;

	private ScrollLayout scrollLayout;
	private PageControlView pageControl;

	private Context context;
	private LinearLayout mainLayout;

	/**
	 * Saved from the caller's animation flag; buildPages reads it to decide whether the first page
	 * fades in.
	 */
	private boolean animateNext = true;

	private Animation scaleAnim;
	private Animation alphaInAnim;

	private Animation popLeftShowAnim;
	private Animation popRightShowAnim;
	private Animation popLeftHideAnim;
	private Animation popRightHideAnim;

	private HorizontalScrollView horizontalScroll;
	private LinearLayout roomLayout;

	private String iconName = "";

	private String globalConfigPath = "/sdcard/smarthome/config/global.xml";
	private String zoneFilePath = "/sdcard/smarthome/config/zone.txt";
	private String logoFilePath = "sdcard/smarthome/logo.png";
	private String baseDir = "sdcard/smarthome";
	private String configDir = "/sdcard/smarthome/config";
	private String backupDir = "/sdcard/backconfig";
	private String softInfoPath = "sdcard/smarthome/softinfo";
	private String appInfoPath = "sdcard/smarthome/appinfo.txt";

	private PopupControlView popupControl;
	private LinearLayout popupLayout;

	/**
	 * Only typeNone is used in the item-click switch; the other cases there test number literals.
	 */
	private final int typeNone = 0;
	private final int typeRoom = 1;
	private final int typeDevice = 2;
	private final int typeScene = 3;
	private final int typeSpare = 4;

	private ProductView homeController;
	private UiUpdater updateListener;

	private WifiStateReceiver wifiReceiver;
	private UpdateReceiver updateReceiver;

	private boolean hasLocalData = false;

	private LinearLayout scrollBtnLayout;

	private int screenWidth = 0;
	/**
	 * These sizes start as base values and are replaced in onCreate by AppUtils.getWidth, so they
	 * must not be read before that point.
	 */
	private int defPopupWidth = 450;
	private int scrollX = 0;
	private int scrollOnce = 600;
	private int itemWidth = 100;
	private int verticalSpacing = 27;
	private int horizontalSpacing = 10;

	private String defaultPackage = "com.dratelix.mobile";
	private String logoName = "kfg_logo";

	/**
	 * Lines of the softinfo file; saveRegedit writes the registration code as its first line,
	 * which is used to prefill the code and as a fallback.
	 */
	private List<String> fileLines;

	private WifiAdmin networkMonitor;
	private DeviceGridAdapter gridAdapter;

	ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_main);
		 // Because every thread-policy check is allowed, StrictMode raises nothing for work done
		 // on the UI thread, such as the web-service check that the registration dialog runs from
		 // its click handler.
		 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy);
		 }
		// Index 0 is the default package for the entertainment button and index 1 is the logo
		// drawable name.
		String[] info = AppUtils.getAppInfo(context);
		defaultPackage = info[0];
		logoName = info[1];
		
		AppState.init(this);
		initProduct();
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		mainLayout = (LinearLayout) findViewById(R.id.main);
		roomLayout = (LinearLayout) findViewById(R.id.room_layout);
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.scroll_view);
		scrollBtnLayout = (LinearLayout) findViewById(R.id.scroll_btn_layout);
		logoView = (ImageView) findViewById(R.id.img_logo);
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Five taps on the logo open the dialog that changes the launched package, and the
				// count then resets; showAppInfoDialog shares and resets the same counter.
				logoClickCount++;
				if (logoClickCount >= 5) {
					showChangeAppDialog();
					logoClickCount = 0;
				}
			}
		});
		titleView = (TextView) findViewById(R.id.title);
		selectRoomView = (TextView) findViewById(R.id.select_room);
		popupLayout = (LinearLayout) findViewById(R.id.popup_view);

		// Lets the user drag the control popup sideways; see touchListener.
		popupLayout.setOnTouchListener(touchListener);

		popupLayout.setVisibility(View.GONE);
		scaleAnim = AnimationUtils.loadAnimation(this, R.anim.push_scale);
		alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.push_alpha_in);

		popLeftShowAnim = AnimationUtils.loadAnimation(this,
				R.anim.popshow_left_anim);
		popRightShowAnim = AnimationUtils.loadAnimation(this,
				R.anim.popshow_right_anim);

		popLeftHideAnim = AnimationUtils.loadAnimation(this,
				R.anim.pophidden_left_anim);
		popRightHideAnim = AnimationUtils.loadAnimation(this,
				R.anim.pophidden_right_anim);

		pageControl = (PageControlView) findViewById(R.id.pageControl);
		int[] screen = AppUtils.getScreen(this);
		screenWidth = screen[0];
		// getWidth scales each base size for this screen; with base 450 the popup width is
		// whatever getWidth returns, and that value is used by both gravity methods.
		defPopupWidth = AppUtils.getWidth(context, defPopupWidth);
		scrollOnce = AppUtils.getWidth(context, scrollOnce);
		itemWidth = AppUtils.getWidth(context, itemWidth);
		verticalSpacing = AppUtils.getWidth(context, verticalSpacing);
		horizontalSpacing = AppUtils.getWidth(context, horizontalSpacing);
		Log
				.i(tag, "defPopupWidth = " + defPopupWidth + ",scrollOnce = "
						+ scrollOnce + ",itemWidth = " + itemWidth
						+ ",verticalSpacing=" + verticalSpacing);

		Drawable imgLogo = AppUtils.getDrawable(this, logoName);
		logoView.setImageDrawable(imgLogo);

		networkMonitor = new WifiAdmin(this);

		// initProduct must already have set AppUtils.currentProduct, or the wrong back end is
		// created here.
		homeController = ProviderRouter.createProduct(AppUtils.currentProduct);
		String ip = AppUtils.getLocalIpAddress();
		Log.i(tag, "ip = " + ip);
		// With no local IP the activity only shows the network dialog, so no receivers are
		// registered and no data is loaded; unregisterReceivers copes with the null receivers.
		if (ip == null) {
			Toast.makeText(this, R.string.get_ip_fail, Toast.LENGTH_SHORT).show();
			showNetworkDialog();
		} else {
			fileLines = AppUtils.readFileString(new File(softInfoPath));
			
			SharedPreferences pref = getSharedPreferences(prefsName, 0);
			String regeditCode = pref.getString(regeditCodeKey, "");
			String originCode = pref.getString(originCodeKey, "");
			String sreialCode = android.os.Build.SERIAL;
			// The stored origin code must equal the encrypted device serial; an empty serial, an
			// empty stored value or a mismatch all lead to the registration dialog, and only a
			// match goes straight to initLocalData.
			if (sreialCode.length() <= 0 || originCode.length() <= 0) {
				Log.i(tag, "showRegeditCodeDialog");
				showRegeditDialog();
			} else {
				String encrypCode = CryptoUtil.Encrypt(sreialCode);
				if (!encrypCode.equals(originCode)) {
					Log.i(tag, "showRegeditCodeDialog");
					showRegeditDialog();
				} else {
					initLocalData();
				}
			}
			
			// When the preferences hold no code, the first line of the softinfo file is used, so
			// the background check still runs after the preferences are cleared.
			if (regeditCode.equals("") && fileLines != null && fileLines.size() > 0) {
				regeditCode = fileLines.get(0);
			}
			// Runs whatever the dialog outcome; when the server rejects the code, the stored codes
			// are cleared and the next launch shows the registration dialog.
			verifyRegeditAsync(regeditCode);
			
			registerReceivers();
		}
	}

	private void initProduct() {
		// Both directories are created before the product is chosen and before any back end writes
		// its configuration.
		new File(baseDir).mkdirs();
		new File(configDir).mkdirs();

		SharedPreferences pref = getSharedPreferences(productPrefsName, MODE_PRIVATE);
		int currentProduct = Integer.parseInt(pref.getString(
				currentProductKey, "1"));
		File hdlFile = new File(zoneFilePath);
		File otherFile = new File(globalConfigPath);
		// The existence of a config file overrides the stored choice: global.xml selects 3,
		// otherwise zone.txt selects 1, otherwise the stored value (default 1) is kept, and the
		// result is written back.
		if (otherFile.exists()) {
			currentProduct = 3;
		} else if (hdlFile.exists()) {
			currentProduct = 1;
		}
		SharedPreferences.Editor editor = getSharedPreferences(productPrefsName,
				MODE_PRIVATE).edit();

		editor.putString(currentProductKey, "" + currentProduct);
		editor.commit();
		
		AppUtils.currentProduct = currentProduct;
		AppUtils.productType = currentProduct;
	}

	private void verifyRegeditAsync(final String regeditCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The one-second delay and the checkNet test mean verification is silently
					// skipped when there is no connection.
					sleep(1000);
					if (!AppUtils.checkNet(context)) {
						return;
					}
					Log.i(tag, "is Connect");
					if (regeditCode.length() > 0) {
						int state = checkRegedit(regeditCode, CryptoUtil
								.Decrypt(regeditCode));
						// Only an explicit server rejection clears the saved codes and posts
						// message 4; a network error leaves them as they are.
						if (state == resultFail) {
							saveRegedit("", "");
							messageHandler.sendEmptyMessage(4);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initLocalData() {
		// init returns the path of the back end's local data file; if that file exists the user is
		// offered an import.
		File file = new File(homeController.init(this));
		Log.i(tag, file.getPath() + "");
		if (file.exists()) {
			Log.i(tag, "is exists");
			hasLocalData = true;
			showImportDialog();
		}

		// Without local data the app reconnects at once; with it, the import dialog calls
		// reconnectAndRefresh after either choice.
		if (!hasLocalData) {
			reconnectAndRefresh();
		}
	}

	private void reconnectAndRefresh() {
		connectNetwork();
		loadRooms(true);
		updateDeviceData();
	}

	private void connectNetwork() {
		int result = homeController.onConnectNetwork();
		// Return code -4 means the configuration failed and 0 means connected; -6 and every other
		// value show the same connect-failed toast.
		switch (result) {
		case -4:
			Toast.makeText(this, R.string.text_config_faile, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(this, R.string.connect_success, Toast.LENGTH_SHORT).show();
			break;
		case -6:
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The native layer is torn down before the receivers are removed and before the superclass
		// call.
		JNI.uninit();
		unregisterReceivers();
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}

	public void onToEntertainment(View v) {
		SharedPreferences pref = getSharedPreferences(productPrefsName, MODE_PRIVATE);
		// Launches the package saved by showChangeAppDialog, or the default from getAppInfo when
		// none is saved.
		String pkgName = pref.getString(currentAppKey, defaultPackage);
		Log.i(tag, "pkgName=" + pkgName);
		Log.i(tag, "pkgName1=" + pkgName);
		AppLauncher.openApp(pkgName, this);
	}

	public void onScrollLeft(View v) {
		scrollX = horizontalScroll.getScrollX();
		Log.i(tag, "scrollX = " + scrollX);
		// Scrolling left by a full step can give a negative target, for example 400 - 600 = -200,
		// and the scroll view stops at its start.
		if (scrollX > 0) {
			scrollX -= scrollOnce;
			horizontalScroll.smoothScrollTo(scrollX, 0);
		}
	}

	public void onScrollRight(View v) {
		scrollX = horizontalScroll.getScrollX();
		Log.i(tag, "scrollX = " + scrollX);
		int width = roomLayout.getWidth();
		// Moves right only when more than one step of room strip remains: with a width of 1500 and
		// an offset of 1000, 500 is not more than 600, so nothing happens.
		if (width - scrollX > scrollOnce) {
			scrollX += scrollOnce;
			horizontalScroll.smoothScrollTo(scrollX, 0);
		}
	}

	public void hidePopupViews(View v) {
		Log.i(tag, "hidePopupView");
		closePopup();
	}

	private void closePopup() {
		// Runs only when a popup exists and is showing; the hide animation matches the side chosen
		// when the popup opened. Clearing popupControl makes the next device tap build a new
		// popup.
		if (popupControl != null && popupLayout.getVisibility() == View.VISIBLE) {
			// gravity 1: popup on the left, 2: popup on the right
			if (popupControl.getGravity() == 1) {
				popupLayout.startAnimation(popLeftHideAnim);
			} else {
				popupLayout.startAnimation(popRightHideAnim);
			}
			popupControl.dimiss();
			popupControl = null;
		}
	}

	public void onKeyBack(View v) {
		// The on-screen back button opens the menu popup, while the hardware back key goes to the
		// private onKeyBack below.
		new MenuPopup(context);
	}

	private void onKeyBack() {
		// In area mode an open popup is closed first, and only a second back press asks to exit.
		if (viewMode == modeArea) {
			if (popupLayout.getVisibility() == View.GONE) {
				showExitDialog();
			} else {
				closePopup();
			}
		} else {
			showExitDialog();
		}
	}

	private void updateDeviceData() {
		homeController.updateDeviceData();
	}

	private void loadRooms(boolean animation) {
		titleView.setText(R.string.text_home);
		animateNext = animation;
		currentAreaId = 0;
		viewMode = modeHome;
		gridItems.clear();
		try {
			// addRoomList fills the static gridItems; an exception is only logged, so whatever
			// rooms were added before it are still used.
			homeController.addRoomList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		displayItems = gridItems;
		// Room names and ids are copied into parallel arrays because gridItems is replaced by area
		// items moments later; the room popup indexes both by list position.
		roomNames = new String[displayItems.size()];
		roomIds = new int[displayItems.size()];

		int index = 0;
		for (MenuItem item : displayItems) {
			roomNames[index] = item.getName();
			roomIds[index] = item.getId();
			index++;
		}

		// The first room is selected and its area loaded at once; with no rooms, currentAreaId
		// stays 0 and no pages are built.
		if (gridItems.size() > 0) {
			currentAreaId = gridItems.get(0).getId();
			selectRoomView.setText(gridItems.get(0).getName());
			showCurrentArea();
		}
	}

	private void showCurrentArea() {
		closePopup();
		loadArea(currentAreaId, true);
	}

	private void buildPages() {
		scrollLayout.removeAllViews();
		// Rounds up so a partial page still gets a grid: 32 items give ceil(2.13) = 3 pages
		// holding 15, 15 and 2.
		int pageNo = (int) Math.ceil(gridItems.size() / (double) itemsPerPage);
		AppState.pageCount = pageNo;
		Log.i(tag, "size = " + gridItems.size());
		for (int pageIndex = 0; pageIndex < pageNo; pageIndex++) {
			DragGrid appPage = new DragGrid(this);
			
			// Each adapter receives the whole list plus its page index; the field ends up holding
			// the last page's adapter.
			gridAdapter = new DeviceGridAdapter(this, gridItems, pageIndex);
			appPage.setAdapter(gridAdapter);
			appPage.setNumColumns(5);
			appPage.setHorizontalSpacing(horizontalSpacing);
			appPage.setVerticalSpacing(verticalSpacing);
			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 覆盖上一次的选中
			appPage.setOnItemClickListener(itemClickListener);
			appPage.setAnimation(alphaInAnim); // 动画
			appPage.setPageListener(new DragGrid.OnPageChangeListener() {
				public void page(int page) {
					scrollLayout.snapToScreen(page);

					// AppState.isPaging is cleared 50 ms after the snap, giving the scroll layout
					// time to react before it is reset.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							AppState.isPaging = false;
						}
					}, 50);
				}
			});
			appPage.setOnItemChangeListener(new DragGrid.OnItemChangeListener() {
				public void change(int from, int to, int count) {
					System.out.println(from + "--" + to + "--"
							+ (AppState.currentPage - count) + "--" + AppState.currentPage);
					// Converts page-relative drag positions to list indexes: with currentPage 1,
					// count 1, from 3 and to 7, start is 0*15+3 = 3 and end is 1*15+7 = 22.
					int start = (AppState.currentPage - count) * itemsPerPage + from;
					int end = AppState.currentPage * itemsPerPage + to;
					// The back end is told about the move before the in-memory list changes, using
					// the same start and end indexes.
					ProviderRouter.createProduct(AppUtils.currentProduct).updateLocalInfo(start, end);
					
					// The two add/remove pairs swap the items at start and end; the list size is
					// unchanged and every other item keeps its place.
					MenuItem item = gridItems.get(start);
					gridItems.add(start, gridItems.get(end));
					gridItems.remove(start + 1);
					gridItems.add(end, item);
					gridItems.remove(end + 1);

					// The pages on both sides of the drag are given new adapters so each shows its
					// swapped item.
					DeviceGridAdapter itemAdapter1 = new DeviceGridAdapter(
							MainActivity.this, gridItems, AppState.currentPage - count);
					DragGrid gView1 = (DragGrid) scrollLayout
							.getChildAt(AppState.currentPage - count);
					gView1.setAdapter(itemAdapter1);

					DeviceGridAdapter itemAdapter2 = new DeviceGridAdapter(
							MainActivity.this, gridItems, AppState.currentPage);
					DragGrid gView2 = (DragGrid) scrollLayout
							.getChildAt(AppState.currentPage);
					gView2.setAdapter(itemAdapter2);

				}
			});

			scrollLayout.addView(appPage);
		}
		// Every rebuild returns to the first page and rebinds the page indicator to the new set of
		// pages.
		scrollLayout.setToScreen(0);
		DragGrid gridView = (DragGrid) scrollLayout.getChildAt(0);
		if (gridView != null && animateNext) {
			gridView.startAnimation(alphaInAnim);
		}
		pageControl.setAttribute(1);
		pageControl.bindScrollViewGroup(scrollLayout);
	}

	void loadArea(int areaId, boolean animation) {
		animateNext = animation;
		viewMode = modeArea;

		gridItems.clear();
		try {
			// The add-device and add-scene icons always come first, then the area's scenes, then
			// its devices; any exception is only logged and the pages are built from whatever was
			// added.
			String deviceName = getResources()
					.getString(R.string.text_add_device);
			homeController.addDeviceIcon(deviceName);
			String sceneName = getResources().getString(R.string.text_add_scene);
			homeController.addSceneIcon(sceneName);
			homeController.addSceneList(areaId);
			homeController.addDeviceList(areaId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		buildPages();
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
				long itemId) {
			// Grid positions are relative to their page, so the list index is the screen times 15
			// plus the position, for example screen 2, position 4 gives 34.
			int current = scrollLayout.getCurScreen();
			AppUtils.currentType = gridItems.get(current * itemsPerPage + itemPosition)
					.getType();
			iconName = gridItems.get(current * itemsPerPage + itemPosition)
			.getIconName();
			Log.i(tag, "type=" + AppUtils.currentType);
			switch (AppUtils.currentType) {
			case typeNone:
				closePopup();
				break;
			// Type 101 is a room: the area is loaded and its name becomes the title.
			case 101:
				// room item
				currentAreaId = gridItems.get(current * itemsPerPage + itemPosition)
						.getId();
				titleView.setText(gridItems.get(current * itemsPerPage + itemPosition)
						.getName());

				// The tapped grid is disabled until buildPages replaces all page views, which
				// blocks repeat taps during the reload.
				parent.setEnabled(false);
				loadArea(currentAreaId, true);
				break;
			// Type 4 runs a scene, but only while the Wi-Fi card reports WIFI_STATE_ENABLED;
			// otherwise a reconnect is attempted and the tap is dropped.
			case 4:
				// scene item
				closePopup();
				int netState = networkMonitor.checkNetCardState();
				if (netState != WifiManager.WIFI_STATE_ENABLED) {
					Toast.makeText(
							context,
							context
									.getString(R.string.text_network_no_connect),
							Toast.LENGTH_LONG).show();
					connectNetwork();
					break;
				}
				int sceneId = gridItems.get(current * itemsPerPage + itemPosition)
						.getId();
				homeController.onCtrlScene(sceneId, currentAreaId);
				break;
			// Type 104 is the add-scene icon and opens SceneActivity for a new scene in the
			// current area.
			case 104:
				// "add scene" item
				openNewScene();
				break;

			// Every other type is treated as a controllable device and needs Wi-Fi enabled, the
			// same as scenes.
			default:
				int wifiState = networkMonitor.checkNetCardState();
				if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
					Toast.makeText(
							context,
							context
									.getString(R.string.text_network_no_connect),
							Toast.LENGTH_LONG).show();
					connectNetwork();
					break;
				}
				// A second tap on the same device closes its popup; a tap on another device
				// updates the old control view and then replaces it.
				if (popupControl != null) {
					int pos = popupControl.itemIndex;
					if (pos == (current * itemsPerPage + itemPosition)) {
						closePopup();
						break;
					} else {
						popupControl.updateControlView();
					}
				}

				popupControl = new PopupControlView(context, itemView, gridItems
						.get(current * itemsPerPage + itemPosition));
				popupControl.itemIndex = current * itemsPerPage + itemPosition;
				// An item in the right half of the screen opens the popup on the left, and
				// otherwise on the right, so the popup does not cover the tapped icon.
				int position = itemView.getLeft();
				int[] screen = AppUtils.getScreen(MainActivity.this);
				popupLayout.removeAllViews();
				popupLayout.addView(popupControl);

				// Side and animation are chosen only when the popup area was hidden; if it is
				// already showing, the new control takes the same place.
				if (popupLayout.getVisibility() == View.GONE) {
					if (position > screen[0] / 2) {
						setGravityLeft();
					} else {
						setGravityRight();
					}
					popupLayout.setVisibility(View.VISIBLE);

				}
				break;
			}
		}
	};

	OnTouchListener touchListener = new OnTouchListener() {
		int startX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Uses the raw screen X coordinate so each move delta does not depend on the
				// view's own changing position.
				startX = (int) event.getRawX();

				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) event.getRawX();
				int dX = moveX - startX;

				int left = v.getLeft() + dX;
				int right = v.getRight() + dX;

				right = screenWidth - right;

				Log.i(tag, "width =" + v.getWidth() + ",height ="
						+ v.getHeight());
				// Keeps the popup fully on screen: with a screen width of 1280 and a view width of
				// 450, a left of 950 is limited to 830, and a negative left becomes 0.
				if (left > screenWidth - v.getWidth()) {
					left = screenWidth - v.getWidth();
				}
				if (left < 0) {
					left = 0;
				}
				Log.i(tag, "left =" + left + ",right =" + right);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						v.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(left, 0, 0, 0);
				v.setLayoutParams(lp);

				// The start point is reset after every move so each delta counts only the movement
				// since the previous event.
				startX = (int) event.getRawX();
				break;
			}
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void openNewScene() {
		// Request code 1; onActivityResult reloads regardless of the request or result code.
		Intent intent = new Intent();
		intent.putExtra("areaId", currentAreaId);
		intent.putExtra("sceneName", "");
		intent.putExtra("iconName", iconName);
		intent.setClass(this, SceneActivity.class);
		this.startActivityForResult(intent, 1);
	}

	private void openEditScene(String sceneName, int sceneId) {
		Intent intent = new Intent();
		intent.putExtra("areaId", currentAreaId);
		intent.putExtra("sceneName", sceneName);
		intent.putExtra("sceneId", sceneId);
		intent.putExtra("iconName", iconName);
		intent.setClass(this, SceneActivity.class);
		this.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grid is rebuilt without animation, as the room list when no area is selected and as
		// the current area otherwise.
		super.onActivityResult(requestCode, resultCode, data);

		Log.i(tag, "onActivityResult");
		if (currentAreaId == 0) {
			loadRooms(false);
		} else {
			loadArea(currentAreaId, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here so onKeyBack decides between closing the popup and the exit
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.text_exit_context));
		builder.setTitle(getString(R.string.text_exit_title));
		builder.setPositiveButton(getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Exiting kills the whole process instead of finishing the activity, so
						// onDestroy is not reached on this path.
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				});
		builder.setNegativeButton(getString(R.string.text_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the updatedevice broadcast only the adapter of the visible page is notified, and
			// then the registered UiUpdater, if any, refreshes its own view.
			int index = scrollLayout.getCurScreen();
			GridView gv = (GridView) scrollLayout.getChildAt(index);
			if (gv != null) {
				DeviceGridAdapter adapter = (DeviceGridAdapter) gv.getAdapter();
				adapter.notifyDataSetChanged();
				if (updateListener != null) {
					updateListener.updateUI();
				}
				Log.i(tag, "updateSuccess");
			}

		}
	}

	private class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only shows a warning when the Wi-Fi state is not enabled; it does not reconnect.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				int state = networkMonitor.checkNetCardState();
				Log.i(tag, "state = " + state);
				if (state != WifiManager.WIFI_STATE_ENABLED) {
					Toast.makeText(
							MainActivity.this.context,
							MainActivity.this.context
									.getString(R.string.text_network_no_connect),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Created on the UI thread, so the worker threads in importData and verifyRegeditAsync use it
	 * to get back onto the UI. Codes: 0 and 2 end an import with no change or with an error text,
	 * 1 ends a successful import, 3 loads the area id in obj, and 4 reports an expired
	 * registration.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				break;
			case 1:
				progressDialog.dismiss();
				AppUtils.recursionDeleteFile(new File(backupDir));
				String str = getString(R.string.import_data_finish);
				Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG).show();
				// After a successful import the old backup is deleted, the config folder is copied
				// to the backup location, and the config folder is removed only if the copy
				// succeeded; the app then reconnects and reloads.
				if (AppUtils.copyFolder(configDir, backupDir)) {
					AppUtils.recursionDeleteFile(new File(configDir));
				}
				reconnectAndRefresh();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				loadArea((Integer) msg.obj, true);
				break;
			case 4:
				String strExpired = getString(R.string.text_regedit_expired);
				Toast.makeText(MainActivity.this, strExpired, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	boolean isInitialized = false;

	private void registerReceivers() {
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updatedevice");
		registerReceiver(updateReceiver, filter);

		wifiReceiver = new WifiStateReceiver();
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, wifiFilter);
	}

	private void unregisterReceivers() {
		if (updateReceiver != null) {
			try {
				this.unregisterReceiver(updateReceiver);
			} catch (Exception e) {
			}
		}
		if (wifiReceiver != null) {
			try {
				this.unregisterReceiver(wifiReceiver);
			} catch (Exception e) {
			}
		}
	}

	public void setUpdateUIListener(UiUpdater listener) {
		this.updateListener = listener;
	}

	public void setGravityRight() {
		popupControl.setGravity(2);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int marginLeft = AppUtils.getScreen(MainActivity.this)[0]
				- defPopupWidth;
		lp.setMargins(marginLeft, 0, 0, 0);
		popupLayout.setLayoutParams(lp);
		popupLayout.startAnimation(popRightShowAnim);

	}

	public void setGravityLeft() {
		popupControl.setGravity(1);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int marginRight = AppUtils.getScreen(MainActivity.this)[0]
				- defPopupWidth;
		Log.i(tag, "marginRight = " + marginRight);
		lp.setMargins(0, 0, marginRight, 0);
		popupLayout.setLayoutParams(lp);
		popupLayout.startAnimation(popLeftShowAnim);
	}

	private void importData() {
		// Indeterminate and not cancelable, so the user waits until the worker thread posts
		// message 1 or 2.
		progressDialog = ProgressDialog.show(this,
				getString(R.string.text_importing),
				getString(R.string.text_importing_context), true, false);
		new Thread() {
			public void run() {
				ProductView product = ProviderRouter.createProduct(AppUtils.currentProduct);
				// An empty returned path means success; any other value is the file that was not
				// found, and it is shown in the error toast.
				String readFilePath = product.importData();
				boolean isReadSuccess = true;
				Message msg = new Message();
				if (!readFilePath.equals("")) {
					msg.what = 2;
					String str = getString(R.string.no_found_file,
							readFilePath);
					msg.obj = str;
					messageHandler.sendMessage(msg);
					isReadSuccess = false;
				}
				if (isReadSuccess) {
					messageHandler.sendEmptyMessage(1);
				}
			}

		}.start();
	}

	/**
	 * Both buttons lead to reconnectAndRefresh, the OK path only after the import thread posts
	 * message 1.
	 */
	private void showImportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.text_import_context));
		builder.setTitle(getString(R.string.text_import));
		builder.setPositiveButton(getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						importData();
					}
				});
		builder.setNegativeButton(getString(R.string.text_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reconnectAndRefresh();
					}
				});

		builder.create().show();
	}

	private void showNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.text_network_context));
		builder.setTitle(getString(R.string.text_network_title));
		builder.setPositiveButton(getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens system settings and closes this activity, so the app must be
						// started again once the network is available.
						AppLauncher.openApp("com.android.settings", context);
						finish();
					}
				});
		builder.create().show();
	}

	EditText codeInput;
	int lastTextLength = 0;

	private void showChangeAppDialog() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.update_app_view, null);
		// codeInput is shared with the registration dialog, so only one of the two dialogs can use
		// it at a time.
		codeInput = (EditText) v.findViewById(R.id.editText1);

		SharedPreferences pref = getSharedPreferences(productPrefsName, MODE_PRIVATE);
		String pkgName = pref.getString(currentAppKey, defaultPackage);
		codeInput.setText(pkgName);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(context.getString(R.string.text_update_app_name));
		builder.setView(v);
		builder.setPositiveButton(getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pkgName = codeInput.getText().toString();
						SharedPreferences.Editor editor = getSharedPreferences(
								productPrefsName, MODE_PRIVATE).edit();
						editor.putString(currentAppKey, pkgName);
						editor.commit();
					}
				});

		builder.create().show();
	}

	private void showRegeditDialog() {
		String regeditCode = "";
		// The first softinfo line is used only to prefill the field below.
		if (fileLines != null && fileLines.size() > 0) {
			regeditCode = fileLines.get(0);
		}
		View v = LayoutInflater.from(context).inflate(R.layout.regedit_view,
				null);
		codeInput = (EditText) v.findViewById(R.id.editText1);
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input is cut to 24 characters, which is 20 code characters plus four dashes; the
				// setText triggers this watcher again with the shortened text.
				if (s.length() > 24) {
					codeInput.setText(s.toString().substring(0, 24));
					codeInput.setSelection(24);
				}

				// A dash is added only while the text grows to 4, 9, 14 or 19 characters, so
				// typing ABCD becomes ABCD- but deleting back to four characters adds nothing.
				if (s.length() > lastTextLength) {
					if (s.length() == 4 || s.length() == 9
							|| s.length() == 14 || s.length() == 19) {
						if (!s.toString().substring(s.length() - 1)
								.equals("-")) {
							codeInput.append("-");
						}
					}
				}
				lastTextLength = s.length();
			}
		});

		// A 20-character saved code is shown as five groups of four joined by dashes, and the
		// trailing dash from the loop is removed.
		if (regeditCode.length() == 20) {
			String code = "";
			for (int index = 0; index < 5; index++) {
				code += regeditCode.substring(index * 4, index * 4 + 4) + "-";
			}
			code = code.substring(0, code.length() - 1);
			codeInput.setText(code);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(context.getString(R.string.text_regedit));
		builder.setView(v);
		builder.setPositiveButton(
				context.getString(R.string.text_regedit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String codeStr = codeInput.getText().toString();
						// Removing the dashes gives back the plain code that checkRegedit and
						// saveRegedit work with.
						String[] array = codeStr.split("-");
						String regeditCode = "";
						for (int index = 0; index < array.length; index++) {
							regeditCode += array[index];
						}
						Log.i(tag, "regeditCode length = " + regeditCode.length());
						try {
							if (regeditCode.equals("")
									|| regeditCode == null) {
								Log
										.i(tag, "regeditCode is null");
								Toast.makeText(
										context,
										context
												.getString(R.string.text_regedit_fail),
										Toast.LENGTH_LONG).show();
							} else {
								String decrypCode = CryptoUtil
										.Decrypt(regeditCode);
								int state = checkRegedit(regeditCode,
										decrypCode);
								// On success the code and the encrypted serial are saved, which
								// makes the next launch pass the check in onCreate, and local data
								// is loaded at once.
								if (state == resultSuccess) {
									
									String serialCode = CryptoUtil
											.Encrypt(android.os.Build.SERIAL);
									saveRegedit(regeditCode, serialCode);

									initLocalData();

									Toast
											.makeText(
													context,
													context
															.getString(R.string.text_regedit_success),
													Toast.LENGTH_LONG).show();
								} else if (state == resultNetworkError) {
									Toast
											.makeText(
													context,
													context
															.getString(R.string.text_network_no_connect),
													Toast.LENGTH_LONG).show();
								} else if (state == resultFail) {
									Toast.makeText(
											context,
											context
													.getString(R.string.text_regedit_fail),
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		builder.create().show();
	}

	/**
	 * Result codes returned by checkRegedit and compared by both the dialog and
	 * verifyRegeditAsync.
	 */
	int resultSuccess = 0;
	int resultNetworkError = 1;
	int resultFail = 2;

	/**
	 * The code is valid when the server's getDevice answer equals the lowercase MD5 of the
	 * decrypted code; any exception is reported as a network error and any other answer as a
	 * failure.
	 */
	private int checkRegedit(String regeditCode, String decrypCode) {
		try {
			WebServiceClient webservice = new WebServiceClient(serverUrl,
					regeditCode);
			String tempCode = AppUtils.MD5(decrypCode).toLowerCase();
			String getState = webservice.getDevice();
			if (getState.equals(tempCode)) {
				return resultSuccess;
			}
		} catch (Exception e) {
			return resultNetworkError;
		}
		return resultFail;
	}

	private void saveRegedit(String regeditCode, String originCode) {
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, 0)
				.edit();
		editor.putString(regeditCodeKey, regeditCode);
		editor.putString(originCodeKey, originCode);
		editor.commit();
		// The same two values go into the softinfo file, one per line, where onCreate and the
		// registration dialog read the first line back; clearing writes two empty lines.
		String message = regeditCode + "\n" + originCode;
		AppUtils.writeFileString(softInfoPath, message);
	}

	public void onCtrlMode(View view) {
		TextView v = (TextView) view;
		// Flips the selected state each time the view is clicked.
		if (!v.isSelected()) {
			v.setSelected(true);
		} else {
			v.setSelected(false);
		}
	}

	public void onSelectRoom(View view) {
		showRoomPopup(view);
	}

	String[] roomNames;
	int[] roomIds;
	PopupWindow roomPopup;

	private void showRoomPopup(View v) {
		// Does nothing until loadRooms has filled roomNames, even an empty array.
		if (roomNames != null) {
			View roomView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.room_view, null);
			ListView list = (ListView) roomView
					.findViewById(R.id.list_room);
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item,
					roomNames));
			roomPopup = new PopupWindow(roomView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// A background drawable lets the popup be dismissed by outside touches and the back
			// key; the room icon shows the down arrow while open and the up arrow again on
			// dismiss.
			roomPopup.setBackgroundDrawable(new BitmapDrawable());			
			roomPopup.setFocusable(true);
			roomPopup.setTouchable(true);
			roomPopup.setOutsideTouchable(true);			
			roomPopup.setAnimationStyle(R.style.popmenu_anim_style);
			roomPopup
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							selectRoomView
									.setCompoundDrawablesWithIntrinsicBounds(0,
											R.drawable.room_up_icon, 0, 0);
						}
					});
			Log.i(tag, "width=" + roomView.getWidth() + ",,vWidth="
					+ v.getWidth());
			// Centres a popup of scaled width 200 under the anchor: if getWidth returns 200 and
			// the anchor is 120 wide, the offset is -(200-120)/2 = -40.
			int left = -(AppUtils.getWidth(context, 200) - v.getWidth()) / 2;
			roomPopup.showAsDropDown(v, left, 10);
			selectRoomView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.room_down_icon, 0, 0);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list position indexes the same parallel arrays built in loadRooms, so
					// the id and the name always match.
					currentAreaId = roomIds[position];
					showCurrentArea();
					selectRoomView.setText(roomNames[position]);
					roomPopup.dismiss();
				}
			});
		}
	}

	public void onMenuClick(View v) {
		// View ids come from the menu layout; exit uses the same back logic as the hardware key.
		switch (v.getId()) {
		case R.id.app_info:
			showAppInfoDialog();
			break;
		case R.id.app_update:
			showUpdateAppDialog();
			break;
		case R.id.app_exit:
			onKeyBack();
			break;
		default:
			break;
		}
	}

	private void showAppInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View v = LayoutInflater.from(context)
				.inflate(R.layout.app_info_view, null);
		TextView textVersion = (TextView) v.findViewById(R.id.textVersion);
		textVersion.setText(context.getString(R.string.text_appinfo_version,
				AppUtils.getVersion(context)));

		String regeditCode = getSharedPreferences(prefsName, 0).getString(
				regeditCodeKey, "");
		// The shared tap counter is reset so five taps on this dialog's image reveal the
		// registration code line, which starts hidden.
		logoClickCount = 0;
		regeditCodeView = (TextView) v.findViewById(R.id.regeditCode);
		regeditCodeView.setText(context.getString(
				R.string.text_appinfo_registration, regeditCode));
		regeditCodeView.setVisibility(View.GONE);

		ImageView imgView = (ImageView) v.findViewById(R.id.imageView1);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				logoClickCount++;
				if (logoClickCount >= 5) {
					regeditCodeView.setVisibility(View.VISIBLE);
				}
			}
		});

		builder.setView(v);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setPositiveButton(context.getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	int logoClickCount = 0;
	TextView regeditCodeView;

	/**
	 * Only constructs the update dialog; any exception while doing so is logged and the screen
	 * stays as it was.
	 */
	public void showUpdateAppDialog() {
		try {
			new UpdateAppDialog(context);
		} catch (Exception e) {
			Log.i(tag, "getDevice catch");
			e.printStackTrace();
		}
	}
}
