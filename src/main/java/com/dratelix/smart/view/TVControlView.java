/*
 * Builds the set-top box panel for one area. The constructor loads the tv, tvshowname and
 * tvsatellite rows for areaId, links each box and satellite button to its matching row, fills the
 * program grid and opens on the box page. The tabs switch pages. A box button sends one stored
 * command, while a program or satellite item loads its command list from tvshowdata or
 * tvsatellitedata and sends it on a worker thread. isOpen is refreshed by updateUI from cDevice
 * and decides whether the power button sends its own command or the next one.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.List;

import unnamed.AppUtils;
import unnamed.DeviceNetInfo;
import unnamed.LabelGridAdapter;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * 机顶盒控制界面（产品1）：机顶盒按钮、节目列表和卫星菜单三个页面
 */
public class TVControlView extends LinearLayout implements UiUpdater {
	Context context;
	View rootView;
	Button btnBox;
	Button btnShow;
	Button btnSatellite;
	LinearLayout boxLayout;
	GridView showGrid;
	LinearLayout satelliteLayout;
	/**
	 * Every query here filters on this area, passed as the areaid argument.
	 */
	int areaId;
	/**
	 * Only updateUI sets this, and commandIndex reads it when the power button is pressed.
	 */
	boolean isOpen = false;

	// tv表的行：cotrltype,subnet,devid,dtype,object1,object2；cotrltype与按钮ID名的后缀相同
	List<String[]> tvRows;
	// tvshowname表的行：showid,listname
	List<String[]> showRows;
	// tvsatellite表的行：satelliteid,tvname；tvname与按钮ID名的后缀相同
	List<String[]> satelliteRows;

	/**
	 * Runs in parallel with the hdl_tv_btn arrays: index i holds the view and the command of the
	 * i-th entry.
	 */
	View[] tvBoxButtons;
	DeviceNetInfo[] tvBoxCmds;// 机顶盒各按钮的命令，无对应行时为null
	/**
	 * Runs in parallel with the hdl_satellite_btn arrays in the same way as the box arrays.
	 */
	View[] satelliteButtons;
	String[] satelliteIds;// 卫星菜单各按钮对应的satelliteid，无对应行时为null

	public TVControlView(Context context, int areaId) {
		super(context);
		this.context = context;
		this.areaId = areaId;
		// Inflated with no parent and added to this view only at the end of the constructor.
		rootView = LayoutInflater.from(context).inflate(R.layout.tv_control_view, null);

		btnBox = (Button) rootView.findViewById(R.id.btn_box);
		btnShow = (Button) rootView.findViewById(R.id.btn_show);
		btnSatellite = (Button) rootView.findViewById(R.id.btn_satellite);
		btnBox.setOnClickListener(tabClickListener);
		btnShow.setOnClickListener(tabClickListener);
		btnSatellite.setOnClickListener(tabClickListener);
		boxLayout = (LinearLayout) rootView.findViewById(R.id.gv_box);
		showGrid = (GridView) rootView.findViewById(R.id.gv_show);
		satelliteLayout = (LinearLayout) rootView.findViewById(R.id.gv_satellite);

		String area = String.valueOf(areaId);
		// These rows are read once, so later changes to these tables show only in a new instance.
		tvRows = SmartApplication.database.getArrayData("select cotrltype,subnet,devid,dtype,object1,object2 from tv where areaid=?", area);
		showRows = SmartApplication.database.getArrayData("select showid,listname from tvshowname where areaid=?", area);
		satelliteRows = SmartApplication.database.getArrayData("select satelliteid,tvname from tvsatellite where areaid=?", area);

		// Both pages must contain a ScrollLayoutTest and a pageControl view, and each starts on
		// screen 0.
		bindPageControl(boxLayout);
		bindPageControl(satelliteLayout);
		// Must run after the queries above, because the buttons are matched against tvRows and
		// satelliteRows.
		initTvBoxButtons();
		initSatelliteButtons();

		// Names are built in row order, so grid position i maps back to showRows.get(i), which
		// showItemListener relies on.
		String[] showNames = new String[showRows.size()];
		for (int i = 0; i < showRows.size(); i++) {
			showNames[i] = showRows.get(i)[1];
		}
		showGrid.setAdapter(new LabelGridAdapter(context, showNames, false));
		showGrid.setOnItemClickListener(showItemListener);

		displayBox();
		addView(rootView);
		// Sets the power button's look from the stored state at once.
		updateUI();
	}

