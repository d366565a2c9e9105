/*
 * Displays the device list by inflating device_list_item rows and filling two text views in each:
 * the device name and a summary line. The summary holds the registration mode label, the
 * connection target for that mode and the total channel count. Each list element is a map whose
 * "device_item_key" entry holds the DeviceInfo. The SimpleAdapter base receives null keys and view
 * ids, so all binding happens in getView.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.global.GlobalApplication;

import java.util.HashMap;
import java.util.List;

public class DeviceListAdapter extends SimpleAdapter {
	
	private Context	context;
	
	private List<HashMap<String, DeviceInfo>> devices;
	
	private LayoutInflater inflater;
	
	private int layoutResId;
	
	public DeviceListAdapter(Context context, List<HashMap<String, DeviceInfo>> devices) {
		super(context, devices, R.layout.device_list_item, null, null);
		this.context = context;
		this.devices = devices;
		this.layoutResId = R.layout.device_list_item;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * The summary reads "<mode label>: <target>,  <channel label>:<total>". Modes 0 and 2 show
     * ddnsAddress:ddnsPort(marker), and mode 1 shows address:port. The total adds analog, IP and
     * zero counts, so 4 + 2 + 1 gives 7.
     */
    private void bindItemView(View parentView, DeviceInfo device) {
    	{
			TextView deviceNameTxt = (TextView) parentView.findViewById(R.id.device_name_txt);
			TextView deviceconnAddressTxt = (TextView) parentView.findViewById(R.id.device_conn_address_txt);
			deviceNameTxt.setText(device.getName());
			//显示设备登陆模式和登陆信息
			StringBuilder sb = new StringBuilder();
			switch (device.getRegMode()) {
			case 0:
				sb.append(GlobalApplication.getInstance().getResources().getString(R.string.domain_mode_label));
				break;
			case 1:
				sb.append(GlobalApplication.getInstance().getResources().getString(R.string.ip_mode_label));
				break;
			case 2:
				sb.append(GlobalApplication.getInstance().getResources().getString(R.string.ddns_mode_label));
				break;
			default:
				//如果设备添加失败，设备登陆模式为不正常状态，登陆模式为默认的0
				sb.append(GlobalApplication.getInstance().getResources().getString(R.string.domain_mode_label));
				
				break;
			}
			
			sb.append(":");
			sb.append(" ");
			
			// An unknown mode gets the domain label above but no target here, so ": ," comes right
			// before the channel part.
			switch (device.getRegMode()) {
			case 0:
			case 2:
				sb.append(device.getDDNSAddress());
				sb.append(":");
				sb.append(device.getDDNSPort());
				sb.append("(");
				sb.append(device.getDDNSMarker());
				sb.append(")");
				break;
			case 1:
				sb.append(device.getAddress());
				sb.append(":");
				sb.append(device.getPort());
				break;
			default:
				// 如果DeviceInfo被初始化为非法值
				break;
			}	
			sb.append(",");
			sb.append("  ");
			sb.append(GlobalApplication.getInstance().getResources().getString(R.string.channel_info_label));
			sb.append(":");			
			sb.append((device.getChannelCount() + device.getIPChannelCount() + device.getZeroChannelCount()));
			deviceconnAddressTxt.setText(sb.toString());
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when the list passes one back, and a row is inflated only when
		// none is given. Binding runs every time because a reused row was showing another device.
		View resultView = convertView;
		if (resultView == null) {
			resultView = inflater.inflate(layoutResId, parent, false);
		}
		
		bindItemView(resultView, devices.get(position).get("device_item_key"));
		return resultView;
	}

}
