/*
 * Feeds an expandable list whose first two groups are the playback start and end time rows and
 * whose other groups are devices with their channels. getGroupView picks the time layout for
 * positions 0 and 1 and the item layout otherwise. bindGroupView then fills icons, text, view tags
 * and the group radio button by group type, and getChildView binds channel rows through
 * bindChildView. The shown times come from the default search range unless a refreshed date string
 * has been set, and radio taps on device rows go to the registered listener.
 */
package com.elvoro.iVMS.playback;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.ChannelGroup;
import com.elvoro.iVMS.channelmanager.ChannelItem;
import com.elvoro.iVMS.channelmanager.DeviceGroup;

import java.util.List;

import unnamed.GroupType;

public class PlayBackListAdapter extends BaseExpandableListAdapter{

	/**
	 * Receives the group position and whether that group has a selected channel; it must be
	 * registered through setmGroupRadioBoxClickListener before any device row radio is tapped.
	 */
	public interface RadioBoxClickListener{
		void onRadioBoxClick(int groupPosition, boolean isSelected);
	}
	
	/**
	 * Stored on each group view under GROUP_INFO_TAG to record which kind of row the view shows.
	 */
	private enum GroupKind {
		PLAY_BACK_START_TIME,
		PLAY_BACK_END_TIME,
		DEVICE,
		DEVICE_CHANNEL
	}
	
	private Context context;
	
	private LayoutInflater inflater;	//布局设备，用于初始化视图的布局文件，即用于把XML布局文件转成View
	
	/**
	 * Order matters: positions 0 and 1 get the time layout in getGroupView, and only positions
	 * above 1 show child selection.
	 */
	private List<ChannelGroup> groups;	//数据列表
	
	/**
	 * Computed once in the constructor from the default search range and shown while the matching
	 * refresh date is null.
	 */
	private String defaultStartTime;	//默认数据
	private String defaultEndTime;
	
	/**
	 * Null until set; once set, it replaces the default text on the next bind of that time row.
	 */
	private String refreshStartDate;	//更改的日期
	private String refreshEndDate;
	
	private RadioBoxClickListener groupRadioBoxClickListener;
	
	public PlayBackListAdapter(Context context, List<ChannelGroup> groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initDefaultTimes();
	}
	
	private void initDefaultTimes(){
		defaultStartTime = PlaybackTimeRange.createTimeString(PlaybackTimeRange.getDefualtSearchTime()[0]);
		defaultEndTime = PlaybackTimeRange.createTimeString(PlaybackTimeRange.getDefualtSearchTime()[1]);
	}
	