	private void bindPageControl(LinearLayout v) {
		ScrollLayout scrollLayout = (ScrollLayout) v.findViewById(R.id.ScrollLayoutTest);
		PageControlView pageControl = (PageControlView) v.findViewById(R.id.pageControl);
		scrollLayout.setToScreen(0);
		pageControl.setAttribute(2);
		pageControl.bindScrollViewGroup(scrollLayout);
	}

	/**
	 * Finds each button by its id name from hdl_tv_btn_id, labels it from hdl_tv_btn, and links it
	 * to the first tv row whose cotrltype equals the id name without its first four characters, so
	 * "btn_open" gives "open". hdl_tv_btn_id needs at least as many entries as hdl_tv_btn, and
	 * every name must resolve to a view in boxLayout, or setting the listener throws. A button
	 * with no matching row keeps a null command and does nothing when pressed.
	 */
	private void initTvBoxButtons() {
		String pkName = context.getApplicationInfo().packageName;
		String[] arrStr = context.getResources().getStringArray(R.array.hdl_tv_btn);
		String[] arrId = AppUtils.arrayString(context, R.array.hdl_tv_btn_id);
		tvBoxButtons = new View[arrStr.length];
		tvBoxCmds = new DeviceNetInfo[arrStr.length];
		for (int i = 0; i < arrStr.length; i++) {
			tvBoxButtons[i] = boxLayout.findViewById(context.getResources()
					.getIdentifier(arrId[i], "id", pkName));
			// Only Button views get a label; other views still get the listener and a command.
			if (tvBoxButtons[i] instanceof Button) {
				((Button) tvBoxButtons[i]).setText(AppUtils.getString(context, arrStr[i]));
			}
			tvBoxButtons[i].setOnClickListener(tvBoxClickListener);
			String cmd = arrId[i].substring(4);
			for (String[] row : tvRows) {
				if (cmd.equals(row[0])) {
					// Columns 1 to 5 must parse as integers, or the constructor throws
					// NumberFormatException.
					tvBoxCmds[i] = new DeviceNetInfo(Integer.parseInt(row[1]),
							Integer.parseInt(row[2]), Integer.parseInt(row[3]),
							Integer.parseInt(row[4]), Integer.parseInt(row[5]));
					break;
				}
			}
		}
	}

	/**
	 * Uses the same scheme as initTvBoxButtons, but matches the suffix against tvname in column 1
	 * and keeps only the satelliteid, whose command list is read on each press.
	 */
	private void initSatelliteButtons() {
		String pkName = context.getApplicationInfo().packageName;
		String[] arrStr = context.getResources().getStringArray(R.array.hdl_satellite_btn);
		String[] arrId = AppUtils.arrayString(context, R.array.hdl_satellite_btn_id);
		satelliteButtons = new View[arrStr.length];
		satelliteIds = new String[arrStr.length];
		for (int i = 0; i < arrStr.length; i++) {
			satelliteButtons[i] = satelliteLayout.findViewById(context.getResources()
					.getIdentifier(arrId[i], "id", pkName));
			if (satelliteButtons[i] instanceof Button) {
				((Button) satelliteButtons[i]).setText(AppUtils.getString(context, arrStr[i]));
			}
			satelliteButtons[i].setOnClickListener(satelliteClickListener);
			String cmd = arrId[i].substring(4);
			for (String[] row : satelliteRows) {
				if (cmd.equals(row[1])) {
					satelliteIds[i] = row[0];
					break;
				}
			}
		}
	}

	/**
	 * The three display methods keep exactly one page visible and only its tab selected.
	 */
	public void displayBox() {
		boxLayout.setVisibility(VISIBLE);
		showGrid.setVisibility(GONE);
		satelliteLayout.setVisibility(GONE);
		btnBox.setSelected(true);
		btnShow.setSelected(false);
		btnSatellite.setSelected(false);
	}

	public void displayShow() {
		boxLayout.setVisibility(GONE);
		showGrid.setVisibility(VISIBLE);
		satelliteLayout.setVisibility(GONE);
		btnBox.setSelected(false);
		btnShow.setSelected(true);
		btnSatellite.setSelected(false);
	}

