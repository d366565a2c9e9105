/*
 * Lets the user pick live-view channels from an expandable list of favourite groups followed by
 * device groups, save a selection as a new favourite, and delete devices or favourites by long
 * press. Each group holds ChannelItem rows. A click toggles selection flags, syncChannelSelection
 * copies the flag to every row for the same device, type and number, and rebuildSelectedList then
 * rewrites selectedList from the device groups. selectedList comes from GlobalAppManager and
 * selectedCopy snapshots it on entry. The start button finishes with RESULT_OK and the new
 * selection; back and the right button put the snapshot back and finish with RESULT_CANCELED. Two
 * first-run hint overlays are shown or hidden from flags kept in SharedPreferences.
 */
package com.elvoro.iVMS.channelmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.CheckBoxImageView;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.devicemanager.DeleteDeviceDialog;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceManager;
import com.elvoro.iVMS.devicemanager.OnDeviceListener;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.sysconfig.SysConfigActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.GroupType;

public class ChannelActivity extends BaseActivity implements OnCheckBoxClickListener{
	
	public static String TAG = "ChannelActivity";
	
	private ExpandableListView channelListView;
	private ChannelExpandableAdapter channelAdapter = null;
	/**
	 * Every group shown, with all favourites first and then all devices. The adapter is built on
	 * this same list in initViews, so any change to it must be followed by notifyDataSetChanged.
	 */
	private List<ChannelGroup> groups = new ArrayList<ChannelGroup>();
	private ArrayList<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();  // 列表显示各个设备
	private ArrayList<FavoriteChannelGroup> favoriteGroups = new ArrayList<FavoriteChannelGroup>();  // 列表显示收藏夹
	/**
	 * Set in onCreate from GlobalAppManager. It is rebuilt only from deviceGroups, so a channel
	 * reaches it only if some device group lists it.
	 */
	private ArrayList<SelectedChannel> selectedList;              // 所有选中的通道
	private ArrayList<SelectedChannel> selectedCopy = new ArrayList<SelectedChannel>();                // 所有选中通道的备份
	
	private FavoriteManager favoriteManager;
	private DeviceManager deviceManager;
	private SelectedManager selectedChannelManager;
	private OnDeviceListener deviceListener;
	
	/**
	 * Set by showDeleteFavoriteDialog. The delete dialog uses its own captured group, not this
	 * field.
	 */
	private FavoriteChannelGroup selectedFavorite;

	private Button startButton;
	
	/**
	 * Both flags are reloaded from SharedPreferences and turn false once the user dismisses the
	 * hint. Each hide method writes the preference only while its flag is true.
	 */
	private boolean checkChannelPending = true;
	private boolean startLivePending = true;
	private RelativeLayout checkChannelHint;   // 选择通道提示
	private RelativeLayout startLiveHint;  // 开启播放提示
	private RelativeLayout startLiveHintParent;
	private LinearLayout curtainBottomLeft;  // 开启提示界面
	private ImageView curtainTopLeft;
	private ImageView curtainTopRight;
	private ImageView curtainOpenButton;
	private ImageView curtainLeftButton;
	private ImageView curtainRightButton;
	private ImageView curtainPressedButton;
	private FrameLayout curtainFrame;
	private View.OnClickListener hintClickListener;
	private View.OnClickListener startLiveClickListener;
	/**
	 * Position of the single group opened by the group-click handler, or -1 when none is open.
	 * Each reload, save or delete resets it along with the collapse calls.
	 */
	private int selectedGroupIndex = -1;
	/**
	 * These values match the check-box types passed as choiceMode. 0 and 1 both clear a group, and
	 * 2 selects as many channels as the 16-channel cap allows.
	 */
	private static final int ACTION_NONE = 0;
	private static final int ACTION_DESELECT = 1;
	private static final int ACTION_SELECT_MAX = 2;
	/* 用于保存收藏夹时使用的对话框 */
	private AlertDialog errorDialog;
	
