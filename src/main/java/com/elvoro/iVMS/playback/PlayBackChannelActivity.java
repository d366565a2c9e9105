/*
 * Builds an expandable list whose first two groups are the playback search start-time and end-time
 * rows, followed by one group per known device holding its channels. Tapping a time row launches
 * WheelPickerActivity anchored to that row with the current default time; when a result comes
 * back, the two rows are redrawn from PlaybackTimeRange. Channel choice is single-select across
 * all devices and is stored as the playback selection in GlobalAppManager, which buildDeviceGroup
 * also reads to re-mark the earlier choice. The confirm button checks that the stored choice still
 * names a listed channel before returning RESULT_OK.
 */
package com.elvoro.iVMS.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.BasicChannelItem;
import com.elvoro.iVMS.channelmanager.ChannelGroup;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.ChannelItem;
import com.elvoro.iVMS.channelmanager.DeviceGroup;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupType.GroupTypeConstants;

public class PlayBackChannelActivity extends BaseActivity
{
	public static final String TAG = "PlayBackChannelActivity";
	/**
	 * Passed as true when this screen launches the picker; PickerActivity reads the same key and
	 * closes itself after 600 ms when it is false.
	 */
	public static final String EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY = "from_playbackchannelactivity";
	
	private List<ChannelGroup> mGroups = new ArrayList<ChannelGroup>();
	private ArrayList<DeviceGroup> mDeviceItems = new ArrayList<DeviceGroup>();
	private ExpandableListView mListView;
	private PlayBackListAdapter mAdapter;
	/**
	 * Position of the one device group currently expanded, or -1 when none is.
	 */
	private int mExpandedGroup = -1;
	private static final int DEFAULT_CODE = 0;
	private static final int REQUEST_PICKER = 1;
	private TextView mStartTimeText;
	private TextView mEndTimeText;
	private View mStartItemView;
	private View mEndItemView;
	/**
	 * Which time row opened the picker: 0 for start, 1 for end.
	 */
	private int mGroupIndex;
	private Button mConfirmButton;
	
	/**
	 * Wraps each of the device's ChannelInfo entries in a BasicChannelItem and pre-marks the one
	 * matching the global playback selection, so reopening this screen shows the earlier choice.
	 */
	private DeviceGroup buildDeviceGroup(DeviceInfo deviceInfo)
	{	
		ArrayList<ChannelItem> childItems = new ArrayList<ChannelItem>();		
		for(int i=0; i<deviceInfo.getChannelList().size(); i++)
		{
			ChannelInfo channelInfo = deviceInfo.getChannelList().get(i);
			BasicChannelItem channelItem = new BasicChannelItem(deviceInfo.getID(), 
					channelInfo.getChannelType(), channelInfo.getChannelNo(), 
					ChannelInfo.getChannelName(channelInfo.getChannelType(), channelInfo.getName(), channelInfo.isNameUpdated()));
			if(isChannelSelected(channelItem))
			{
				channelItem.setItemSelected(true);
			}
			childItems.add(channelItem);
		}
		return new DeviceGroup(deviceInfo.getID(), deviceInfo.getName(), childItems, GroupTypeConstants.DEVICE, deviceInfo.isOnLine());
	}
	
	/**
	 * Sends the tapped row's on-screen position and measured size as {x, y, width, height},
	 * together with index 0 (start) or index 1 (end) of PlaybackTimeRange's default times. The
	 * static field gives WheelPickerActivity a direct reference back to this screen.
	 */
	private void openTimePicker(View view)
	{
		WheelPickerActivity.playBackChannelActivity = this;
		Intent mIntent = new Intent();
		int [] location = new int[2] ;
		
		view.getLocationOnScreen(location);//获取当前view的位置 
		
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		int[] bounds = {location[0],location[1],width,height};
		
		mIntent.setClass(PlayBackChannelActivity.this, WheelPickerActivity.class);//传递组件
		mIntent.putExtra(PickerActivity.EXTRA_POSITION, bounds);
		
		if(1 == mGroupIndex){
			mIntent.putExtra(PickerActivity.EXTRA_IS_START_TIME, false);
			mIntent.putExtra(PickerActivity.EXTRA_REQUEST_TIME, PlaybackTimeRange.getDefualtSearchTime()[1]);
		}else if(0 == mGroupIndex){
			mIntent.putExtra(PickerActivity.EXTRA_IS_START_TIME, true);
			mIntent.putExtra(PickerActivity.EXTRA_REQUEST_TIME, PlaybackTimeRange.getDefualtSearchTime()[0]);
		}
		
		// Closes any picker still open from an earlier request before the new one is started under
		// the same request code.
		finishActivity(REQUEST_PICKER);
		mIntent.putExtra(EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY, true);
		startActivityForResult(mIntent,REQUEST_PICKER);
	}
	
	/**
	 * A channel matches only when device ID, channel type and channel number all agree; with no
	 * stored selection, nothing matches.
	 */
	private boolean isChannelSelected(ChannelItem channelItem)
   	{
    	SelectedChannel playBackItem = GlobalAppManager.getInstance().getPlayBackSelectedItem();
    	if(playBackItem != null)
    	{
   			if(channelItem.getDeviceID() == playBackItem.getDeviceID() &&
   					channelItem.getChannelType() == playBackItem.getChannelType() &&
   					channelItem.getChannelNo() == playBackItem.getChannelNo())
   			{
   				return true;
   			}
   		}
    	return false;
   	}
	
