/*
 * Builds an air-conditioner panel for one named unit in one area, with mode, power, temperature
 * and wind-speed controls. The constructor loads the ordered airinfo rows of each control id into
 * settingsByCtrl and restores each mode's current row from the temperature stored in airctrl. Mode
 * constants double as those control ids, so currentMode picks both a row list and its slot in
 * currentIndexes. Clicks move the current row; sendCommand turns a row into a DeviceNetInfo for
 * ProviderRouter, and sendTemperature shows the row's name as the temperature and writes it back
 * to airctrl.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.HashMap;
import java.util.List;

import unnamed.DeviceNetInfo;
import unnamed.ProviderRouter;
import unnamed.AppUtils;
import unnamed.UiUpdater;

/**
 * 空调控制界面
 */
public class AirControlView extends LinearLayout implements UiUpdater {
	private String logTag = "AirControlView";
	
	// 空调控制界面自身数据
	Context context;// 全局上下文
	View rootView;// 空调控制界面的根控件
	LinearLayout windLayout;// 风速切换布局
	TextView statusText;
	TextView temperatureText;// 温度显示文本框
	Button coolBtn;// 制冷按钮
	Button heatBtn;// 制热按钮
	Button fanBtn;// 送风按钮
	Button dryBtn;// 抽湿按钮
	Button autoBtn;// 空调自动按钮
	ImageView openImg;// 开机按钮
	ImageView closeImg;// 关机按钮
	Button autoWindBtn;// 自动风速按钮
	Button highWindBtn;// 高风速按钮
	Button middleWindBtn;// 中风速按钮
	Button lowWindBtn;// 低风速按钮

	/**
	 * Each row holds name, subnet, devid, dtype, object1, object2, remarks at indices 0 to 6: the
	 * name is shown as the temperature, remarks is the wind label, and indices 1 to 5 are parsed
	 * as command numbers.
	 */
	HashMap<Integer, List<String[]>> settingsByCtrl = new HashMap<Integer, List<String[]>>();// 按控制类型存放的空调控制数据
	// 定义当前模式
	final int typeCool = 1;
	/**
	 * These values are also the ctrlid keys of settingsByCtrl and indices into currentIndexes,
	 * e.g. typeHeat = 2 reads settingsByCtrl.get(2) and currentIndexes[2].
	 */
	final int typeHeat = 2;
	final int typeFan = 3;
	final int typeDry = 4;
	final int typeAuto = 5;
	final int typeOn = 6;
	final int typeOff = 7;

	int currentMode = typeCool; // 当前空调处于什么状态，1~7分别表示制冷，制热，送风，抽湿，空调自动，开机，关机

	// 定义风速类型
	final int windAuto = 1;
	/**
	 * In setWindMode values 1 to 4 select the remarks labels 自动, 高风, 中风 and 低风, and in fan mode
	 * the value minus one is used directly as the row index.
	 */
	final int windHigh = 2;
	final int windMiddle = 3;
	final int windLow = 4;

	/**
	 * Taken from the first control row; updateWindVisibility shows the wind selector only when
	 * this is 3.
	 */
	int airType;
	int airId = 1;// 空调编号
	int areaId = 1;// 空调所在放映厅编号，默认为一号放映厅
	/**
	 * Sized one more than the number of stored temperatures so slots 1 to n line up with ctrlids 1
	 * to n; slot 0 is never filled and stays null, and each other value is a row position in that
	 * ctrlid's list.
	 */
	Integer[] currentIndexes;// 存放每个模式的当前索引值

