/*
 * Presents a list of channel groups as a two-level tree, with one row per group and one per
 * channel, all inflated from the same row layout. Each bind sets the row's arrow, icon, name and
 * checkbox state. It also sets a badge taken from the item's position in GlobalAppManager's shared
 * selected list, then tags the row with its backing object. Group checkbox taps go to the
 * registered OnCheckBoxClickListener with the group index and current state; child checkboxes take
 * no taps. Group and child IDs are plain positions.
 */
package com.elvoro.iVMS.channelmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.CheckBoxImageView;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.List;

import unnamed.GroupType.GroupTypeConstants;

public class ChannelExpandableAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Stored as a row tag under id_node_type, so code holding a row view can tell its kind from
	 * the tag alone.
	 */
	public enum NodeType {
		DEVICE, FAVORITE, CHANNEL, FAVORITE_ITEM
	}
	
	private Context context;
	/**
	 * Held by reference, not copied; the positions passed to every adapter method index into it.
	 */
	private List<ChannelGroup> groups;
	/**
	 * Null until setOnListItemCheckBoxClickListener is called; group checkbox taps are ignored
	 * while it is null.
	 */
	private OnCheckBoxClickListener checkBoxListener;
	private LayoutInflater inflater;
	
	public ChannelExpandableAdapter(Context context, List<ChannelGroup> groups)
	{
		this.context = context;
		this.groups = groups;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindGroupView(final int groupIndex, View groupView, boolean isExpanded, ChannelGroup group)
	{
		groupView.setBackgroundResource(R.drawable.tree_row_bg);
		// A device group with exactly one child hides the expand arrow. Every other group shows an
		// arrow that reflects its expanded state.
		if (1 == group.getChildSize() && (group instanceof DeviceGroup))
		{
			ImageView indicatorImgView = (ImageView) groupView.findViewById(R.id.group_indicatorimg);
			indicatorImgView.setVisibility(View.INVISIBLE);
		}
		else
		{
			ImageView indicatorImgView = (ImageView) groupView.findViewById(R.id.group_indicatorimg);
			indicatorImgView.setVisibility(View.VISIBLE);
			if (isExpanded)
			{
				indicatorImgView.setBackgroundResource(R.drawable.tree_arrow_open);
			}
			else
			{
				indicatorImgView.setBackgroundResource(R.drawable.tree_arrow_closed);
			}
		}
		
		// 设置设备Group的图标
		ImageView deviceIconView = (ImageView)groupView.findViewById(R.id.group_icon);
		
		// A group that is neither a FavoriteChannelGroup nor a DeviceGroup gets no node-type tag
		// and no icon change here.
		if (group instanceof FavoriteChannelGroup)
		{
			groupView.setTag(R.id.id_node_type, NodeType.FAVORITE);
			deviceIconView.setBackgroundResource(R.drawable.tree_favorite);
		}
		else if (group instanceof DeviceGroup)
		{
			groupView.setTag(R.id.id_node_type, NodeType.DEVICE);
			DeviceGroup deviceGroup = ((DeviceGroup)group);
			// A single-child device uses the device icons and a multi-child device the DVR icons,
			// each in an online or offline form.
			if (1 == deviceGroup.getChildSize())
			{
				if (deviceGroup.isOnLine())
				{
					deviceIconView.setBackgroundResource(R.drawable.tree_device_on);
				}
				else
				{
					deviceIconView.setBackgroundResource(R.drawable.tree_device_off);
				}
			}
			else
			{
				if (deviceGroup.isOnLine())
				{
					deviceIconView.setBackgroundResource(R.drawable.tree_dvr_on);
				}
				else
				{
					deviceIconView.setBackgroundResource(R.drawable.tree_dvr_off);
				}
			}	
		}
		
		// 设备Group名称
		TextView groupNameView = (TextView) groupView.findViewById(R.id.group_name);
		groupNameView.setText(group.getName());
		
		// 0：全选，1：部分选中，2：未选
		final CheckBoxImageView checkBox = (CheckBoxImageView)groupView.findViewById(R.id.check_box_image);
		// Full selection is checked before partial selection, so a group with every channel
		// selected shows state 0 even though it also has selected channels.
		if (true == group.isAllSelected())
		{
			checkBox.setCheckBoxType(0);			
		}
		else if (true == group.isHaveChannelSelected())
		{
			checkBox.setCheckBoxType(1);
		}
		else
		{
			checkBox.setCheckBoxType(2);
		}
		
		LinearLayout checkBoxLayout = (LinearLayout)groupView.findViewById(R.id.group_checkbox);
		// The listener is replaced on every bind, so a recycled row reports the index of the group
		// it now shows. The first argument, true, marks the tap as coming from a group row, and
		// the state is read from the checkbox when tapped.
		checkBoxLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view)
			{
				if (checkBoxListener != null)
				{
					checkBoxListener.onCheckBoxClick(true, groupIndex, checkBox.getCheckBoxType());
				}
			}
		});
		
		// Find the selected-list position of the first child, in child order, that is in the
		// selected list. Matching uses device ID, channel type and channel number. If no child
		// matches, the value stays -1. For example, if the second child sits at index 4,
		// selectedIndex is 4.
		int selectedIndex = -1;
		int itemIndex = -1;
		// The cost is up to the number of children times the length of the selected list on each
		// group bind.
		for (ChannelItem childItem : group.getChild()) {
			itemIndex = -1;
			for (int i = 0; i < GlobalAppManager.getInstance().getSelectedList().size(); i++) {
				SelectedChannel selectedItem = GlobalAppManager.getInstance().getSelectedList().get(i);
				if(selectedItem.getDeviceID() == childItem.getDeviceID()
						&& selectedItem.getChannelType() == childItem.getChannelType()
						&& selectedItem.getChannelNo() == childItem.getChannelNo())
				{
					itemIndex = i;
					break;
				}
			}
			if(-1 != itemIndex)
			{
				selectedIndex = itemIndex;
				break;
			}
		}

		// 当Group下是Device时，Group后面角标为预览模式
		if (GroupTypeConstants.DEVICE == group.getGroupType())
		{
			setModeIcon(selectedIndex, (ImageView)groupView.findViewById(R.id.group_previewmode_count));
		}
		else
		{
			setModeIcon(-1, (ImageView)groupView.findViewById(R.id.group_previewmode_count));
		}
		
		groupView.setTag(R.id.id_group_data, group);
	}
	
	/**
	 * selectedIndex is a position in the selected list. Positions 0 to 15 each get their own icon.
	 * -1 and anything above 15 share the fallback.
	 */
	private void setModeIcon(int selectedIndex, ImageView modeCount)
	{
		// The badge number is the position plus one; for example, position 3 shows tree_badge_4.
		switch (selectedIndex) {
		case -1:
			modeCount.setBackgroundResource(R.drawable.tree_badge_none);
			break;
		case 0:
			modeCount.setBackgroundResource(R.drawable.tree_badge_1);
			break;
		case 1:
			modeCount.setBackgroundResource(R.drawable.tree_badge_2);
			break;
		case 2:
			modeCount.setBackgroundResource(R.drawable.tree_badge_3);
			break;
		case 3:
			modeCount.setBackgroundResource(R.drawable.tree_badge_4);
			break;
		case 4:
			modeCount.setBackgroundResource(R.drawable.tree_badge_5);
			break;
		case 5:
			modeCount.setBackgroundResource(R.drawable.tree_badge_6);
			break;
		case 6:
			modeCount.setBackgroundResource(R.drawable.tree_badge_7);
			break;
		case 7:
			modeCount.setBackgroundResource(R.drawable.tree_badge_8);
			break;
		case 8:
			modeCount.setBackgroundResource(R.drawable.tree_badge_9);
			break;
		case 9:
			modeCount.setBackgroundResource(R.drawable.tree_badge_10);
			break;
		case 10:
			modeCount.setBackgroundResource(R.drawable.tree_badge_11);
			break;
		case 11:
			modeCount.setBackgroundResource(R.drawable.tree_badge_12);
			break;
		case 12:
			modeCount.setBackgroundResource(R.drawable.tree_badge_13);
			break;
		case 13:
			modeCount.setBackgroundResource(R.drawable.tree_badge_14);
			break;
		case 14:
			modeCount.setBackgroundResource(R.drawable.tree_badge_15);
			break;
		case 15:
			modeCount.setBackgroundResource(R.drawable.tree_badge_16);
			break;
		default:
			modeCount.setBackgroundResource(R.drawable.tree_badge_none);
			break;
		}
	}
	
	private void bindChildView(View childView, int groupIndex, int childIndex, boolean isLastChild)
	{
		// Children use a transparent background, unlike the tree_row_bg of group rows, and always
		// hide the expand arrow.
		childView.setBackgroundResource(android.R.color.transparent);
		ChannelGroup group = groups.get(groupIndex);
		ChannelItem item = group.getChild().get(childIndex);
		
		ImageView indicatorImgView = (ImageView) childView.findViewById(R.id.group_indicatorimg);
		indicatorImgView.setVisibility(View.INVISIBLE);
		// 设置通道的图标
		ImageView connectIconView = (ImageView)childView.findViewById(R.id.group_icon);

		// Camera icons follow the parent device group's online state; children of other group
		// kinds always show the online icon.
		if (group instanceof DeviceGroup)
		{
			DeviceGroup device = ((DeviceGroup)group);
			if(device.isOnLine())
			{
				connectIconView.setBackgroundResource(R.drawable.tree_camera_on);
			}
			else
			{
				connectIconView.setBackgroundResource(R.drawable.tree_camera_off);
			}
		}
		else
		{
			connectIconView.setBackgroundResource(R.drawable.tree_camera_on);
		}
		
		// 通道名称
		TextView groupNameView = (TextView) childView.findViewById(R.id.group_name);
		groupNameView.setText(item.getName());
		
		CheckBoxImageView checkBox = (CheckBoxImageView)childView.findViewById(R.id.check_box_image);
		// Child checkboxes only display state and take no taps themselves. Children show only
		// state 0 or state 2, never the partial state 1.
		checkBox.setClickable(false);
		if(true == item.isItemSelected())
		{
			checkBox.setCheckBoxType(0);			
		}
		else
		{
			checkBox.setCheckBoxType(2);
		}
		
		ImageView modeCount = (ImageView)childView.findViewById(R.id.group_previewmode_count);

		SelectedChannel selectedItem = null;
		int itemIndex = -1;
		// Matching works as it does for groups. The badge shows this channel's position in the
		// selected list, or the fallback when the channel is absent.
		for (int i = 0; i < GlobalAppManager.getInstance().getSelectedList().size(); i++) {
			selectedItem = GlobalAppManager.getInstance().getSelectedList().get(i);
			if(selectedItem.getDeviceID() == item.getDeviceID()
					&& selectedItem.getChannelType() == item.getChannelType()
					&& selectedItem.getChannelNo() == item.getChannelNo())
			{
				itemIndex = i;
				break;
			}
		}
		setModeIcon(itemIndex, modeCount);
		
		//设置收藏孩子的属性
		TextView channelNoView = (TextView)childView.findViewById(R.id.group_deviceinfo);
		
		// Favorite items show their channel name in the extra text line; plain channels hide that
		// line with GONE so it takes no space.
		if(item instanceof FavoriteChannelItem){
			childView.setTag(R.id.id_node_type, NodeType.FAVORITE_ITEM);
			FavoriteChannelItem favoriteItem =(FavoriteChannelItem) item;
			channelNoView.setVisibility(View.VISIBLE);
			channelNoView.setText(favoriteItem.getChannelName());
		}
		else
		{
			childView.setTag(R.id.id_node_type, NodeType.CHANNEL);
			channelNoView.setVisibility(View.GONE);
		}
		
		childView.setTag(R.id.id_channel_data, item);
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChild().get(childPosition);
	}


	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as IDs, matching hasStableIds returning false.
		return childPosition;
	}

	
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView)
		{
			// Groups and children inflate the same channel_tree_row layout; the two bind methods
			// decide which parts of it show.
			convertView = inflater.inflate(R.layout.channel_tree_row, null);
		}
		
		bindChildView(convertView, groupPosition, childPosition, isLastChild);
		
		return convertView;
	}


	public int getChildrenCount(int groupPosition) {
		// This count must equal the size of getChild() for the group, since getChild and
		// bindChildView index that list with the positions the count allows.
		return groups.get(groupPosition).getChildSize();
	}
	
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.channel_tree_row, null);
		}
		
		bindGroupView(groupPosition, convertView, isExpanded, groups.get(groupPosition));
		
		return convertView;
	}
	
	public boolean hasStableIds() {
		return false;
	}

	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces any previous listener; passing null stops group checkbox taps from being forwarded.
	 */
	public void setOnListItemCheckBoxClickListener(OnCheckBoxClickListener listener)
	{
		checkBoxListener = listener;
	}
}