	private void bindGroupView(final int position,View view,boolean isExpand,final ChannelGroup group){
		view.setBackgroundResource(R.drawable.tree_row_bg);
		
		GroupType.GroupTypeConstants type = group.getGroupType();
		if (GroupType.GroupTypeConstants.PLAY_BACK_START_TIME == type) {
			view.setTag(R.id.GROUP_INFO_TAG, GroupKind.PLAY_BACK_START_TIME);
			
			ImageView groupImage = (ImageView) view.findViewById(R.id.tvTimeImage);
			groupImage.setBackgroundResource(R.drawable.pb_time_start);
			
			TextView txtGroupName = (TextView) view.findViewById(R.id.txtTimeName);
			txtGroupName.setText(R.string.playing_start_timer);
			
			TextView starttime = (TextView) view.findViewById(R.id.timer);
			if (refreshStartDate == null)
				starttime.setText(defaultStartTime);
			else starttime.setText(refreshStartDate);
		} else if (GroupType.GroupTypeConstants.PLAY_BACK_END_TIME == type) {
			view.setTag(R.id.GROUP_INFO_TAG, GroupKind.PLAY_BACK_END_TIME);
			
			ImageView groupImage = (ImageView) view.findViewById(R.id.tvTimeImage);
			groupImage.setBackgroundResource(R.drawable.pb_time_end);
			
			TextView txtGroupName = (TextView) view.findViewById(R.id.txtTimeName);
			txtGroupName.setText(R.string.playing_end_timer);
			
			TextView endtime = (TextView) view.findViewById(R.id.timer);
			if (refreshEndDate == null)
				endtime.setText(defaultEndTime);
			else endtime.setText(refreshEndDate);
		} else if (GroupType.GroupTypeConstants.DEVICE == type) {
			// A device group with exactly one child uses the single-device icon and hides the
			// arrow. Any other count shows an arrow that follows the expanded state, plus the DVR
			// icon, each in an online or offline variant.
			if (group instanceof DeviceGroup) {
				ImageView groupImage = (ImageView) view.findViewById(R.id.tvGroupImage);
				view.setTag(R.id.GROUP_INFO_TAG, GroupKind.DEVICE);
				DeviceGroup deviceGroup = (DeviceGroup) group;
				if (1 == group.getChildSize()) {
					ImageView pauseImage = (ImageView)view.findViewById(R.id.pauseImageView);
					pauseImage.setVisibility(View.INVISIBLE);
					if (deviceGroup.isOnLine())
						groupImage.setBackgroundResource(R.drawable.tree_device_on);
					else groupImage.setBackgroundResource(R.drawable.tree_device_off);
				} else {
					ImageView pauseImage = (ImageView)view.findViewById(R.id.pauseImageView);
					pauseImage.setVisibility(View.VISIBLE);
					if (isExpand)
						pauseImage.setBackgroundResource(R.drawable.tree_arrow_open);
					else pauseImage.setBackgroundResource(R.drawable.tree_arrow_closed);
					if (deviceGroup.isOnLine())
						groupImage.setBackgroundResource(R.drawable.tree_dvr_on);
					else groupImage.setBackgroundResource(R.drawable.tree_dvr_off);
				}
				TextView txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
				txtGroupName.setText(group.getName());
				
				//单选按钮
				final ImageView tvRadioBox = (ImageView) view.findViewById(R.id.tvRadioButton);
				if (group.isHaveChannelSelected())
					tvRadioBox.setBackgroundResource(R.drawable.pb_radio_on);
				else tvRadioBox.setBackgroundResource(R.drawable.pb_radio_off);
				
				// position and group are captured from this bind, while the listener field is read
				// at click time and must be set by then.
				tvRadioBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						groupRadioBoxClickListener.onRadioBoxClick(position, group.isHaveChannelSelected());
					}
				});
				// The group itself is stored under CHANNEL_TAG so the row view can be mapped back
				// to its data.
				view.setTag(R.id.CHANNEL_TAG, group);
			}
		}
	}
	
	private void bindChildView(View view,int groupPosition,int childPosition,boolean isLastChild){
		ChannelGroup group = groups.get(groupPosition);
		ChannelItem item = group.getChild().get(childPosition);
		ImageView pauseImage = (ImageView)view.findViewById(R.id.pauseImageView);
		pauseImage.setVisibility(View.INVISIBLE); //通道不能收缩
		//设置图标
		ImageView groupImage = (ImageView) view.findViewById(R.id.tvGroupImage);
		// Channel icons follow the parent device's online state; groups that are not a DeviceGroup
		// always get the online camera icon.
		if (group instanceof DeviceGroup) {
			DeviceGroup deviceGroup = (DeviceGroup) group;
			if (deviceGroup.isOnLine())
				groupImage.setBackgroundResource(R.drawable.tree_camera_on);
			else groupImage.setBackgroundResource(R.drawable.tree_camera_off);
		} else groupImage.setBackgroundResource(R.drawable.tree_camera_on);
		//设置文本
		TextView txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
		txtGroupName.setText(item.getName());
		
		//设置选择
		if (groupPosition > 1) {
			ImageView tvRadioBox = (ImageView) view.findViewById(R.id.tvRadioButton);
			tvRadioBox.setClickable(false);
			if (!item.isItemSelected()) 
				tvRadioBox.setBackgroundResource(R.drawable.pb_radio_off);
			else tvRadioBox.setBackgroundResource(R.drawable.pb_radio_on);
		}
		view.setTag(R.id.CHANNEL_TAG, item);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions not tied to the data, and hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) 
			convertView = inflater.inflate(R.layout.data_items, null);
		//处理对象
		bindChildView(convertView, groupPosition, childPosition, isLastChild);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildSize();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Time rows always inflate a fresh time layout and other rows a fresh item layout, so
		// convertView is never reused for groups.
		if (2 > groupPosition) {
			convertView = inflater.inflate(R.layout.data_time, null);
			ImageView pauseImage = (ImageView)convertView.findViewById(R.id.timePauseImageView);
			pauseImage.setBackgroundResource(R.drawable.tree_arrow_closed);
			//根据标签文字的宽度设置控件的宽度
			LinearLayout progressBarContainer = (LinearLayout) convertView.findViewById(R.id.progress_container);
			TextView txt = (TextView) convertView.findViewById(R.id.txtTimeName);
			// Sizes the progress container to the measured width of the start-time label plus 10
			// px; a label 120 px wide gives 130 px. Both time rows measure the start label, so
			// both get the same width.
			Paint paint = new Paint();
			String sString = context.getResources().getString(R.string.playing_start_timer);
			Rect rect = new Rect();
			paint.setTextSize(txt.getTextSize());
			paint.getTextBounds(sString, 0, sString.length(), rect);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBarContainer.getLayoutParams();
			params.width = rect.right - rect.left + 10;
		}
		else convertView = inflater.inflate(R.layout.data_items, null);

		bindGroupView(groupPosition, convertView, isExpanded, groups.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

	/**
	 * Takes effect on the next bind of the end-time row; nothing here refreshes the list.
	 */
	public void setRefreshEndDate(String refreshEndDate) {
		this.refreshEndDate = refreshEndDate;
	}

	public void setRefreshStartDate(String refreshStartDate) {
		this.refreshStartDate = refreshStartDate;
	}

	public void setmGroupRadioBoxClickListener(
			RadioBoxClickListener mGroupRadioBoxClickListener) {
		this.groupRadioBoxClickListener = mGroupRadioBoxClickListener;
	}
	
}
