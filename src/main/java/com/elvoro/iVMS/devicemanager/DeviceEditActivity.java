/*
 * Form screen that adds or changes the device held as the shared edit device. Save runs checkInput
 * on the raw text, copies the form into the edit device, and rejects a duplicate name or device
 * through the device manager. When an existing device has actually changed, it drops that device's
 * links and selections and turns it into a new device. In every accepted case it then opens the
 * view screen with action 3. Choosing a registration mode opens an option screen. On return, the
 * form relabels itself and shows the rows for the mode the edit device now holds.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;

import unnamed.ErrorMessages;

public class DeviceEditActivity extends DeviceInfoActivity
{

	/**
	 * Returns true when the device must not be saved: message 8031 when the name is already used,
	 * 8040 when the manager already has this device. The toast is shown here, so callers only need
	 * to stop.
	 */
	private boolean validateDevice(DeviceInfo device)
	{
		if (deviceManager.deviceNameExist(device))
		{
			GlobalApplication globalApp = GlobalApplication.getInstance();
			ErrorMessages infoManager = globalApp.getInfoManager();
			String msg = infoManager.getErrorStringByID(8031);
			MessageToast.makeText(DeviceEditActivity.this, msg, Toast.LENGTH_SHORT).show();
			return true;
		}

		if (deviceManager.isDeviceExist(device))
		{
			GlobalApplication globalApp = GlobalApplication.getInstance();
			ErrorMessages infoManager = globalApp.getInfoManager();
			String msg = infoManager.getErrorStringByID(8040);
			MessageToast.makeText(DeviceEditActivity.this, msg, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * The mode is taken from the edit device rather than the form, because the form shows the mode
	 * only as a label. Serial number, id and channel counts are left as they were.
	 */
	private void fillDeviceFromForm(DeviceInfo device)
	{
		String name = this.nameInput.getText().toString();
		int regMode = this.getEditDevice().getRegMode();
		String ip = this.ipInput.getText().toString();
		String ddnsAddress = this.ddnsAddressInput.getText().toString();
		String ddnsMarker = ddnsMarkerInput.getText().toString();
		int port = Integer.parseInt(this.portInput.getText().toString());
		// Mode 2 gets DDNS port 7071 and every other mode gets 80; for example, a device in mode 0
		// stores 80 whatever the form holds.
		int ddnsPort = 2 == regMode ? 7071 : 80;
		String userName = this.userNameInput.getText().toString();
		String password = this.passwordInput.getText().toString();

		device.setName(name);
		device.setRegMode(regMode);
		device.setAddress(ip);
		device.setDDNSAddress(ddnsAddress);
		device.setDDNSMarker(ddnsMarker);
		device.setPort(port);
		device.setDDNSPort(ddnsPort);
		device.setUserName(userName);
		device.setPassword(password);
	}

	/**
	 * 
	 * @return 第一个无效输入的错误信息，输入全部有效时为 null
	 */
	private String checkInput()
	{
		String name = this.nameInput.getText().toString();
		int regMode = this.getEditDevice().getRegMode();
		String ip = this.ipInput.getText().toString();
		String ddnsAddress = this.ddnsAddressInput.getText().toString();
		String ddnsMarker = this.ddnsMarkerInput.getText().toString();
		String portStr = this.portInput.getText().toString();
		String userName = this.userNameInput.getText().toString();
		String password = this.passwordInput.getText().toString();

		GlobalApplication globalApp = GlobalApplication.getInstance();
		ErrorMessages infoManager = globalApp.getInfoManager();

		// Checks run in a fixed order and the first failure wins: name, then the mode's own
		// fields, then user name. Mode 1 needs an IP and a port from 1 to 65535. Modes 0 and 2
		// need a DDNS address and a marker, with separate marker messages 8034 and 8035. Any other
		// mode goes straight to the user name. Example: mode 1 with an IP set and port "70000"
		// returns message 8039 before the user name is looked at.
		if (null != name)
		{
			if (!"".equals(name))
			{
				if (1 == regMode)
				{
					if (null != ip)
					{
						if (!"".equals(ip))
						{
							if (null != portStr)
							{
								if (!"".equals(portStr))
								{
									int port = Integer.valueOf(portStr);
									if (port < 1 || port > 65535)
									{
										return infoManager
												.getErrorStringByID(8039);
									}
								}
								else
								{
									return infoManager
											.getErrorStringByID(8036);
								}
							}
							else
							{
								return infoManager
										.getErrorStringByID(8036);
							}
						}
						else
						{
							return infoManager
									.getErrorStringByID(8032);
						}
					}
					else
					{
						return infoManager
								.getErrorStringByID(8032);
					}

				}
				else
				{
					if(regMode == 0 || 2  == regMode)
					{
						if (null != ddnsAddress)
						{
							if (!"".equals(ddnsAddress))
							{
								if (0 == regMode)
								{
									if (null == ddnsMarker || "".equals(ddnsMarker))
									{
										return infoManager
												.getErrorStringByID(8034);
									}
								}
								else if (2 == regMode)
								{
									if (null == ddnsMarker || "".equals(ddnsMarker))
									{
										return infoManager
												.getErrorStringByID(8035);
									}
								}
							}
							else
							{
								return infoManager
										.getErrorStringByID(8033);
							}
						}
						else
						{
							return infoManager
									.getErrorStringByID(8033);
						}
					}

				}
				// The password is never required; an empty one passes.
				if (null != userName)
				{
					if (!"".equals(userName))
					{
						if (null == password)
						{
							this.passwordInput.setText("");
						}
					}
					else
					{
						return infoManager.getErrorStringByID(8037);
					}
				}
				else
				{
					return infoManager.getErrorStringByID(8037);
				}

			}
			else
			{
				return infoManager.getErrorStringByID(8030);
			}
		}
		else
		{
			return infoManager.getErrorStringByID(8030);
		}

		return null;
	}

	@Override
	protected void setupListeners()
	{

		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeviceEditActivity.this.finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A null result means every check passed; otherwise the returned message is shown
				// and nothing is changed.
				String errorMsg = checkInput();
				if (null == errorMsg)
				{
					DeviceInfo  device = getEditDevice();
					if (null != device)
					{

						// Snapshot of the values before the form is copied in, so isSameDevice can
						// later tell whether the edit changed anything.
						DeviceInfo dev = new DeviceInfo();
						device.cloneDevice(dev);
						fillDeviceFromForm(device);
						// fillDeviceFromForm has already written into the shared edit device
						// before the duplicate checks run against it.
						if (!validateDevice(device))
						{
							// A new device goes straight on, and so does an existing device the
							// form left unchanged; nothing is removed in either case.
							if (!isNewDevice())
							{
								if (!device.isSameDevice(dev))// 修改设备
								{
									// 断掉该设备下所有通道的链接
									// 清空所有相关链接
									deviceManager.removeDevice(device.getID());
									GlobalAppManager.getInstance().getSelectedChannelManager()
											.deleteDevice(device.getID());

									// 判断回放通道是否为该设备下通道
									SelectedChannel tempChannel = GlobalAppManager
											.getInstance().getPlayBackSelectedItem();
									if (null != tempChannel)
									{
										if (tempChannel.getDeviceID() == device
												.getID())
										{
											GlobalAppManager
													.getInstance()
													.setPlayBackSelectedItem(null);
										}
									}

									// Only after every link to the old id has been dropped is the
									// device logged out and renewed, and the flag set so it is
									// treated as an added device from here on.
									device.logout();
									device.reNewDevice();

									setIsNewDevice(true);
								}
							}

							// 退出设备编辑界面
							DeviceEditActivity.this.finish();

							// This form is finished before the view screen starts, so back does
							// not return to it; action 3 goes under the same key
							// DeviceInfoActivity reads its action type from.
							Intent intent = new Intent();
							intent.putExtra("device_action_key", 3);
							intent.setClass(DeviceEditActivity.this,
									DeviceViewActivity.class);
							DeviceEditActivity.this.startActivity(intent);
						}
					}
				}
				else
				{
					MessageToast.makeText(DeviceEditActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		regModeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(DeviceEditActivity.this, DeviceRegOptionActivity.class);
				// The request code 1 is never checked on return; onActivityResult reacts to result
				// code 1 only.
				DeviceEditActivity.this.startActivityForResult(intent, 1);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Nothing changes when the option screen returns no intent, such as when it is closed
		// without a result.
		if (data != null)
		{
			switch (resultCode)
			{
				case 1:
					int regMode = this.getEditDevice().getRegMode();
					this.regModeText.setText(getRegModeName(regMode));

					// Mode 0 prefills a fixed DDNS host and one marker hint; modes 1 and 2 clear
					// the address and use the other hint. The label and visibility updates run
					// last so they read the new mode.
					if (0 == regMode)
					{
						ddnsAddressInput.setText("www.hik-online.com");
						ddnsMarkerInput.setHint(2131296322);
					}
					else
					{

						ddnsAddressInput.setText("");
						ddnsMarkerInput.setHint(2131296324);
					}
					updateMarkerHint();
					updateFieldVisibility();
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Title follows the shared new-device flag, which restoreEditDevice may have just
		// loaded during super.onCreate.
		if (this.isNewDevice())
		{
			this.setTitle(2131296316);
		}
		else
		{
			this.setTitle(2131296317);
		}
	}
};