	public void displaySatellite() {
		boxLayout.setVisibility(GONE);
		showGrid.setVisibility(GONE);
		satelliteLayout.setVisibility(VISIBLE);
		btnBox.setSelected(false);
		btnShow.setSelected(false);
		btnSatellite.setSelected(true);
	}

	/**
	 * Acts on whichever tab view was clicked and ignores any other view.
	 */
	OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBox) {
				displayBox();
			} else if (v == btnShow) {
				displayShow();
			} else if (v == btnSatellite) {
				displaySatellite();
			}
		}
	};

	/**
	 * 开关机按钮：关机状态发送自身命令，开机状态发送下一项（关机）的命令
	 */
	private int commandIndex(View[] views, View v, int n) {
		// For example, if btn_open sits at n = 3 and isOpen is true, index 4 is used. If btn_open
		// is the last entry, n is kept so the index stays in range.
		if (v.getId() == R.id.btn_open && isOpen && n + 1 < views.length) {
			return n + 1;
		}
		return n;
	}

	OnClickListener tvBoxClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A linear search finds the pressed view, and its index picks the command from the
			// parallel array.
			for (int n = 0; n < tvBoxButtons.length; n++) {
				if (v == tvBoxButtons[n]) {
					DeviceNetInfo cmd = tvBoxCmds[commandIndex(tvBoxButtons, v, n)];
					if (cmd != null) {
						// Sent on the calling UI thread, unlike the program and satellite
						// sequences.
						ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(cmd);
					}
					break;
				}
			}
		}
	};

	OnClickListener satelliteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int n = 0; n < satelliteButtons.length; n++) {
				if (v == satelliteButtons[n]) {
					// When the power is on, pressing power uses the next entry's satelliteid, the
					// same rule as for the box buttons.
					String id = satelliteIds[commandIndex(satelliteButtons, v, n)];
					if (id != null) {
						sendSequence("select subnet,devid,dtype,object1,object2,delay_time from tvsatellitedata where tvid=? and areaid=?", id);
					}
					break;
				}
			}
		}
	};

	AdapterView.OnItemClickListener showItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position equals the showRows index because the names were built in that order, and
			// column 0 is the showid passed as tvid.
			sendSequence("select subnet,devid,dtype,object1,object2,delay_time from tvshowdata where tvid=? and areaid=?",
					showRows.get(position)[0]);
		}
	};

	/**
	 * 在后台线程中依次发送一组命令，每条命令之后等待其delay_time（毫秒）
	 */
	private void sendSequence(String sql, String tvId) {
		// The query runs on the calling thread, and only sending and waiting move to the worker,
		// so the UI thread never sleeps. The sql needs the tvid and areaid placeholders in that
		// order.
		final List<String[]> rows = SmartApplication.database.getArrayData(sql, tvId, String.valueOf(areaId));
		// Each call starts its own thread, so two quick taps can interleave their commands.
		new Thread() {
			public void run() {
				for (String[] row : rows) {
					// Any failure in a row, such as a field that is not a number, skips the rest
					// of that row, its delay included, and the loop moves on to the next row.
					try {
						ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(
								new DeviceNetInfo(Integer.parseInt(row[0]), Integer.parseInt(row[1]),
										Integer.parseInt(row[2]), Integer.parseInt(row[3]),
										Integer.parseInt(row[4])));
						// delay_time is clamped at 0 because Thread.sleep throws on a negative
						// value, so -5 sleeps 0 ms.
						Thread.sleep(Math.max(0, Integer.parseInt(row[5])));
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 刷新开关机状态：机顶盒图标名含open即为开机
	 */
	@Override
	public void updateUI() {
		// Only the first row with cid 1 counts, and no row or a null iconname means the box is
		// off.
		List<String[]> list = SmartApplication.database.getArrayData("select iconname from cDevice where cid=1 and areaid=?",
				String.valueOf(areaId));
		isOpen = list.size() > 0 && list.get(0)[0] != null && list.get(0)[0].contains("open");
		// Each page has its own btn_open, so both are refreshed.
		AppUtils.updateUI(boxLayout.findViewById(R.id.btn_open), isOpen);
		AppUtils.updateUI(satelliteLayout.findViewById(R.id.btn_open), isOpen);
	}
}