	private void initViews()
	{	
		//设置返回按钮
		setContentViewBG(R.drawable.list_screen_bg);
		// 设置标题
		super.setTitle(R.string.title_play_back_channel_name);
		//设置右按钮
		super.getRightButton().setBackgroundResource(R.drawable.nav_return);
		super.getUnderBarRightButton().setBackgroundResource(R.drawable.under_bar_play);
		mConfirmButton = super.getUnderBarCenterButton();
		mConfirmButton.setText(R.string.DLG_Btn_OK);
	
		mListView = (ExpandableListView)findViewById(R.id.base_list); // Channel ListView
		
	}
	
	/**
	 * Fixes the layout the other methods rely on: index 0 is the start row, index 1 is the end
	 * row, and devices begin at index 2, which is why every selection loop starts at 2.
	 * mDeviceItems holds the same device groups without the time rows. A new adapter is created on
	 * each call.
	 */
	private void buildGroups()
	{		
		mGroups.clear();
		mDeviceItems.clear();
		
		ChannelGroup StartGroup = new ChannelGroup("", null, GroupTypeConstants.PLAY_BACK_START_TIME);
		mGroups.add(StartGroup);
		
		ChannelGroup EndGroup = new ChannelGroup("", null, GroupTypeConstants.PLAY_BACK_END_TIME);
		mGroups.add(EndGroup);
		
		for(int i=0; i<GlobalAppManager.getInstance().getDeviceList().size(); i++)
		{
			DeviceGroup deviceGroup = buildDeviceGroup(GlobalAppManager.getInstance().getDeviceList().get(i));
			mGroups.add(deviceGroup);
			mDeviceItems.add(deviceGroup);
		}
		
		mAdapter = new PlayBackListAdapter(this, mGroups);
		mListView.setAdapter(mAdapter);	
		mAdapter.notifyDataSetChanged();
	}
	