	/**
	 * Counts selected rows in device groups whose device ID differs from the given group's. For
	 * example, if A has 4 selected and B has 3, the call for A returns 3. applyDeviceAction uses
	 * it to find the room left under the cap.
	 */
	private int countSelectedInOtherDevices(DeviceGroup group) {
		int count = 0;
		for (ChannelGroup i : deviceGroups) {
			List<ChannelItem> channels = i.getChild();
			for (ChannelItem j : channels) {
				if (j.getDeviceID() != group.getDeviceID() && j.isItemSelected()) {
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Handles OK in the favourite-name dialog. The name must be non-blank after trimming. A name
	 * that already exists shows errorDialog, whose OK reopens this dialog. The favourite is saved
	 * only if some device channel is selected.
	 */
	private class SaveFavoriteListener implements DialogInterface.OnClickListener {

		private EditText editText;

		public SaveFavoriteListener(EditText text) {
			this.editText = text;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 收藏夹名称不为空，则判断收藏夹是否已存在
			if (null != editText.getText()
					&& !"".equals(editText.getText().toString().trim())) {
				// 已经存在
				if (favoriteManager.favoriteExist(editText.getText().toString())) {
					String errorString = GlobalApplication
							.getInstance()
							.getInfoManager()
							.getErrorStringByID(8081);
					// 自定义错误提示已经存在
					errorDialog.setMessage(errorString);
					errorDialog.show();
				} else {
					// 判断当前列表，如果有选中的通道，则保存，否则不保存
					boolean hasSelected = false;
					// The break leaves only the inner loop, but once hasSelected is true nothing
					// resets it, so the result is correct.
					for (DeviceGroup i : deviceGroups) {
						List<ChannelItem> channels = i.getChild();
						for (ChannelItem j : channels) {
							if (j.isItemSelected()) {
								hasSelected = true;
								break;
							}
						}
					}
					if (hasSelected) {
						saveFavorite(editText.getText().toString(), deviceGroups);
						// The dialog is a managed dialog that is reused on the next showDialog(0),
						// so the field is cleared to open empty next time.
						editText.setText("");
					} else {
						// 错误
						String errorString = GlobalApplication
								.getInstance()
								.getInfoManager()
								.getErrorStringByID(8083);
						MessageToast.makeText(
								ChannelActivity.this,
								errorString, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// 自定义错误提示
				String errorString = GlobalApplication
						.getInstance()
						.getInfoManager()
						.getErrorStringByID(8080);
				// 自定义错误提示为空
				errorDialog.setMessage(errorString);
				errorDialog.show();
			}
		}

	}

	/**
	 * Built once for dialog id 0 through onCreateDialog. Both buttons clear the text field because
	 * the same instance is shown again.
	 */
	private Dialog createFavoriteNameDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.favorite_name_dialog, null);
		final EditText editText = (EditText) layout.findViewById(R.id.rename);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.save_favorite);
		builder.setView(layout);
		builder.setPositiveButton(R.string.DLG_Btn_OK,
				new SaveFavoriteListener(editText));
		builder.setNegativeButton(R.string.DLG_Btn_Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setText("");
					}
				});

		return builder.create();
	}
	
	private Dialog createDeleteFavoriteDialog(Context context, final FavoriteChannelGroup group) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_info_title);
		// The message is the question string, then ": ", the favourite name and "?".
		builder.setMessage(new StringBuilder().append(context.getResources().getString(R.string.question_delete_favorite)).append(": ").append(group.getName()).append("?").toString());
		builder.setPositiveButton(R.string.DLG_Btn_OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeFavoriteGroup(group);
					}
		});
		builder.setNegativeButton(R.string.DLG_Btn_Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
		});
		return builder.create();
	}
	
	/**
	 * 将通道列表转化一下，便于显示
	 * @param device
	 */
	private DeviceGroup toDeviceGroup(DeviceInfo device) {
		// Builds one BasicChannelItem per device channel. The shown name comes from
		// ChannelInfo.getChannelName, using the type, the stored name and whether the name was
		// updated. The selected mark comes from selectedList, so rebuilding the groups keeps the
		// current selection.
		ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
		BasicChannelItem item = null;
		for (com.elvoro.iVMS.devicemanager.ChannelInfo i : device.getChannelList()) {
			item = new BasicChannelItem(device.getID(), i.getChannelType(),
					i.getChannelNo(), com.elvoro.iVMS.devicemanager.ChannelInfo
							.getChannelName(i.getChannelType(), i.getName(), i.isNameUpdated()));
			item.setItemSelected(isChannelSelected(item));
			channels.add(item);
		}
		return new DeviceGroup(device.getID(), device.getName(),
				channels, GroupType.GroupTypeConstants.DEVICE, device.isOnLine());
	}
	
	/**
	 * Turns a stored FavoriteGroup into the FavoriteChannelGroup the list shows, marking each item's
	 * selection the same way as toDeviceGroup.
	 */
	private FavoriteChannelGroup toFavoriteChannelGroup(FavoriteGroup i) {
		ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
		// This ChannelInfo is the one from this package, which holds favourite entries. It is a
		// different class from the devicemanager ChannelInfo used in toDeviceGroup.
		for (ChannelInfo j : i.getFavoriteItemVector()) {
			FavoriteChannelItem item = new FavoriteChannelItem(j.getFavoriteID(), j.getDeviceID(), j
					.getChannelType(), j.getChannelNo(), j
					.getDeviceName(), j.getChannelName());
			item.setItemSelected(isChannelSelected(item));
			items.add(item);
		}
		return new FavoriteChannelGroup(i.getID(), i.getName(), items,
				GroupType.GroupTypeConstants.FAVORITE);
	}
	
	/*
	 * 当删除一个设备时,刷新界面
	 * 
	 * */
	private void onDeviceRemoved(long deviceID) {
		// 将之前删除的设备信息从各个管理器中清除
		deviceManager.removeDevice(deviceID);
		// The deleted device is dropped from both the live selection and the snapshot, so
		// cancelling cannot bring back channels of a device that no longer exists.
		selectedChannelManager.deleteDevice(deviceID);
		selectedChannelManager.deleteDevice(deviceID, selectedCopy);
		
		// A playback item that belongs to the deleted device is cleared as well.
		SelectedChannel item = GlobalAppManager.getInstance().getPlayBackSelectedItem();
		if (null != item) {
			if (item.getDeviceID() == deviceID) {
				GlobalAppManager.getInstance().setPlayBackSelectedItem(null);
			}
		}

		// 设备删除后更新设备组
		reloadGroups();

		// 折叠所有组
		for (int groupPosition = 0; groupPosition < groups
				.size(); groupPosition++) {
			channelListView.collapseGroup(groupPosition);
		}
		selectedGroupIndex = -1;
		
		// 更新启动按钮
		upDateStartButton();
	}
	
	/**
	 * 更新剩余所有相同设备、相同通道类型、相同通道号的设备
	 * @param item ChannelItem
	 */
	private void syncChannelSelection(ChannelItem item) {
		// The same channel can appear in its device group and in any number of favourites. Rows
		// are matched by device ID, channel type and channel number, and the row passed in is
		// skipped by identity.
		for (ChannelGroup i : groups) {
			List<ChannelItem> l = i.getChild();
			for (ChannelItem j : l) {
				if (j == item) continue;
				if (j.getDeviceID() == item.getDeviceID() && j.getChannelType() == item.getChannelType() && j.getChannelNo() == item.getChannelNo()) {
					j.setItemSelected(item.isItemSelected());
				}
			}
		}
	}
	
	/*
	 * 对整个设备的操作：ACTION_NONE和ACTION_DESELECT取消选中该设备的所有通道，ACTION_SELECT_MAX在16路限制内选中该设备的通道。
	 * 
	 * */
	private void applyDeviceAction(DeviceGroup group, int action) {
		// Each branch updates the flags, then rebuilds selectedList, then refreshes the button
		// label and the list. The button label reads the rebuilt list, so that order matters.
		switch (action) {
		case ACTION_NONE:
		case ACTION_DESELECT:
			// 将该设备当中的所有通道的选中标记都设为false
			for (ChannelItem i : group.getChild()) {
				if (i.isItemSelected()) {
					i.setItemSelected(false);
					syncChannelSelection(i);
				}
			}
			rebuildSelectedList();
			upDateStartButton();
			channelAdapter.notifyDataSetChanged();
			break;
		case ACTION_SELECT_MAX:
			// Room left under the 16 cap, limited to the group's size, and the first that many
			// channels are selected. With 10 selected elsewhere and an 8-channel device, 16 - 10 =
			// 6, so channels 0 to 5 are selected. A result of zero or less selects none.
			int selectMax = 16 - countSelectedInOtherDevices(group);
			selectMax = selectMax > group.getChildSize()?group.getChildSize():selectMax;
			for (int i = 0; i < selectMax; i++) {
				ChannelItem item = group.getChild().get(i);
				item.setItemSelected(true);
				syncChannelSelection(item);
			}
			rebuildSelectedList();
			upDateStartButton();
			channelAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 删除整个收藏夹
	 * 
	 * */
	private void removeFavoriteGroup(FavoriteChannelGroup selectedFavorite) {
		// The favourite is removed from the store by its ID, then from both in-memory lists.
		// Channels it selected stay selected, because selectedList is built from the device rows.
		favoriteManager.removeFavorite(selectedFavorite.getFavoriteID());
		groups.remove(selectedFavorite);
		favoriteGroups.remove(selectedFavorite);
		channelAdapter.notifyDataSetChanged();
		// 折叠所有组
		for (int groupPosition = 0; groupPosition < groups.size();groupPosition++) {
			channelListView.collapseGroup(groupPosition);
		}
		selectedGroupIndex = -1;
	}
	
	/*
	 * 当选择某个收藏夹时进行相应的操作:该ACTION_NONE和ACTION_DESELECT都是取消选中收藏夹的操作，ACTION_SELECT_MAX表示选中收藏夹
	 * 
	 * */
	private void applyFavoriteAction(FavoriteChannelGroup group, int action) {
		// Works like applyDeviceAction, except the room left is counted over all device rows, so
		// channels the favourite already shares with selected device channels still count.
		switch (action) {
		case ACTION_NONE:
		case ACTION_DESELECT:
			for (ChannelItem i : group.getChild()) {
				if (i.isItemSelected()) {
					i.setItemSelected(false);
					syncChannelSelection(i);
				}
			}
			rebuildSelectedList();
			upDateStartButton();
			channelAdapter.notifyDataSetChanged();
			break;
		case ACTION_SELECT_MAX:
			// Only device rows are counted. Favourite rows are kept in step with them by
			// syncChannelSelection. With 12 selected and a 6-item favourite, 16 - 12 = 4, so the
			// first 4 items are selected.
			int count = countSelectedChannels();
			int selectMax = 16 - count;
			selectMax = selectMax > group.getChildSize()?group.getChildSize():selectMax;
			for (int i = 0; i < selectMax; i++) {
				ChannelItem item = group.getChild().get(i);
				item.setItemSelected(true);
				syncChannelSelection(item);
			}
			rebuildSelectedList();
			upDateStartButton();
			channelAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 将当前列表当中选中的通道保存为收藏夹
	 * 
	 * */
	private void saveFavorite(String groupName, ArrayList<DeviceGroup> deviceGroup) {
		FavoriteGroup favorite = new FavoriteGroup(-1L, groupName);
		favorite.getFavoriteItemVector().clear();
		for (DeviceGroup i : deviceGroup) {
			for (ChannelItem j : i.getChild()) {
				// Device groups hold only BasicChannelItem rows made by toDeviceGroup, so the cast
				// holds for this list.
				BasicChannelItem item = (BasicChannelItem)j;
				if (j.isItemSelected()) {
					// Each selected device channel becomes an entry with favourite ID -1L that
					// stores the device name and channel name at the moment of saving.
					favorite.addFavoriteItem(new ChannelInfo(-1L,i.getDeviceID(), item
							.getChannelType(), item.getChannelNo(),
							i.getName(), item.getName()));
				}
			}
		}

		// 添加到列表当中
		favoriteManager.addFavorite(favorite);
		// The row group is built from the same FavoriteGroup object just passed to addFavorite.
		FavoriteChannelGroup favoriteGroup = toFavoriteChannelGroup(favorite);
		// Inserted at the old favourite count, which is after the last favourite and before the
		// first device. With 3 favourites it goes to index 3.
		groups.add(favoriteGroups.size(), favoriteGroup);
		favoriteGroups.add(favoriteGroup);
		channelAdapter.notifyDataSetChanged();
		// After the add, favoriteGroups.size() - 1 is the new group's position, so that group is
		// opened and recorded in selectedGroupIndex, and every other group is collapsed.
		for (int groupPosition = 0; groupPosition < groups
				.size(); groupPosition++) {
			// 新建的收藏夹展开，其他组折叠
			if (groupPosition == favoriteGroups
					.size() - 1) {
				// 展开新创建的收藏夹
				channelListView.expandGroup(groupPosition);
				selectedGroupIndex = groupPosition;
			} else {
				// 折叠其他组
				channelListView.collapseGroup(groupPosition);
			}
		}
	}
	
	/*
	 * 显示删除设备对话框
	 * 
	 * */
	private void showDeleteDeviceDialog(DeviceGroup group) {
		// deviceListener is created in bindListeners and forwards a confirmed delete to
		// onDeviceRemoved, so this must not run before bindListeners.
		Dialog dialog = DeleteDeviceDialog.buildDeleteDeviceDialog(deviceListener,
				this, group.getName(), group.getDeviceID());
		dialog.show();
	}

	/*
	 * 显示确认删除收藏夹对话框
	 * 
	 * */
	private void showDeleteFavoriteDialog(FavoriteChannelGroup group) {
		selectedFavorite = group;
		Dialog dialog = createDeleteFavoriteDialog(this, selectedFavorite);
		dialog.show();
	}
	
	private boolean isChannelSelected(ChannelItem channel) {
		boolean isSelected = false;
		// Scans the whole list without stopping early. The result is true if any entry matches on
		// device ID, channel type and channel number.
		for (SelectedChannel item : selectedList) {
			if (channel.getDeviceID() == item.getDeviceID()
					&& channel.getChannelType() == item.getChannelType()
					&& channel.getChannelNo() == item.getChannelNo()) {
				isSelected = true;
			}
		}
		
		return isSelected;
	}
	
	/**
	 * Counts only device rows, so a channel listed in a favourite is counted once, through its
	 * device.
	 */
	private int countSelectedChannels() {
		int count = 0;
		for (DeviceGroup i : deviceGroups) {
			for (ChannelItem j : i.getChild()) {
				if (j.isItemSelected()) count++;
			}
		}
		return count;
	}

	private void createErrorDialog() {
		// The message set here is replaced by SaveFavoriteListener before every show. OK reopens
		// the name dialog so the user can try another name.
		String errorString = GlobalApplication
				.getInstance()
				.getInfoManager()
				.getErrorStringByID(8082);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChannelActivity.this);
		// 自定义弹出框显示
		builder.setTitle(R.string.dialog_info_title);
		builder.setMessage(errorString);
		builder.setPositiveButton(R.string.DLG_Btn_OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDialog(0);
					}
				});
		errorDialog = builder.create();
	}

	private void initViews() {
		setContentViewBG(R.drawable.list_screen_bg);
		setTitle(R.string.picture_photo_break_exit);
		getRightButton().setBackgroundResource(
				R.drawable.nav_return);
		getUnderBarRightButton().setBackgroundResource(
				R.drawable.ic_favorite);
		// The adapter and this activity share the groups list. Adapter check-box clicks come back
		// through onCheckBoxClick.
		channelAdapter = new ChannelExpandableAdapter(this, groups);
		channelAdapter.setOnListItemCheckBoxClickListener(this);
		channelListView = (ExpandableListView) findViewById(R.id.channel_list);
		channelListView.setAdapter(channelAdapter);
		startButton = super.getUnderBarCenterButton();
		checkChannelHint = (RelativeLayout)findViewById(R.id.check_channel_hint);
		curtainBottomLeft = (LinearLayout) findViewById(R.id.curtain_bottom_left);
		curtainTopLeft = (ImageView)findViewById(R.id.curtain_left_top);
		curtainTopRight = (ImageView)findViewById(R.id.curtain_right_top);
		curtainFrame = (FrameLayout) findViewById(R.id.curtain_frame);
		curtainOpenButton = (ImageView) findViewById(R.id.curtain_open_button);
		startLiveHint = (RelativeLayout)findViewById(R.id.start_play_hint);
		startLiveHintParent = (RelativeLayout) findViewById(R.id.start_play_hint_curtain);
		curtainLeftButton = (ImageView)findViewById(R.id.curtain_open_left);
		curtainRightButton = (ImageView)findViewById(R.id.curtain_open_right);
		curtainPressedButton = (ImageView)findViewById(R.id.curtain_open_pressed);
		
		String language = Locale.getDefault().getLanguage();
		// Chinese locales get their own drawables for the hint's open button.
		if ("zh".equals(language)) {
			curtainOpenButton.setBackgroundResource(R.drawable.hint_open_zh);
			curtainPressedButton.setBackgroundResource(R.drawable.hint_open_pressed_zh);
		} else {
			curtainOpenButton.setBackgroundResource(R.drawable.hint_open);
			curtainPressedButton.setBackgroundResource(R.drawable.hint_open_pressed);
		}
		// 设置布放提示层位置
		int fullWidth = (int)getResources().getDimension(R.dimen.hint_open_offset);
		// In Chinese both offsets use hint_open_offset. Other languages use hint_open_half_offset.
		// The button is then pulled up by that amount through a negative top margin.
		int halfWidth = "zh".equals(language)?fullWidth:(int)getResources().getDimension(R.dimen.hint_open_half_offset);
		int negativeMargin = -halfWidth;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) curtainOpenButton.getLayoutParams();
		params.topMargin = negativeMargin;
	}

	private void hideCheckChannelHint() {
		if (checkChannelPending) {
			SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(SysConfigActivity.KEY_CHECK_CHANNEL, false);
			// commit writes at once, so the hint stays hidden on later launches, and
			// restoreCheckChannelHint then reads false.
			editor.commit();
			checkChannelHint.setVisibility(View.INVISIBLE);
			checkChannelPending = false;
		}
	}

	private void hideStartLiveHint() {
		if (startLivePending) {
			SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(SysConfigActivity.KEY_START_LIVE, false);
			// Same pattern as hideCheckChannelHint, but for the start-live hint key.
			editor.commit();
			startLivePending = false;
			startLiveHint.setVisibility(View.INVISIBLE);
		}
	}

	private void reloadGroups() {
		// All three lists are cleared and refilled from GlobalAppManager, keeping favourites
		// before devices as saveFavorite's insert index expects. Selection marks are taken from
		// selectedList, so it must be current before this runs.
		groups.clear();
		deviceGroups.clear();
		favoriteGroups.clear();
		
		List<FavoriteGroup> favoriteList = GlobalAppManager.getInstance().getFavoriteList();
		for (FavoriteGroup i : favoriteList) {
			FavoriteChannelGroup favoriteGroup = toFavoriteChannelGroup(i);
			groups.add(favoriteGroup);
			favoriteGroups.add(favoriteGroup);
		}
		List<DeviceInfo> deviceList = GlobalAppManager.getInstance().getDeviceList();
		for (DeviceInfo i : deviceList) {
			DeviceGroup deviceGroup = toDeviceGroup(i);
			groups.add(deviceGroup);
			deviceGroups.add(deviceGroup);
		}
		channelAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新所有的设备当中的被选中的通道
	 */
	private void rebuildSelectedList() {
		// The list is cleared and refilled in place, not replaced.
		selectedList.clear();
		for (DeviceGroup i : deviceGroups) {
			for (ChannelItem j : i.getChild()) {
				if (j.isItemSelected()) {
					SelectedChannel item = new SelectedChannel(j.getDeviceID(), j.getChannelType(), j.getChannelNo());
					selectedList.add(item);
				}
			}
		}
	}
	
	/*
	 * 备份当前选中通道的列表
	 * 
	 * */
	private void copySelectedList() {
		// Snapshot of the selection on entry. The back key and the right button hand it back to
		// GlobalAppManager so the changes made here are undone. Each entry is a new SelectedChannel
		// filled by cloneValue.
		selectedCopy.clear();
		for (SelectedChannel i : selectedList) {
			SelectedChannel item = new SelectedChannel();
			i.cloneValue(item);
			selectedCopy.add(item);
		}
	}
	
	private void bindListeners() {
		/* 返回键的回调接口(即该界面的返回结果，原来的播放列表) */
		super.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The snapshot from onCreate is handed back, which undoes every selection made on
				// this screen.
				GlobalAppManager.getInstance().setSelectedList(selectedCopy);
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		/* 保存收藏夹的回调接口 */
		super.getUnderBarRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most 32 favourites. Past that a toast is shown and the name dialog never
				// opens.
				if (GlobalAppManager.getInstance().getFavoriteList().size() >= 32) {
					String errorString = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8082);
					MessageToast.makeText(ChannelActivity.this, errorString, Toast.LENGTH_SHORT).show();
				} else if (GlobalAppManager.getInstance().getSelectedList().size() == 0) {
					MessageToast.makeText(ChannelActivity.this, R.string.live_list_empty_info, Toast.LENGTH_SHORT).show();
				} else {
					// Shows the managed dialog with id 0, which onCreateDialog builds through
					// createFavoriteNameDialog.
					showDialog(0);
				}
			}
		});
		/* 组的点击事件：通道少于2个的设备直接选中或取消选中，其他组展开和折叠 */
		channelListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(
							ExpandableListView parent, View v,
							int groupPosition, long id) {
						ChannelGroup channelGroup = groups.get(groupPosition);
						// A device group with zero or one channel is toggled directly instead of
						// opening. All other groups open and close below.
						if (channelGroup.getChildSize() < 2 && groups.get(groupPosition) instanceof DeviceGroup) {
							DeviceGroup group = (DeviceGroup) groups
									.get(groupPosition);
							if (group instanceof DeviceGroup) {
								CheckBoxImageView imageView = (CheckBoxImageView) v
										.findViewById(R.id.check_box_image);
								// 选中做处理
								if (group.isAllSelected()) {
									imageView
											.setCheckBoxType(0);
								} else if(group.isHaveChannelSelected()) {
									imageView
											.setCheckBoxType(1);
								}else{
									imageView
											.setCheckBoxType(2);
								}
								onCheckBoxClick(true, groupPosition,
										imageView.getCheckBoxType());
							}
						}else if (-1 ==selectedGroupIndex) {
							 channelListView.expandGroup(groupPosition);
							 channelListView.setSelectedGroup(groupPosition);
							 selectedGroupIndex = groupPosition;
						}else if(groupPosition ==selectedGroupIndex){
							channelListView.collapseGroup(selectedGroupIndex);
							selectedGroupIndex = -1;
						}else{
							channelListView.collapseGroup(selectedGroupIndex);
							channelListView.expandGroup(groupPosition);
							channelListView.setSelectedGroup(groupPosition);
							selectedGroupIndex = groupPosition;
						}
						// Returning true stops the list's own expand and collapse from running as
						// well.
						return true;
					}
				});
		/* 通道的点击事件，表示选中和取消选中 */
		channelListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(
							ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						ChannelItem channelItem = groups.get(
								groupPosition).getChild()
								.get(childPosition);
						int count = countSelectedChannels();
						// Adding a channel is refused once 16 device channels are selected.
						// Removing one is always allowed.
						if (count >= 16 && !channelItem.isItemSelected()) {
							// 超过规定数目 弹出提示
							String errorString = GlobalApplication
									.getInstance()
									.getInfoManager()
									.getErrorStringByID(8070);
							MessageToast.makeText(
									ChannelActivity.this,
									errorString, Toast.LENGTH_SHORT).show();
						} else {
							if (channelItem.isItemSelected()) {
								// 已选，则执行取消选择的操作
								onCheckBoxClick(false, groupPosition,
										0);
							} else {
								// 未选，则执行选择的操作
								onCheckBoxClick(false, groupPosition,
										2);
							}
							// 切换选中状态
							channelItem
									.setItemSelected(!channelItem
											.isItemSelected());
							// The new flag must reach duplicate rows before rebuildSelectedList
							// reads the device rows.
							syncChannelSelection(channelItem);
							// 刷新选中列表
							rebuildSelectedList();
							// 更新启动按钮
							upDateStartButton();
							channelAdapter.notifyDataSetChanged();
							
						}
						return false;
					}
				});
		/* 设备长按事件，表示删除设备或者删除收藏夹 */
		channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是设备，则长按删除设备
				boolean isHandled = false;
				// The adapter tags each row with its node type and group, and those tags decide
				// what a long press does. Returning true for devices and favourites consumes the
				// press.
				switch ((ChannelExpandableAdapter.NodeType) view
						.getTag(R.id.id_node_type)) {
				case DEVICE:
					DeviceGroup device = (DeviceGroup) view
							.getTag(R.id.id_group_data);
					// 展开删除对话框，如果确认删除，则调用删除方法
					isHandled = true;
					showDeleteDeviceDialog(device);
					break;
				case FAVORITE:
					FavoriteChannelGroup group = (FavoriteChannelGroup) view
							.getTag(R.id.id_group_data);
					isHandled = true;
					showDeleteFavoriteDialog(group);
					break;
				default:
					break;
				}
				return isHandled;
			}
		});
		/* 开始预览的回调接口 */
		super.getUnderBarCenterButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择状态的设备为0，则弹出提示
				if (GlobalAppManager.getInstance().getSelectedList().size() == 0) {
					MessageToast.makeText(ChannelActivity.this, R.string.live_list_empty_info, Toast.LENGTH_SHORT).show();
					return;
				}else{
					hideStartLiveHint();
					// No restore is done here, so the caller sees the selection as changed on this
					// screen.
					setResult(Activity.RESULT_OK);
					finish();					
				}
			}
		});
		// Given to DeleteDeviceDialog and called when a device is deleted.
		deviceListener = new OnDeviceListener() {
			@Override
			public void onDeviceDeleted(long deviceID) {
				onDeviceRemoved(deviceID);
			}
		};
		for (DeviceInfo i : GlobalAppManager.getInstance().getDeviceList()) {
			// A channel-name update rebuilds the list. The rebuild is posted to the main looper so
			// the adapter is touched on the UI thread, whichever thread calls back.
			i.setOnUpdateChannelNameListener(new DeviceInfo.OnUpdateChannelNameListener() {
				@Override
				public void onUpdateChannelName() {
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							reloadGroups();
						}
					});
				}
			});
		}
		hintClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCheckChannelHint();
			}
		};
		// Any part of the check-channel overlay dismisses it.
		curtainBottomLeft.setOnClickListener(hintClickListener);
		curtainTopLeft.setOnClickListener(hintClickListener);
		curtainTopRight.setOnClickListener(hintClickListener);
		curtainFrame.setOnClickListener(hintClickListener);
		
		startLiveClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideStartLiveHint();
			}
		};
		// The start-live overlay and its two side buttons dismiss that hint.
		startLiveHintParent.setOnClickListener(startLiveClickListener);
		curtainLeftButton.setOnClickListener(startLiveClickListener);
		curtainRightButton.setOnClickListener(startLiveClickListener);
	}

	private void restoreCheckChannelHint() {
		SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME, MODE_PRIVATE);
		// The default is true, so the hint shows until it is dismissed once.
		checkChannelPending = sp.getBoolean(SysConfigActivity.KEY_CHECK_CHANNEL, true);
		if (checkChannelPending) {
			checkChannelHint.setVisibility(View.VISIBLE);
		}
	}

	private void restoreStartLiveHint() {
		SharedPreferences sp = getSharedPreferences(
				SysConfigActivity.PREFS_NAME, MODE_PRIVATE);
		// Called after every check-box click, so the hint reappears until its preference is set
		// false.
		startLivePending = sp.getBoolean(SysConfigActivity.KEY_START_LIVE, true);
		if (startLivePending) {
			startLiveHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckBoxClick(boolean isOnePiece, int groupPosition, int choiceMode) {
		// isOnePiece means a whole group was clicked. A single channel only updates the hints.
		if (isOnePiece == true) {
			ChannelGroup group = groups.get(groupPosition);
			int count = countSelectedChannels();
			// Refused only when the group has no selection and the count is already 32 or more.
			if (!group.isHaveChannelSelected() && count >= 32) {
				MessageToast.makeText(this,GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8070), Toast.LENGTH_SHORT).show();
				return;
			}
			// This shows a toast but does not return, so the action still runs and the apply
			// method trims it. With 10 selected and an 8-channel group, 18 > 16, so the toast is
			// shown and 6 channels are selected.
			if (!group.isHaveChannelSelected() && count + group.getChildSize() > 16) {
				MessageToast.makeText(this,GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8070), Toast.LENGTH_SHORT).show();
			}
			if (group instanceof FavoriteChannelGroup) {
				applyFavoriteAction((FavoriteChannelGroup) group, choiceMode);
			} else if (group instanceof DeviceGroup) {
				applyDeviceAction((DeviceGroup) group, choiceMode);
			}
		}
		// 点击选择后，关闭选择通道提示并显示开始预览提示
		hideCheckChannelHint();
		restoreStartLiveHint();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_tree_view);
		// Only the under bar is shown, and its left button is hidden.
		super.setToolbarVisible(false);
		super.setUnderBarVisible(true);
		super.getLeftButton().setVisibility(View.GONE);
		
		// 从自定义的应用管理器当中获取收藏夹管理器、设备管理器、选中通道管理器和选中列表
		favoriteManager = GlobalAppManager.getInstance().getFavoriteManager();
		deviceManager = GlobalAppManager.getInstance().getDeviceManager();
		selectedChannelManager = GlobalAppManager.getInstance().getSelectedChannelManager();
		selectedList = GlobalAppManager.getInstance().getSelectedList();
		// Order matters. selectedList must be set before copySelectedList and reloadGroups, which
		// read it. initViews must run before reloadGroups, bindListeners and
		// upDateStartButton.
		copySelectedList();
		// Views must exist before reloadGroups refreshes the adapter and before bindListeners
		// attaches to them.
		initViews();
		reloadGroups();
		
		bindListeners();
		// 更新启动按钮
		upDateStartButton();

		// The check-channel hint is considered only when there is at least one group to pick from.
		if (groups.size() > 0) {
			restoreCheckChannelHint();
		}

		// Created last, but still before any save dialog can be opened.
		createErrorDialog();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = createFavoriteNameDialog(this);
			break;
		default:
			break;
		}

		return dialog;
	}
		
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Acts on key-up of back, restoring the snapshot like the right button. Other keys go to
		// the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& KeyEvent.ACTION_UP == event.getAction()) {
			// 按下返回键时恢复原来的选中列表并退出
			GlobalAppManager.getInstance().setSelectedList(selectedCopy);
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including after finish, with whatever selection is current at that
		// point.
		selectedChannelManager.reCreateAllSelected(true);
	}
	
	public void upDateStartButton() {
		// The label is the start-live text followed by the count in brackets, for example "(3)"
		// with three channels selected, read from GlobalAppManager's list.
		StringBuffer buffer = new StringBuffer();
		buffer.append(getResources().getString(R.string.dialog_title_startlive)).append("(")
				.append(GlobalAppManager.getInstance().getSelectedList().size()).append(")");
		startButton.setText(buffer.toString());
	}
}
