/*
 * Base form shared by the device screens. It binds every row and button of one layout, fills them
 * from defaults or from the shared edit device, and shows only the rows the registration mode
 * needs. onCreate fixes the order: layout, restore of the edit device, action type from the
 * intent, device manager, view binding, filling, then the subclass's listeners. Action type 1
 * fills defaults for a new device and stored values otherwise; 2 and 3 always show stored values.
 * Every pause writes the edit device back to preferences.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.List;

import unnamed.ImageUtils;

/**
 * Shared device form. Subclasses attach their handlers in setupListeners. Visible rows
 * follow the registration mode: 0 and 2 show the DDNS address and marker, and 1 shows the IP and
 * port.
 */
public abstract class DeviceInfoActivity extends DeviceBaseActivity
{
	/**
	 * Static flag read by DeviceListActivity.onStart; when it is true the list finishes with
	 * RESULT_OK and clears it.
	 */
	public static boolean	finishOnStart	= false;
	protected EditText		nameInput;
	protected EditText		ipInput;
	protected EditText		ddnsAddressInput;
	protected EditText		ddnsMarkerInput;
	protected EditText		portInput;
	protected EditText		userNameInput;
	protected EditText		passwordInput;
	protected EditText		channelCountInput;
	protected EditText		ipChannelCountInput;

	protected RelativeLayout rootLayout;

	protected TableRow		ipRow;
	protected TableRow		ddnsAddressRow;
	protected TableRow		ddnsMarkerRow;
	protected TableRow		portRow;
	protected TextView		ipLabel;
	protected TextView		ddnsAddressLabel;
	protected TextView		ddnsMarkerLabel;
	protected TextView		portLabel;

	protected LinearLayout	regModeLayout;
	protected TextView		regModeText;
	protected ImageView		regModeIcon;
	protected ImageView		regModeArrow;
	protected ImageView		nameIcon;
	protected ImageView		ipIcon;
	protected ImageView		ddnsAddressIcon;
	protected ImageView		ddnsMarkerIcon;
	protected ImageView		portIcon;
	protected ImageView		userNameIcon;
	protected ImageView		passwordIcon;
	protected ImageView		channelCountIcon;
	protected Button		cancelButton;
	protected Button		saveButton;
	protected Button		bottomButton;
	protected View			progressView;
	protected TextView		errorText;

	protected DeviceManager	deviceManager;
	/**
	 * Replaced in onCreate by the "device_action_key" extra, which itself defaults to 1. The list
	 * screen sends 1 for add and 2 for view, and the edit screen sends 3.
	 */
	protected int			actionType		= 1;

	private void bindViews()
	{
		// Must run after setContentView, since each findViewById below looks in the current
		// layout; the two nav buttons come from the base activity.
		this.cancelButton = getLeftButton();
		this.saveButton = getRightButton();
		this.cancelButton.setBackgroundResource(R.drawable.nav_back);
		// 保存按钮背景随操作类型变化
		switch (getActionType())
		{
			// Action types other than 1 to 3 keep whatever background the save button already had.
			case 1:
				this.saveButton.setBackgroundResource(R.drawable.nav_save);
				break;
			case 2:
			case 3:
				this.saveButton.setBackgroundResource(R.drawable.nav_edit);
				break;
		}

		this.nameInput = (EditText) this.findViewById(R.id.deviceinfo_name_input);// 名字
		this.nameIcon = (ImageView) this.findViewById(R.id.deviceinfo_name_icon);
		this.regModeLayout = (LinearLayout) this.findViewById(R.id.deviceinfo_type_layout);
		this.regModeText = (TextView) this.findViewById(R.id.deviceinfo_type_input);// 注册方式
		this.regModeIcon = (ImageView) this.findViewById(R.id.deviceinfo_type_icon);
		this.regModeArrow = (ImageView) this.findViewById(R.id.deviceinfo_type_arrow);

		this.ipRow = (TableRow) this.findViewById(R.id.deviceinfo_address_tablerow);
		this.ipLabel = (TextView) this.findViewById(R.id.deviceinfo_address_label);
		this.ipInput = (EditText) this.findViewById(R.id.deviceinfo_address_input);// IP地址
		this.ipIcon = (ImageView) this.findViewById(R.id.deviceinfo_address_icon);

		// ddns地址
		this.ddnsAddressRow = (TableRow) this.findViewById(R.id.deviceinfo_ddnsaddress_tablerow);
		this.ddnsAddressLabel = (TextView) this.findViewById(R.id.deviceinfo_ddnsaddress_label);
		this.ddnsAddressInput = (EditText) this.findViewById(R.id.deviceinfo_ddnsaddress_input);
		this.ddnsAddressIcon = (ImageView) this.findViewById(R.id.deviceinfo_ddnsaddress_icon);

		// ddns域名
		this.ddnsMarkerRow = (TableRow) this.findViewById(R.id.deviceinfo_ddnsmarker_tablerow);
		this.ddnsMarkerLabel = (TextView) this.findViewById(R.id.deviceinfo_ddnsmarker_label);
		this.ddnsMarkerInput = (EditText) this.findViewById(R.id.deviceinfo_ddnsmarker_input);
		this.ddnsMarkerIcon = (ImageView) this.findViewById(R.id.deviceinfo_ddnsmarker_icon);

		this.portRow = (TableRow) this.findViewById(R.id.deviceinfo_port_tablerow);
		this.portLabel = (TextView) this.findViewById(R.id.deviceinfo_port_label);
		this.portInput = (EditText) this.findViewById(R.id.deviceinfo_port_input);// 端口号
		this.portIcon = (ImageView) this.findViewById(R.id.deviceinfo_port_icon);

		this.userNameInput = (EditText) this.findViewById(R.id.deviceinfo_username_input);// 用户名称
		this.userNameIcon = (ImageView) this.findViewById(R.id.deviceinfo_username_icon);
		this.passwordInput = (EditText) this.findViewById(R.id.deviceinfo_password_input);// 密码
		this.passwordIcon = (ImageView) this.findViewById(R.id.deviceinfo_password_icon);

		// Only channelCountInput is filled later; ipChannelCountInput is bound but nothing here
		// writes to it.
		this.channelCountInput = (EditText) this.findViewById(R.id.deviceinfo_channelcount_input);// 通道总路数
		this.ipChannelCountInput = (EditText) this.findViewById(R.id.deviceinfo_ipchannelcount_input);
		this.channelCountIcon = (ImageView) this.findViewById(R.id.deviceinfo_channelcount_icon);

		rootLayout = (RelativeLayout)this.findViewById(R.id.deviceinfo_layout);

		this.bottomButton = (Button) this.findViewById(R.id.deviceinfo_bottom_button);
		this.progressView = this.findViewById(R.id.deviceinfo_progress);
		this.errorText = (TextView) this.findViewById(R.id.deviceinfo_error_text);
	};

