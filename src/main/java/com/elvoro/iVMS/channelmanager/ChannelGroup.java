/*
 * A named group of channel items, tagged as a device or favorite group, that reports whether all
 * or any of its items are selected.
 */
package com.elvoro.iVMS.channelmanager;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupType.GroupTypeConstants;

public class ChannelGroup
{
	/**
	 * The list is stored as given, not copied, so the caller and the group share it; null is
	 * allowed and is read as empty by the size and selection checks.
	 */
	public ChannelGroup(String name, ArrayList<ChannelItem> child,
			GroupTypeConstants groupType)
	{
		this.name = name;
		this.children = child;
		this.groupType = groupType;
	}
	
	public List<ChannelItem> getChild()
	{
		return children;
	}

	public int getChildSize()
	{
		return children == null ? 0 : children.size();
	}

	public GroupTypeConstants getGroupType()
	{
		return groupType;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * A null or empty group counts as all selected, since no item is found unselected.
	 */
	public boolean isAllSelected() 
	{
		boolean retAll = true;
		if( null != children )
		{
			for ( ChannelItem item : children )
			{
				if ( item.isItemSelected() == false )
				{
					retAll = false;
					break;
				}
			}
		}
		return retAll;
	}

	/**
	 * False for a null or empty group; the scan stops at the first selected item.
	 */
	public boolean isHaveChannelSelected()
	{
		boolean retBool = false;
		if( null != children )
		{
			for ( ChannelItem item : children )
			{
				if ( item.isItemSelected() )
				{
					retBool = true;
					break;
				}
			}
		}
		return retBool;
	}
	
    public void setGroupType( GroupTypeConstants groupType )
	{
		this.groupType = groupType;
	}

	//name
	private String name;
	
	//device group or favorite group
	private GroupTypeConstants groupType = GroupTypeConstants.DEVICE;
	
	private ArrayList<ChannelItem> children = null;
}