	/**
	 * @param context
	 *            全局上下文对象
	 * @param areaId
	 *            放映厅号
	 */
	public AirControlView(Context context, String airName, int areaId) {
		super(context);
		this.context = context;
		// 转义单引号，避免拼接SQL时出错
		String safeName = airName == null ? null : airName.replace("'", "''");
		String sql = "select airctrl.ctrlid,airname.airtype,airctrl.airid,airctrl.areaid from airctrl,airname where airctrl.airid=airname.airid and airname.airname='"
				+ safeName + "' and airctrl.areaid=" + areaId;
		Log.i(logTag, "sql = " + sql);
		List<String[]> listCtrlId = SmartApplication.database.getArrayData(sql);
		List<String[]> tempList;
		int cid;
		// One airinfo query per control id; order by t.id fixes the row order that temperature
		// stepping and fan-mode wind selection depend on.
		for (String[] ss : listCtrlId) {
			cid = Integer.parseInt(ss[0]);
			sql="select t.name,t.subnet,t.devid,t.dtype,t.object1,t.object2,t.remarks from(select * from airinfo as i,airname as n where i.airid=n.airid and n.airname='"
					+ safeName + "' and i.areaId=" + areaId + ") as t where t.ctrlid="+cid+" order by t.id";
			tempList = SmartApplication.database.getArrayData(sql);
			settingsByCtrl.put(cid, tempList);
		}

		// Type, id and area come from the first control row, so at least one airctrl row must
		// match the name and area.
		airType = Integer.parseInt(listCtrlId.get(0)[1]);
		airId = Integer.parseInt(listCtrlId.get(0)[2]);// 获取空调编号
		this.areaId = Integer.parseInt(listCtrlId.get(0)[3]);// 获取放映厅编号

		// 查询所有的模式的当前值
		sql = "select temperature from airctrl where airid=" + airId
				+ " and areaId=" + this.areaId;
		// The n-th stored temperature is matched against settingsByCtrl key n, so ctrlids are
		// taken to run 1, 2, 3 and so on in the order this query returns them; a missing key fails
		// with a NullPointerException on size().
		List<String> tempArray=SmartApplication.database.getStringData(sql);
		currentIndexes = new Integer[tempArray.size()+1];
		int n = 1;
		for (String str : tempArray) {
			// If no row name equals the stored temperature the mode starts at row 0; e.g. stored
			// 26 with key 1 rows named 24, 25, 26 gives currentIndexes[1] = 2.
			currentIndexes[n] = 0;
			for(int i=0;i<settingsByCtrl.get(n).size();i++){
				if(str.equals(settingsByCtrl.get(n).get(i)[0])){
					currentIndexes[n] = i;
					break;
				}
			}
			
			Log.i(logTag,"currentItem[n]="+currentIndexes[n]);
			n++;
		}

		//
		// 空调控制界面中各控件的绑定,初始化
		//
		if (rootView == null)
			rootView = LayoutInflater.from(this.context).inflate(
					R.layout.air_contral_view, null);
		windLayout = (LinearLayout) rootView.findViewById(R.id.linear_wind);
		temperatureText = (TextView) rootView.findViewById(R.id.textTemperature);
		ImageView mImgUp = (ImageView) rootView.findViewById(R.id.img_up);
		ImageView mImgDown = (ImageView) rootView.findViewById(R.id.img_down);
		coolBtn = (Button) rootView.findViewById(R.id.btn_cool);
		heatBtn = (Button) rootView.findViewById(R.id.btn_heat);
		fanBtn = (Button) rootView.findViewById(R.id.btn_fan);
		dryBtn = (Button) rootView.findViewById(R.id.btn_dry);
		autoBtn = (Button) rootView.findViewById(R.id.btn_auto);
		openImg = (ImageView) rootView.findViewById(R.id.btn_open);
		closeImg = (ImageView) rootView.findViewById(R.id.btn_close);
		autoWindBtn = (Button) rootView.findViewById(R.id.btn_auto_wind);
		highWindBtn = (Button) rootView.findViewById(R.id.btn_high_wind);
		middleWindBtn = (Button) rootView.findViewById(R.id.btn_middle_wind);
		lowWindBtn = (Button) rootView.findViewById(R.id.btn_low_wind);

		mImgUp.setOnClickListener(clickListener);
		mImgDown.setOnClickListener(clickListener);
		coolBtn.setOnClickListener(clickListener);
		heatBtn.setOnClickListener(clickListener);
		fanBtn.setOnClickListener(clickListener);
		dryBtn.setOnClickListener(clickListener);
		autoBtn.setOnClickListener(clickListener);
		openImg.setOnClickListener(clickListener);
		closeImg.setOnClickListener(clickListener);
		autoWindBtn.setOnClickListener(clickListener);
		highWindBtn.setOnClickListener(clickListener);
		middleWindBtn.setOnClickListener(clickListener);
		lowWindBtn.setOnClickListener(clickListener);
		addView(rootView);
		updateUI();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_up:
				// Steps are ignored in fan and off modes; otherwise the step may already send a
				// command, and sendTemperature then sends the current row again, shows its name
				// and stores it.
				if (currentMode != typeFan && currentMode != typeOff) {
					raiseTemperature();
					sendTemperature();
				}
				break;
			case R.id.img_down:
				if (currentMode != typeFan && currentMode != typeOff) {
					lowerTemperature();
					sendTemperature();
				}
				break;
			case R.id.btn_cool:// 制冷模式
				currentMode = typeCool;
				// Cool, heat and auto only redraw the wind row and send when the mode has rows;
				// with none, the mode changes locally and nothing is sent.
				if (settingsByCtrl.get(currentMode).size() > 0) {
					updateWindVisibility(airType);
				}
				refreshModeButtons();
				Log.i(logTag,
						"di.size = " + settingsByCtrl.get(typeCool).size());
				break;
			case R.id.btn_heat:// 制热模式
				currentMode = typeHeat;
				Log.i(logTag,
						"di.size = " + settingsByCtrl.get(typeHeat).size());
				if (settingsByCtrl.get(currentMode).size() > 0) {
					updateWindVisibility(airType);
				}
				refreshModeButtons();
				break;
			case R.id.btn_fan:// 送风模式
				Log.i(logTag, "di.size = " + settingsByCtrl.get(typeFan).size());
				currentMode = typeFan;
				// Fan mode only shows the wind selector; nothing is sent until a wind button is
				// pressed.
				windLayout.setVisibility(VISIBLE);
				refreshModeButtons();
				break;
			case R.id.btn_dry:// 抽湿模式
				Log.i(logTag, "di.size = " + settingsByCtrl.get(typeDry).size());
				currentMode = typeDry;
				// Dry sends its current row when it has rows but always hides the wind selector.
				if (settingsByCtrl.get(currentMode).size() > 0) {
					sendTemperature();
				}
				windLayout.setVisibility(INVISIBLE);
				refreshModeButtons();
				break;
			case R.id.btn_auto:// 空调自动模式
				Log.i(logTag, "di.size = " + settingsByCtrl.get(typeAuto).size());
				currentMode = typeAuto;
				if (settingsByCtrl.get(currentMode).size() > 0) {
					updateWindVisibility(airType);
				}
				refreshModeButtons();
				break;
			case R.id.btn_open:// 开机按钮
				Log.i(logTag, "di.size = " + settingsByCtrl.get(typeOn).size());
				windLayout.setVisibility(INVISIBLE);
				// 点击开机时将切换到制冷模式
				if (AppUtils.isAirOn) {// 如果空调处于开机状态
					currentMode = typeOff;
					// Power-off always uses row 0 of the off list.
					sendCommand(currentMode,0);
				} else {// 处于关机状态
					currentMode = typeOn;
					// Power-on sends row 0 of the on list, then switches to cool and sends cool's
					// current row, so cool's stored temperature is applied right after power-on.
					sendCommand(currentMode,0);
					currentMode = typeCool;
					sendTemperature();
				}
				break;
			case R.id.btn_close:// 关机按钮
				windLayout.setVisibility(INVISIBLE);
				currentMode = typeOff;
				sendCommand(currentMode,0);
				break;
			// 风速相关处理
			case R.id.btn_auto_wind:
				setWindMode(windAuto);
				break;
			case R.id.btn_high_wind:
				setWindMode(windHigh);
				break;
			case R.id.btn_middle_wind:
				setWindMode(windMiddle);
				break;
			case R.id.btn_low_wind:
				setWindMode(windLow);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 当前状态值刷新
	 */
	private void refreshModeButtons() {
		// Selection state only; nothing is sent from here.
		coolBtn.setSelected(false);
		heatBtn.setSelected(false);
		fanBtn.setSelected(false);
		dryBtn.setSelected(false);
		autoBtn.setSelected(false);
		switch (currentMode) {
		case typeCool:
			coolBtn.setSelected(true);
			break;
		case typeHeat:
			heatBtn.setSelected(true);
			break;
		case typeFan:
			fanBtn.setSelected(true);
			break;
		case typeDry:
			dryBtn.setSelected(true);
			break;
		case typeAuto:
			autoBtn.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 当前风速切换状态刷新
	 */
	private void refreshWindButtons(int windType) {
		autoWindBtn.setSelected(false);
		highWindBtn.setSelected(false);
		middleWindBtn.setSelected(false);
		lowWindBtn.setSelected(false);
		switch (windType) {
		case windAuto:
			autoWindBtn.setSelected(true);
			break;
		case windHigh:
			highWindBtn.setSelected(true);
			break;
		case windMiddle:
			middleWindBtn.setSelected(true);
			break;
		case windLow:
			lowWindBtn.setSelected(true);
			break;
		default:
			break;
		}

	}

	/**
	 * 升高温度
	 */
	private void raiseTemperature() {
		// Rows of one mode are grouped by wind label, so stepping moves to the next row only while
		// the remarks label stays the same; e.g. rows 24/低风, 25/低风, 24/高风 at index 1: row 2 is
		// labelled 高风, so the index stays 1 and nothing is sent.
		int nextIndex = currentIndexes[currentMode] + 1;
		// 判断是是否超出索引范围
		if (nextIndex < settingsByCtrl.get(currentMode).size() && settingsByCtrl.get(currentMode).size() > 0) {
			String name = settingsByCtrl.get(currentMode).get(
					currentIndexes[currentMode])[6];
			String tempName = settingsByCtrl.get(currentMode).get(nextIndex)[6];
			if (name.equals(tempName)) {
				currentIndexes[currentMode] = nextIndex;
				sendCommand(currentMode,currentIndexes[currentMode]);
			}
		}
	}

	/**
	 * 降低温度
	 */
	private void lowerTemperature() {
		// Mirror of raiseTemperature: stops at row 0 or where the label changes, e.g. index 0
		// gives -1 and nothing changes.
		int nextIndex = currentIndexes[currentMode] -1;
		// 判断是是否超出索引范围
		if (nextIndex>=0 && settingsByCtrl.get(currentMode).size() > 0) {
			String name = settingsByCtrl.get(currentMode).get(
					currentIndexes[currentMode])[6];
			String tempName = settingsByCtrl.get(currentMode).get(nextIndex)[6];
			if (name.equals(tempName)) {
				currentIndexes[currentMode] = nextIndex;
				Log.i(logTag, "reduceTemperature");
				sendCommand(currentMode,currentIndexes[currentMode]);
			}
		}
	}

	/**
	 * 发送当前模式所有的信息
	 */
	private void sendTemperature() {
		// With no rows for the mode, the text already on screen is kept and written back for that
		// mode.
		String temp = temperatureText.getText().toString();
		Log.i(logTag, "currentId=" + currentIndexes[currentMode]
				+ ",,currentType=" + currentMode);
		if (settingsByCtrl.get(currentMode).size() > 0) {
			temp = settingsByCtrl.get(currentMode).get(currentIndexes[currentMode])[0];
			sendCommand(currentMode, currentIndexes[currentMode]);
		}
		temperatureText.setText(temp);
		// Stored per ctrlid, air and area; the constructor reads this column back to pick each
		// mode's starting row.
		String sql = "update airctrl set temperature='" + temp
				+ "' where ctrlid=" + currentMode + " and airid=" + airId
				+ " and areaId=" + areaId;
		SmartApplication.database.execSQL(sql);
	}

	/**
	 * 切换风速：送风模式直接按风速发送，其余模式查找同温度下对应风速的项
	 */
	private void setWindMode(int mode) {
		refreshWindButtons(mode);
		// Fan rows are indexed directly by wind value minus one, e.g. windMiddle = 3 sends row 2,
		// and the current index is left unchanged.
		if (settingsByCtrl.get(currentMode).size() > 0) {
			if(currentMode==typeFan){
				sendCommand(currentMode, mode-1);
				return;
			}
			// Other modes keep the current temperature and take the first row with that name and
			// the chosen wind label; e.g. at 25 with 低风 chosen, the row named 25 labelled 低风
			// becomes current.
			String temp = settingsByCtrl.get(currentMode).get(currentIndexes[currentMode])[0];
			List<String[]> list = settingsByCtrl.get(currentMode);
			int cur = 0;
			for(String[] arr:list){
				String tempName = arr[6];
				String tempTem=arr[0];
				if (mode==windAuto && tempName.equals("自动") && temp.equals(tempTem)) {
					currentIndexes[currentMode]=cur;
					break;
				}else if (mode==windHigh && tempName.equals("高风") && temp.equals(tempTem)) {
					currentIndexes[currentMode]=cur;
					break;
				}else if (mode==windMiddle && tempName.equals("中风") && temp.equals(tempTem)) {
					currentIndexes[currentMode]=cur;
					break;
				}else if (mode==windLow && tempName.equals("低风") && temp.equals(tempTem)) {
					currentIndexes[currentMode]=cur;
					break;
				}
				cur++;
			}
			// If no row matched, the index is unchanged and the current row is sent again.
			sendCommand(currentMode, currentIndexes[currentMode]);
		}
	}

	/**
	 * @param type
	 *            空调类型
	 */
	private void updateWindVisibility(int type) {
		// Every call, whatever the type, ends by sending and storing the current mode's row.
		if (type == 3)
			windLayout.setVisibility(VISIBLE);
		else
			windLayout.setVisibility(INVISIBLE);
		sendTemperature();
	}

	/**
	 * @param ctype
	 *            空调的控制类型常量
	 * @param index
	 *            索引值
	 */
	private void sendCommand(int ctype, int index) {
		// Columns 1 to 5 of the chosen row become network id, device id, device type and two
		// control values; any exception, such as a missing ctrlid key, an index past the list or a
		// non-numeric column, is caught and ignored, so the command is simply not sent.
		try{
		int netId = 0;
		int devId = 0;
		int dType = 0;
		int control1 = 0;
		int control2 = 0;
		netId = Integer.parseInt(settingsByCtrl.get(ctype).get(index)[1]);
		devId = Integer.parseInt(settingsByCtrl.get(ctype).get(index)[2]);
		dType = Integer.parseInt(settingsByCtrl.get(ctype).get(index)[3]);
		control1 = Integer.parseInt(settingsByCtrl.get(ctype).get(index)[4]);
		control2 = Integer.parseInt(settingsByCtrl.get(ctype).get(index)[5]);
		ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(
					new DeviceNetInfo(netId, devId, dType,
							control1, control2));
		}catch(Exception e){
			
		}
	}

	/**
	 * 刷新开关机状态图片
	 */
	@Override
	public void updateUI() {
		// Only the power image is refreshed, from the shared AppUtils.isAirOn flag; this view
		// never changes that flag.
		boolean isOpen=AppUtils.isAirOn;
		AppUtils.updateUI(openImg, isOpen);
	}

}