	protected abstract void setupListeners();

	protected int getActionType()
	{
		return actionType;
	}

	private void setActionType(int type)
	{
		actionType = type;
	}

	/**
	 * Any type other than 1 to 3 fills nothing, but the carets are still moved.
	 */
	private void setupFields(int type)
	{
		switch (type)
		{
			case 1:
				if (isNewDevice())
				{
					fillNewDeviceDefaults();// 添加默认界面
				}
				else
				{
					fillExistingDeviceFields();
				}
				break;
			case 2:
			case 3:
				fillExistingDeviceFields();
				break;

		}
		moveCursorToEnd();
	}

	private void fillNewDeviceDefaults()
	{

		Resources res = GlobalApplication.getInstance().getResources();
		List<DeviceInfo> devices = GlobalAppManager.getInstance().getDeviceList();
		// With n devices there are n+1 candidate names, the prefix plus ImageUtils.pad(1) through
		// pad(n+1). At most n of them can be taken, so one is free whenever the candidates differ,
		// and "Demo01" is only a fallback. Example: with the pad(1) and pad(3) names taken, i=0
		// matches and i=1 is free, so the pad(2) name is chosen.
		int count = devices.size() + 1;
		String name = "Demo01";
		for (int i = 0; i < count; i++)
		{
			String tempName = res.getString(R.string.device_default_name_prefix) + (ImageUtils.pad(i + 1));
			boolean equal = false;
			for (DeviceInfo device : devices)
			{
				if (tempName.equals(device.getName()))
				{
					equal = true;
					break;
				}
			}
			if (!equal)
			{
				name = tempName;
				break;
			}
		}

		int port = 8000;
		String userName = res.getString(R.string.device_default_user_name);
		String password = res.getString(R.string.device_default_password);

		this.nameInput.setText(name);
		// The label shows mode 0, the mode the list screen sets on a device it creates; the row
		// visibility below reads the mode from the edit device itself.
		this.regModeText.setText(getRegModeName(0));
		this.ipInput.setText("");
		this.ddnsAddressInput.setText("www.hik-online.com");
		this.ddnsMarkerInput.setText("");
		this.portInput.setText(port + "");
		this.userNameInput.setText(userName);
		this.passwordInput.setText(password);
		this.channelCountInput.setText("" + 0);
		updateMarkerHint();
		updateFieldVisibility();

	}

	private void fillExistingDeviceFields()
	{
		DeviceInfo device = getEditDevice();
		String name = device.getName();
		int regMode = device.getRegMode();
		String ip = device.getAddress();
		String ddnsAddress = device.getDDNSAddress();
		String ddnsMarker = device.getDDNSMarker();
		int port = device.getPort();
		String userName = device.getUserName();
		String password = device.getPassword();
		// The single count box shows the sum of the channel, IP channel and zero channel counts;
		// for example, 4, 2 and 1 show as 7.
		int channelCount = device.getChannelCount() + device.getIPChannelCount();
		channelCount += device.getZeroChannelCount();
		this.nameInput.setText(name);
		this.regModeText.setText(getRegModeName(regMode));
		this.ipInput.setText(ip);
		this.ddnsAddressInput.setText(ddnsAddress);
		this.ddnsMarkerInput.setText(ddnsMarker);
		this.portInput.setText(port + "");
		this.userNameInput.setText(userName);
		this.passwordInput.setText(password);
		this.channelCountInput.setText(channelCount + "");

		updateMarkerHint();
		updateFieldVisibility();
	}

