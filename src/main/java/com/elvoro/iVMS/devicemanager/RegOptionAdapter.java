/*
 * Fills each row of a list with one registration option taken from a list of maps. It shows the
 * option's text and marks the row whose type equals the currently selected registration mode.
 * getView recycles or inflates the row layout and hands it to bindItem, which fills it in.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratelix.smart.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * device simple adapter
 */
public class RegOptionAdapter extends SimpleAdapter
{
	private LayoutInflater inflater;
	private ArrayList<HashMap<String,DeviceRegOptionActivity.RegOption>> options;
	private Context context;
	public RegOptionAdapter(Context context, ArrayList<HashMap<String,DeviceRegOptionActivity.RegOption>> data)
	{
		// The from and to arrays are null, so SimpleAdapter maps no keys itself; all binding
		// happens in getView.
		super(context, data, R.layout.reg_mode_item, null, null);
		this.context = context;
		options = data;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.reg_mode_item, parent, false);
		}
		// Each row's map must hold its option under the key register_type; a map without that key
		// yields null here.
		bindItem(convertView, options.get(position).get("register_type") );
		return convertView;
	}
	/*
	 * bind register option item
	 */
	private void bindItem(View item, DeviceRegOptionActivity.RegOption option)
	{
		TextView txtName = (TextView) item.findViewById(R.id.txtViewName);
		ImageView imgRegisterMode = (ImageView) item.findViewById(R.id.imgSelectedMode);
		txtName.setText(option.getTextResID());
		// Both branches are needed because a recycled row may still carry the selected state of
		// the option it showed before.
		if( DeviceRegOptionActivity.RegOption.selectedRegMode == option.getRegType() )
			imgRegisterMode.setSelected(true);
		else
			imgRegisterMode.setSelected(false);
	}
}