	private void setListeners()
	{
		// When the callback reports false, every channel in every device group is cleared and the
		// group's first channel becomes the selection. The group must have at least one channel,
		// or get(0) throws.
		mAdapter.setmGroupRadioBoxClickListener(new PlayBackListAdapter.RadioBoxClickListener()
		{
			public void onRadioBoxClick(int groupPosition, boolean isChecked)
			{
				if(!isChecked)
				{
					for(int i=2; i<mGroups.size(); i++)
					{
						for(ChannelItem child : mGroups.get(i).getChild())
			    	   	{
							child.setItemSelected(false);
			    	   	}
					}
					
					ChannelItem first = mGroups.get(groupPosition).getChild().get(0);
					first.setItemSelected(true);
					SelectedChannel playBackItem = new SelectedChannel(first.getDeviceID(), first.getChannelType(), first.getChannelNo());
					GlobalAppManager.getInstance().setPlayBackSelectedItem(playBackItem);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		//添加组列表监听函数
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
	    {
	         public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
	         {	
	        	// Positions 0 and 1 are the time rows: they open the picker, and returning false
	        	// leaves the click to the list's default handling.
	        	if(2 > groupPosition)
	        	{
	        		mGroupIndex = groupPosition;
	        		openTimePicker(v);
	        		return false;
	        	}
	        	 
	        	// A device with exactly one channel is selected outright instead of being
	        	// expanded; returning true stops the list from expanding it.
	        	if(mGroups.get(groupPosition).getChildSize() == 1)
	        	{
	        		ChannelGroup channelGroup = mGroups.get(groupPosition);
	        		for(int i=2; i<mGroups.size(); i++)
					{
						for(ChannelItem child : mGroups.get(i).getChild())
			    	   	{
							child.setItemSelected(false);
			    	   	}
					}
	    			ChannelItem channelItem =  channelGroup.getChild().get(0);
	    			channelItem.setItemSelected(true);
	    			SelectedChannel playBackItem = new SelectedChannel(channelItem.getDeviceID(), channelItem.getChannelType(), channelItem.getChannelNo());
	    	   		GlobalAppManager.getInstance().setPlayBackSelectedItem(playBackItem);
	        		mAdapter.notifyDataSetChanged();
	        		return true;
	        	}
	        	 
	        	// Keeps at most one device group open. With group 3 open, a click on 5 collapses
	        	// 3, expands 5 and stores 5, while a second click on 5 collapses it and stores -1.
	        	if(PlayBackChannelActivity.this.mExpandedGroup == -1)
	             {
	            	 mListView.expandGroup(groupPosition);
	            	 mListView.setSelectedGroup(groupPosition);
	            	 mExpandedGroup = groupPosition;
	             }
	             else if(groupPosition == PlayBackChannelActivity.this.mExpandedGroup)
	             {
	        		 mListView.collapseGroup(mExpandedGroup);
	        		 mExpandedGroup = -1;
	             }
	             else
	             {
	        		 mListView.collapseGroup(mExpandedGroup);
	        		 mListView.expandGroup(groupPosition);
	        		 mListView.setSelectedGroup(groupPosition);
	        		 mExpandedGroup = groupPosition;
	             }
	        	 return true;
		    }
	    }); 
		
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {	
            	// Clearing all device channels first leaves the tapped channel as the only
            	// selected item in the list.
            	ChannelItem channelItem = mGroups.get(groupPosition).getChild().get(childPosition);
            	for(int i=2; i<mGroups.size(); i++)
				{
					for(ChannelItem child : mGroups.get(i).getChild())
		    	   	{
						child.setItemSelected(false);
		    	   	}
				}
            	channelItem.setItemSelected(true);
            	SelectedChannel playBackItem = new SelectedChannel(channelItem.getDeviceID(), channelItem.getChannelType(), channelItem.getChannelNo());
	       		GlobalAppManager.getInstance().setPlayBackSelectedItem(playBackItem);
            	mAdapter.notifyDataSetChanged();
                return false;
            }   
        });
		
		//返回界面
		super.getRightButton().setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	PlayBackChannelActivity.this.finish();
	        }
		});
		
		//进入回放
		mConfirmButton.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
	        	// Looks the stored selection up again in the current device list. The outer loop
	        	// stops at the first device with the matching ID whether or not the channel is
	        	// found there. A null selection and a channel that is no longer listed both show
	        	// the same toast and keep this screen open.
	        	SelectedChannel playBackItem = GlobalAppManager.getInstance().getPlayBackSelectedItem();
	       		
	        	if(playBackItem != null)
	       		{
	       			ChannelInfo channelItem = null;
	       			for(DeviceInfo deviceInfo : GlobalAppManager.getInstance().getDeviceList())
	   	   			{
	   	   				if(deviceInfo.getID() == playBackItem.getDeviceID())
	   	   				{
	   	   					for(ChannelInfo channelInfo : deviceInfo.getChannelList())
	   	   					{
	   	   						if(channelInfo.getChannelType() == playBackItem.getChannelType() &&
	   	   								channelInfo.getChannelNo() == playBackItem.getChannelNo())
	   	   						{
	   	   							channelItem = channelInfo;
	   	   							break;
	   	   						}
	   	   					}
	   	   					break;
	   	   				}
	   	   			}
	       			
	       			// The stored selection may name a channel no longer in the device list; then a
	       			// channel must be chosen again.
	       			if(channelItem == null)
	       			{
	       				MessageToast.makeText(PlayBackChannelActivity.this, R.string.playback_non_online_device_tip, Toast.LENGTH_LONG).show();
	       				return;
	       			}
	       			// The stored selection is rebuilt from the ChannelInfo just found in the
	       			// device list.
	       			SelectedChannel firstItem = new SelectedChannel(channelItem.getDeviceID(), channelItem.getChannelType(), channelItem.getChannelNo());
	       			GlobalAppManager.getInstance().setPlayBackSelectedItem(firstItem);
	                
	       			PlayBackChannelActivity.this.setResult(RESULT_OK);
	       			PlayBackChannelActivity.this.finish();
	       		}
	       		else
	       		{
	       			MessageToast.makeText(PlayBackChannelActivity.this, R.string.playback_non_online_device_tip, Toast.LENGTH_LONG).show();
	       		}
	        }
		});
	}
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.playback_channel_view);
		super.setToolbarVisible(false);
		super.setUnderBarVisible(true);
		super.getLeftButton().setVisibility(View.GONE);
		
		// Order matters: initViews finds mListView and mConfirmButton, the next call gives
		// mListView its adapter, and setListeners needs both.
		initViews();
		buildGroups();
		setListeners();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * getChildAt indexes the rows currently visible, so children 0 and 1 are the start and end
	 * rows only while the list is scrolled to the top. Both strings are also handed to the adapter
	 * so that rows it rebuilds later show the new times.
	 */
	void refreshTimeRows()
	{	
		mStartItemView = mListView.getChildAt(DEFAULT_CODE);
		mStartTimeText = (TextView)mStartItemView.findViewById(R.id.timer);
		mEndItemView = mListView.getChildAt(1 );
		mEndTimeText = (TextView)mEndItemView.findViewById(R.id.timer);
		
		String st = PlaybackTimeRange.createTimeString(PlaybackTimeRange.getDefualtSearchTime()[0]);
		mStartTimeText.setText(st);
		mAdapter.setRefreshStartDate(st);//更新起始时间Data
		String et = PlaybackTimeRange.createTimeString(PlaybackTimeRange.getDefualtSearchTime()[1]);
		mEndTimeText.setText(et);
		mAdapter.setRefreshEndDate(et);//更新结束时间Data
	}
	
	/**
	 * Reacts to any picker result that carries data, whatever its result code. The times are
	 * reread from PlaybackTimeRange, which the picker has already updated, rather than taken from
	 * the returned extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			switch(requestCode){
				case REQUEST_PICKER:{
					finishActivity(REQUEST_PICKER);
					refreshTimeRows();
					break;
				}default:{
					break;
				}
			}
		}
	}
}