	/**
	 * Puts each text caret after the last character, so typing appends; the channel count boxes
	 * are not included.
	 */
	private void moveCursorToEnd()
	{
		if (nameInput.getText() != null)
		{
			String name = this.nameInput.getText().toString();
			this.nameInput.setSelection(name.length());
		}

		if (ipInput.getText() != null)
		{
			String ip = this.ipInput.getText().toString();
			this.ipInput.setSelection(ip.length());
		}

		if (ddnsAddressInput.getText() != null)
		{
			String ddnsAddress = this.ddnsAddressInput.getText().toString();
			this.ddnsAddressInput.setSelection(ddnsAddress.length());
		}

		if (ddnsMarkerInput.getText() != null)
		{
			String ddnsMarker = this.ddnsMarkerInput.getText().toString();
			this.ddnsMarkerInput.setSelection(ddnsMarker.length());
		}
		if (portInput.getText() != null)
		{
			String port = this.portInput.getText().toString();
			this.portInput.setSelection(port.length());
		}
		if (userNameInput.getText() != null)
		{
			String userName = this.userNameInput.getText().toString();
			this.userNameInput.setSelection(userName.length());
		}
		if (passwordInput.getText() != null)
		{
			String password = this.passwordInput.getText().toString();
			this.passwordInput.setSelection(password.length());
		}
	}

	/**
	 * Only modes 0 and 2 have a visible marker row to label; mode 1 hides it, and any other mode
	 * leaves the label unchanged.
	 */
	protected void updateMarkerHint()
	{
		int regMode = getEditDevice().getRegMode();
		switch (regMode)
		{
			case 0:
			case 2:
				this.ddnsMarkerLabel.setText(regModeLabel(regMode));
				break;
			case 1:
				break;

		}
	}

	/**
	 * Returns an empty string for any mode other than 0 and 2.
	 */
	private String regModeLabel(int type)
	{
		Resources res = GlobalApplication.getInstance().getResources();
		String name = "";
		switch (type)
		{
			case 0:
				name = res.getString(2131296321);
				break;
			case 2:
				name = res.getString(2131296323);
				break;
		}
		return name;
	}

	/**
	 * Any mode other than 0 to 2 leaves every row as it was.
	 */
	protected void updateFieldVisibility()
	{
		int regMode = getEditDevice().getRegMode();
		switch (regMode)
		{
			case 0:
			case 2:
				showDdnsFields();
				break;
			case 1:
				showIpFields();
				break;
		}
	}

	/**
	 * Each show method sets all eight views, so switching modes never leaves both groups visible.
	 */
	private void showDdnsFields()
	{

		ddnsAddressRow.setVisibility(View.VISIBLE);
		ddnsAddressIcon.setVisibility(View.VISIBLE);
		ddnsMarkerRow.setVisibility(View.VISIBLE);
		ddnsMarkerIcon.setVisibility(View.VISIBLE);

		ipRow.setVisibility(View.GONE);
		ipIcon.setVisibility(View.GONE);
		portRow.setVisibility(View.GONE);
		portIcon.setVisibility(View.GONE);
	}

	private void showIpFields()
	{
		ipRow.setVisibility(View.VISIBLE);
		ipIcon.setVisibility(View.VISIBLE);
		portRow.setVisibility(View.VISIBLE);
		portIcon.setVisibility(View.VISIBLE);

		ddnsAddressRow.setVisibility(View.GONE);
		ddnsAddressIcon.setVisibility(View.GONE);
		ddnsMarkerRow.setVisibility(View.GONE);
		ddnsMarkerIcon.setVisibility(View.GONE);
	}

	/**
	 * An unknown mode gives an empty name.
	 */
	protected String getRegModeName(int type)
	{
		Resources res = GlobalApplication.getInstance().getResources();
		String name = "";
		switch (type)
		{
			case 0:
				name = res.getString(2131296336);
				break;
			case 1:
				name = res.getString(2131296337);
				break;
			case 2:
				name = res.getString(2131296338);
				break;
		}
		return name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 super.setToolbarVisible(false);
		this.setContentView(R.layout.device_info_form);
		// Must come before setupFields, because the fill methods and updateFieldVisibility call
		// getRegMode on the edit device.
		this.restoreEditDevice();

		Intent intent = getIntent();
		if (null != intent)
		{
			int actionType = intent.getIntExtra("device_action_key", 1);
			this.setActionType(actionType);
		}
		// Assigned before setupListeners so subclass handlers can use it.
		deviceManager = GlobalAppManager.getInstance().getDeviceManager();
		bindViews();
		setupFields(getActionType());
		setupListeners();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Saving on every pause keeps the preferences in step with the shared edit device.
		// restoreEditDevice reloads from them when that device is null.
		this.saveEditDevice();
	}

};
