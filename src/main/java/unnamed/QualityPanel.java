/*
 * Drives the video quality controls of the live-play screen: preset quality buttons in portrait
 * and landscape, plus a popup with an expandable list for choosing stream, resolution, frame rate
 * and bitrate. initCustomListData reads the channel's current stream parameters, creates a
 * StreamSelection and builds four groups into the list that the adapter shares. Clicking a child
 * goes through onChildSelected, which combines the clicked index with the other values stored in
 * StreamSelection, updates that selection and rebuilds the groups. The preset buttons, the
 * custom-set button and the close actions forward to listeners that the owning activity registers.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.RealPlayActivity;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;
import java.util.List;

public class QualityPanel {
	private String tag = "QualityControl";
	private boolean qualityOpen = false;
	private boolean customOpen;
	private int currentGroup = 0;
	private List<QualityGroup> groups = new ArrayList<QualityGroup>();
	private RealPlayActivity realPlayActivity;
	private LandscapeToolbar landscapeToolbar;
	private LinearLayout portraitQualityBar;
	private PortraitQualityListener portraitQualityListener; //竖屏时的清晰度listener
	private QualityListAdapter adapter;
	private PlayWindow window;
	private ChannelInfo channel;
	private Handler liveHandler;

	private RelativeLayout popupFrame;
	private LinearLayout popupPanel;

	private ExpandableListView listView;
	private Button customSetButton;
	private Button closeButton;

	private CustomSetListener customSetListener;

	private StreamSelection streamSelection;

	private Button clearButton;
	private Button balanceButton;
	private Button fluentButton;
	private Button customButton;

	/**
	 * bindViews must run before setListeners, because the listeners are attached to the views it
	 * looks up.
	 */
	public QualityPanel(RealPlayActivity activity) {
		this.realPlayActivity = activity;
		this.liveHandler = activity.getLiveHandler();
		bindViews(activity);
		setListeners();

	}

	/**
	 * Each case takes the clicked child's value index for its own setting and the other three
	 * values from the current state. It then calls updateInfo and buildGroups with the same four
	 * numbers, so the stored selection and the displayed list stay in step. The groups are empty
	 * until initCustomListData has run, so streamSelection exists before any child can be clicked.
	 */
	private void onChildSelected(int groupPosition, int childPosition) {
		QualityGroup group = groups.get(groupPosition);
		switch (group.getGroupType()) {
		case STREAM:
			// 主子码流
			SelectableValue streamVal = groups.get(groupPosition).getChild()
					.get(childPosition);
			int streamType = streamVal.getValueIndex();
			ChannelInfo.AbilityAndStreamInfo abilityAndStreamInfo = channel
					.getAbilityAndStreamInfo();
			// When the stream type changes, resolution, frame rate and bitrate come from the
			// device's current parameters for the new stream, not from earlier choices.
			int resolutionIndex = abilityAndStreamInfo.getCurStreamPara()
					.GetResolution(streamType);
			int frameRateIndex = abilityAndStreamInfo.getCurStreamPara()
					.GetFrameRate(streamType);
			int bitrateIndex = abilityAndStreamInfo.getCurStreamPara()
					.GetBitrate(streamType);

			streamSelection.updateInfo(channel, streamType, resolutionIndex,
					frameRateIndex, bitrateIndex);
			buildGroups(channel, streamType, resolutionIndex, frameRateIndex,
					bitrateIndex);

			break;
		case RESOLUTION:
			// 分辨率

			SelectableValue resolutionVal = groups.get(groupPosition)
					.getChild().get(childPosition);
			streamType = streamSelection.getStreamType();
			int frameRate;
			int bitrate;
			resolutionIndex = resolutionVal.getValueIndex();

			if (1 == streamType) {
				frameRate = streamSelection.getSubFrameRate().getIndex();
				// With no preset bitrate object, the raw custom bitrate value is passed where an
				// index is expected. buildGroups then matches no preset and labels the group with
				// the custom bitrate name.
				if (null != streamSelection.getSubBitrate()) {
					bitrate = streamSelection.getSubBitrate().getIndex();
				} else {
					bitrate = streamSelection.getCustomSubBitrateValue();
				}
			} else {
				frameRate = streamSelection.getMainFrameRate().getIndex();
				if (null != streamSelection.getMainBitrate()) {
					bitrate = streamSelection.getMainBitrate().getIndex();
				} else {
					bitrate = streamSelection.getCustomMainBitrateValue();
				}
			}
			streamSelection.updateInfo(channel, streamType, resolutionIndex,
					frameRate, bitrate);
			buildGroups(channel, streamType, resolutionIndex, frameRate, bitrate);
			break;
		case FRAMERATE:
			// 帧率
			SelectableValue frameRateVal = groups.get(groupPosition).getChild()
					.get(childPosition);
			streamType = streamSelection.getStreamType();
			if (streamType == 0) {
				resolutionIndex = streamSelection.getMainResolution().getIndex();
			} else {
				resolutionIndex = streamSelection.getSubResolution().getIndex();
			}
			// For example, on the main stream with resolution index 2 and preset bitrate index 1,
			// clicking frame rate index 5 calls updateInfo(channel, 0, 2, 5, 1).
			frameRateIndex = frameRateVal.getValueIndex();
			if (streamType == 0) {
				if (null != streamSelection.getMainBitrate()) {
					bitrate = streamSelection.getMainBitrate().getIndex();
				} else {
					bitrate = streamSelection.getCustomMainBitrateValue();
				}
			} else {
				if (null != streamSelection.getSubBitrate()) {
					bitrate = streamSelection.getSubBitrate().getIndex();
				} else {
					bitrate = streamSelection.getCustomSubBitrateValue();
				}

			}
			streamSelection.updateInfo(channel, streamType, resolutionIndex,
					frameRateIndex, bitrate);
			buildGroups(channel, streamType, resolutionIndex, frameRateIndex,
					bitrate);
			break;
		case BITRATE:
			// 码率
			SelectableValue bitrateVal = groups.get(groupPosition).getChild()
					.get(childPosition);
			streamType = streamSelection.getStreamType();
			if (1 == streamType) {
				resolutionIndex = streamSelection.getSubResolution().getIndex();
				frameRateIndex = streamSelection.getSubFrameRate().getIndex();
			} else {
				resolutionIndex = streamSelection.getMainResolution().getIndex();
				frameRateIndex = streamSelection.getMainFrameRate().getIndex();
			}

			// Only the bitrate comes from the click; resolution and frame rate are the stored
			// objects for the current stream type.
			bitrate = bitrateVal.getValueIndex();
			streamSelection.updateInfo(channel, streamType, resolutionIndex,
					frameRateIndex, bitrate);
			buildGroups(channel, streamType, resolutionIndex, frameRateIndex,
					bitrate);
			break;
		}

	}

	private void bindViews(Activity activity) {
		portraitQualityBar = (LinearLayout) activity
				.findViewById(R.id.quality_portrait_framelayout);
		landscapeToolbar = (LandscapeToolbar) activity
				.findViewById(R.id.landscape_toolbar);
		clearButton = (Button) activity.findViewById(R.id.quality_btn_clear);
		balanceButton = (Button) activity.findViewById(R.id.quality_btn_balance);
		fluentButton = (Button) activity.findViewById(R.id.quality_btn_smooth);
		customButton = (Button) activity.findViewById(R.id.quality_btn_custom);

		popupFrame = (RelativeLayout) activity
				.findViewById(R.id.quality_list_popFrame);
		popupPanel = (LinearLayout) activity
				.findViewById(R.id.quality_list_popPanel);
		// The adapter gets this exact groups list, which buildGroups clears and refills, so the
		// field must never be reassigned.
		adapter = new QualityListAdapter(activity, groups);
		listView = (ExpandableListView) activity
				.findViewById(R.id.list_quality);
		listView.setAdapter(adapter);
		customSetButton = (Button) activity
				.findViewById(R.id.quality_custom_set_btn);
		closeButton = (Button) activity.findViewById(R.id.quality_close_btn);
	}

	/*
	 * 构建 分组（主码流（子码流） 分辨率 帧率 码率） 入参：ChannelInfo channelInfo,int streamType,int
	 * resolutionIndex,int frameRateIndex,int bitrateIndex
	 * streamType:0，主码流，1 子码流 resolutionIndex：当前分辨率的index frameRateIndex：当前选择的帧率
	 * bitrateIndex:当前选择的码率
	 */
	private void buildGroups(ChannelInfo channelInfo, int streamType,
			int resolutionIndex, int frameRateIndex, int bitrateIndex) {
		// Rebuilds all four groups in a fixed order: stream, resolution, frame rate, bitrate. The
		// adapter and the click handling both use these positions.
		groups.clear();

		// ///////////////////主码流（子码流）///////////////////////////////////
		ArrayList<SelectableValue> streamValueList = new ArrayList<SelectableValue>();
		String info = "";
		// The main-stream entry is always added and gives the default label. The sub-stream entry
		// is added only when the channel supports it.
		String selectedInfo = realPlayActivity.getString(R.string.str_main);
		SelectableValue mainStreamVal = new SelectableValue(
				QualityGroup.GroupType.STREAM, 0, selectedInfo);
		streamValueList.add(mainStreamVal);
		if (channelInfo.getAbilityAndStreamInfo().isAbilitySupportSubStream()) {
			info = realPlayActivity.getString(R.string.str_sown);
			SelectableValue subStreamVal = new SelectableValue(
					QualityGroup.GroupType.STREAM, 1, info);
			streamValueList.add(subStreamVal);
			if (1 == streamType) {
				selectedInfo = info;
				subStreamVal.setSelected(true);
			} else {
				mainStreamVal.setSelected(true);
			}
		} else {
			// Without sub-stream support the main entry is marked selected even if streamType is
			// 1.
			mainStreamVal.setSelected(true);
		}

		QualityGroup streamGroup = new QualityGroup(
				realPlayActivity.getString(R.string.str_stream),
				selectedInfo, QualityGroup.GroupType.STREAM, streamValueList);
		groups.add(streamGroup);

		// /////////////////////////分辨率//////////////////////////////////
		// 获得子码流分辨率列表
		ArrayList<SelectableValue> resolutionValueList = new ArrayList<SelectableValue>();
		// Set to the resolution whose index matches resolutionIndex; the frame-rate and bitrate
		// lists below are read from it, so resolutionIndex has to match one of the listed
		// resolutions.
		Resolution currentResolution = null;
		// Type 1 lists the sub-stream resolutions; any other type lists the main-stream ones.
		if (1 == streamType) {
			Resolution[] subStreamResolutionList = channelInfo
					.getAbilityAndStreamInfo().getAbilitySubResolutions();
			selectedInfo = "";
			for (Resolution resolution : subStreamResolutionList) {
				SelectableValue resolutionVal = new SelectableValue(
						QualityGroup.GroupType.RESOLUTION, resolution.getIndex(),
						resolution.getName());
				if (resolution.getIndex() == resolutionIndex) {
					currentResolution = resolution;
					selectedInfo = resolution.getName();
					resolutionVal.setSelected(true);
				} else {
					resolutionVal.setSelected(false);
				}
				resolutionValueList.add(resolutionVal);
			}
		} else {
			// 获得主码流分辨率列表
			Resolution[] mainStreamResolutionList = channelInfo
					.getAbilityAndStreamInfo().getAbilityMainResolutions();
			selectedInfo = "";
			for (Resolution resolution : mainStreamResolutionList) {
				SelectableValue resolutionVal = new SelectableValue(
						QualityGroup.GroupType.RESOLUTION, resolution.getIndex(),
						resolution.getName());
				if (resolution.getIndex() == resolutionIndex) {
					selectedInfo = resolution.getName();
					currentResolution = resolution;
					resolutionVal.setSelected(true);
				} else {
					resolutionVal.setSelected(false);
				}
				resolutionValueList.add(resolutionVal);
			}
		}
		QualityGroup resolutionGroup = new QualityGroup(
				realPlayActivity.getString(R.string.str_resolution),
				selectedInfo, QualityGroup.GroupType.RESOLUTION,
				resolutionValueList);
		groups.add(resolutionGroup);

		// //////////////////////帧率////////////////////////////////////
		ArrayList<SelectableValue> frameRateValueList = new ArrayList<SelectableValue>();
		// Frame rates are whatever the chosen resolution offers. The group label stays empty if no
		// index equals frameRateIndex.
		if (1 == streamType) {
			selectedInfo = "";
			FrameRate[] frameRateList = currentResolution
					.getFrameRates();
			for (FrameRate frameRate : frameRateList) {
				SelectableValue frameRateVal = new SelectableValue(
						QualityGroup.GroupType.FRAMERATE, frameRate.getIndex(),
						frameRate.getName());
				if (frameRateVal.getValueIndex() == frameRateIndex) {
					selectedInfo = frameRateVal.getValueName();
					frameRateVal.setSelected(true);
				} else {
					frameRateVal.setSelected(false);
				}
				frameRateValueList.add(frameRateVal);
			}

		} else {
			// 帧率集合
			selectedInfo = "";
			FrameRate[] frameRateList = currentResolution
					.getFrameRates();
			for (FrameRate frameRate : frameRateList) {
				SelectableValue frameRateVal = new SelectableValue(
						QualityGroup.GroupType.FRAMERATE, frameRate.getIndex(),
						frameRate.getName());
				if (frameRateVal.getValueIndex() == frameRateIndex) {

					selectedInfo = frameRateVal.getValueName();
					frameRateVal.setSelected(true);
				} else {
					frameRateVal.setSelected(false);
				}
				frameRateValueList.add(frameRateVal);
			}

		}
		QualityGroup frameRateGroup = new QualityGroup(
				realPlayActivity.getString(R.string.str_frame_rate),
				selectedInfo, QualityGroup.GroupType.FRAMERATE,
				frameRateValueList);
		groups.add(frameRateGroup);

		// //////////////////////////码率//////////////////////////////////

		ArrayList<SelectableValue> bitrateValueList = new ArrayList<SelectableValue>();
		if (1 == streamType) {
			selectedInfo = "";
			Bitrate[] bitrateList = currentResolution
					.getBitrates();
			for (Bitrate bitrate : bitrateList) {
				SelectableValue bitrateVal = new SelectableValue(
						QualityGroup.GroupType.BITRATE, bitrate.getIndex(),
						bitrate.getName());
				if (bitrate.getIndex() == bitrateIndex) {
					selectedInfo = bitrateVal.getValueName();
					bitrateVal.setSelected(true);
				} else {
					bitrateVal.setSelected(false);
				}
				bitrateValueList.add(bitrateVal);
			}
			// No preset bitrate matched, which is what happens when a custom bitrate value was
			// passed in, so the label falls back to the custom sub-stream bitrate name stored in
			// streamSelection.
			if ("".equals(selectedInfo)) {
				selectedInfo = streamSelection.getCustomSubBitrateName();
			}
		} else {
			// 码率集合
			selectedInfo = "";
			Bitrate[] bitrateList = currentResolution
					.getBitrates();
			for (Bitrate bitrate : bitrateList) {
				SelectableValue bitrateVal = new SelectableValue(
						QualityGroup.GroupType.BITRATE, bitrate.getIndex(),
						bitrate.getName());
				if (bitrate.getIndex() == bitrateIndex) {
					selectedInfo = bitrateVal.getValueName();
					bitrateVal.setSelected(true);
				} else {
					bitrateVal.setSelected(false);
				}
				bitrateValueList.add(bitrateVal);
			}
			if ("".equals(selectedInfo)) {
				selectedInfo = streamSelection.getCustomMainBitrateName();
			}

		}
		QualityGroup bitrateGroup = new QualityGroup(realPlayActivity.getString(R.string.stream_bitrate), selectedInfo,
				QualityGroup.GroupType.BITRATE, bitrateValueList);
		groups.add(bitrateGroup);

		// The adapter is told about the refilled list, and then every group is collapsed, which
		// also closes the group the user just picked from.
		adapter.notifyDataSetChanged();

		// collapse all groups
		for (int i = 0; i < groups.size(); i++)
			listView.collapseGroup(i);
	}

	/**
	 * Deselects all four portrait preset buttons so that setQualityLevel can mark just one.
	 */
	private void clearSelection() {
		clearButton.setSelected(false);
		balanceButton.setSelected(false);
		fluentButton.setSelected(false);
		customButton.setSelected(false);

	}

	/**
	 * Clears the open flag first and then hides the bar that matches the current orientation.
	 */
	public void closeQuaity() {
		setQualityOpen(false);
		hideQualityFrame();
	}

	/**
	 * Landscape hides the quality bar inside the toolbar; portrait sets the portrait bar to GONE.
	 */
	public void hideQualityFrame() {
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.hideQualitybar();
		} else {
			portraitQualityBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called before the popup list is used. It stores the window and channel that the
	 * custom-set button passes on, and fills the list from the stream that is playing now.
	 */
	public void initCustomListData(PlayWindow window, ChannelInfo channel) {
		this.window = window;
		this.channel = channel;
		ChannelInfo.AbilityAndStreamInfo abilityAndStreamInfo = channel
				.getAbilityAndStreamInfo();

		int streamType = channel.getStreamType(); // 当前正在播放的码率类型
		int resolutionIndex = abilityAndStreamInfo.getCurStreamPara()
				.GetResolution(streamType);
		int frameRateIndex = abilityAndStreamInfo.getCurStreamPara()
				.GetFrameRate(streamType);
		int bitrateIndex = abilityAndStreamInfo.getCurStreamPara().GetBitrate(
				streamType);

		// Created before buildGroups because buildGroups reads the custom bitrate names from it.
		streamSelection = new StreamSelection(this.channel);
		buildGroups(channel, streamType, resolutionIndex, frameRateIndex,
				bitrateIndex);
	}

	public boolean isCustomOpen() {
		return customOpen;
	}

	public boolean isQuaityOpen() {
		return qualityOpen;
	}

	public void openQuality() {
		setQualityOpen(true);
		showQualityFrame();
	}

	public void setCustomSetButtonListener(CustomSetListener listener) {
		this.customSetListener = listener;
	}

	public void setIsCustomOpen(boolean isCustomOpen) {
		this.customOpen = isCustomOpen;
	}

	public void setPortraitQualityButtonClickListener(
			PortraitQualityListener listener) {
		this.portraitQualityListener = listener;
	}

	/**
	 * Levels 0 to 3 select the clear, balance, fluent and custom buttons. The value is also
	 * forwarded to the landscape toolbar, and any other level leaves every portrait button
	 * deselected.
	 */
	public void setQualityLevel(int qualityLevel) {
		clearSelection();
		landscapeToolbar.setQualityLevel(qualityLevel);
		switch (qualityLevel) {
		case 0:
			clearButton.setSelected(true);
			break;
		case 1:
			balanceButton.setSelected(true);
			break;
		case 2:
			fluentButton.setSelected(true);
			break;
		case 3:
			customButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	public void setQualityOpen(boolean qualityOpen) {
		this.qualityOpen = qualityOpen;

	}

	public void showCustomPopFrame(boolean showPopFrame) {
		if (showPopFrame) {
			popupFrame.setVisibility(View.VISIBLE);
		} else {
			popupFrame.setVisibility(View.GONE);
		}
	}

	public void showQualityFrame() {
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.showQualityControlBar();
		}else {
			portraitQualityBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each support method enables or disables the matching button in both the portrait bar and the
	 * landscape toolbar together.
	 */
	public void supportBalance(boolean value) {
		balanceButton.setEnabled(value);
		landscapeToolbar.getBalanceButton().setEnabled(value);
	}

	public void supportClear(boolean value) {
		clearButton.setEnabled(value);
		landscapeToolbar.getClearButton().setEnabled(value);
	}

	public void supportCustom(boolean value) {
		customButton.setEnabled(value);
		landscapeToolbar.getCustomButton().setEnabled(value);
	}

	public void supportFluent(boolean value) {
		fluentButton.setEnabled(value);
		landscapeToolbar.getFluentButton().setEnabled(value);
	}

	// 竖屏自定义码流显示框的margin改变
	public void upDatePopPanelMargin(boolean isPortrait) {
		// getDimension returns pixels as a float, cast to int here. The portrait dimension and the
		// landscape dimension both end up as the panel's bottom margin.
		int margin = 0;
		if (isPortrait) {
			margin = (int) realPlayActivity.getResources().getDimension(
					R.dimen.down_margin_top);
		} else {
			// 横屏布局margin
			margin = (int) realPlayActivity.getResources().getDimension(
					R.dimen.down_margin_left);

		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupPanel
				.getLayoutParams();
		// Changes the existing layout params object in place rather than setting a new one.
		layoutParams.bottomMargin = margin;
	}

	/**
	 * The portrait and landscape preset buttons all route to portraitQualityListener, so it must
	 * be registered before any of them is clicked.
	 */
	private void setListeners() {

		View.OnClickListener qualityButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				portraitQualityListener
						.onPortraitQualityButtonClickListener(v);

			}
		};
		clearButton.setOnClickListener(qualityButtonListener);
		balanceButton.setOnClickListener(qualityButtonListener);
		fluentButton.setOnClickListener(qualityButtonListener);
		customButton.setOnClickListener(qualityButtonListener);

		// 横屏清晰度监听
		landscapeToolbar.setOnQualityClickListener(new LandscapeToolbar.OnQualityClickListener() {

			@Override
			public void qualityClick(View v) {
				portraitQualityListener
						.onPortraitQualityButtonClickListener(v);

			}

		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				onChildSelected(groupPosition, childPosition);
				// Returns false, reporting the click as not consumed after the selection has been
				// applied.
				return false;
			}
		});

		customSetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the listener the current window, channel and stream selection, then closes
				// the popup. A listener must be registered through setCustomSetButtonListener
				// first.
				customSetListener.onCustomSetButtonClick(window, channel,
						streamSelection);
				showCustomPopFrame(false);
				setIsCustomOpen(false);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomPopFrame(false);
				setIsCustomOpen(false);
			}
		});

		// 周围的layout点击
		popupFrame.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the surrounding frame closes the popup, and returning
				// true consumes the event.
				showCustomPopFrame(false);
				setIsCustomOpen(false);
				return true;
			}
		});

	}

	/**
	 * Holds the chosen resolution, frame rate and bitrate objects for the main stream and the sub
	 * stream separately, plus a custom bitrate value and label for each. It is read by
	 * onChildSelected and handed to CustomSetListener.
	 */
	public class StreamSelection {
		/**
		 * These stay null until updateInfo finds a matching index for that stream, and a later
		 * failed lookup keeps the old object.
		 */
		private Resolution mainResolution;
		private Resolution subResolution;
		private FrameRate mainFrameRate;
		private FrameRate subFrameRate;
		private Bitrate mainBitrate;
		private Bitrate subBitrate;

		/**
		 * Filled only while no preset bitrate object is set for the stream; the value comes from
		 * the device's current parameters.
		 */
		private int customMainBitrateValue;
		private String customMainBitrateName;

		private int customSubBitrateValue;
		private String customSubBitrateName;

		/**
		 * 0 means main stream and 1 means sub stream; other values are stored, but updateInfo then
		 * treats them like the sub stream.
		 */
		private int streamType = 0;
		private String streamStr = "";

		public StreamSelection(ChannelInfo channelInfo) {
			initInfo(channelInfo);

		}

		public String getCustomMainBitrateName() {
			return customMainBitrateName;
		}

		public int getCustomMainBitrateValue() {
			return customMainBitrateValue;
		}

		public String getCustomSubBitrateName() {
			return customSubBitrateName;
		}

		public int getCustomSubBitrateValue() {
			return customSubBitrateValue;
		}

		public Bitrate getMainBitrate() {
			return mainBitrate;
		}

		public FrameRate getMainFrameRate() {
			return mainFrameRate;
		}

		public Resolution getMainResolution() {
			return mainResolution;
		}

		public String getStreamStr() {
			return streamStr;
		}

		public int getStreamType() {
			return streamType;
		}

		public Bitrate getSubBitrate() {
			return subBitrate;
		}

		public FrameRate getSubFrameRate() {
			return subFrameRate;
		}

		public Resolution getSubResolution() {
			return subResolution;
		}

		/**
		 * Always loads the main stream from the current parameters. It loads the sub stream only
		 * if it is supported and is the stream playing now, so otherwise the sub fields stay null.
		 */
		public void initInfo(ChannelInfo channel) {
			ChannelInfo.AbilityAndStreamInfo abilityAndStreamInfo = channel
					.getAbilityAndStreamInfo();

			// 主码流
			updateInfo(channel, 0, abilityAndStreamInfo.getCurStreamPara()
					.GetResolution(0), abilityAndStreamInfo.getCurStreamPara()
					.GetFrameRate(0), abilityAndStreamInfo.getCurStreamPara()
					.GetBitrate(0));

			// 子码流
			if (channel.getAbilityAndStreamInfo().isAbilitySupportSubStream()) {
				if (1 == channel.getStreamType()) {
					updateInfo(channel, 1, abilityAndStreamInfo
							.getCurStreamPara().GetResolution(1),
							abilityAndStreamInfo.getCurStreamPara()
									.GetFrameRate(1), abilityAndStreamInfo
									.getCurStreamPara().GetBitrate(1));
				}
			}

		}

		/*
		 * 入参：ChannelInfo channelInfo,int streamType,int resolutionIndex,int
		 * frameRateIndex,int bitrateIndex streamType:0为主码流，1为子码流
		 * resolutionIndex:主要指主码流或子码流的分辨率index frameRateIndex:帧率 bitrateIndex:码率
		 */
		public void updateInfo(ChannelInfo channelInfo, int streamType,
				int resolutionIndex, int frameRateIndex, int bitrateIndex) {
			// Each lookup searches the ability lists by index. The frame-rate and bitrate steps
			// read from the resolution stored for that stream, so a resolution must have been
			// matched at some point.
			ChannelInfo.AbilityAndStreamInfo abilityAndStreamInfo = channelInfo
					.getAbilityAndStreamInfo();
			this.streamType = streamType;

			// For a type other than 0 or 1, streamStr keeps its previous text.
			if (streamType == 0) {
				streamStr = realPlayActivity.getString(R.string.str_main);
			} else if (1 == streamType) {
				streamStr = realPlayActivity.getString(R.string.str_sown);
			}
			if (streamType == 0) {
				Resolution[] mainResolutionList = abilityAndStreamInfo
						.getAbilityMainResolutions();
				// If several entries share the index, the loop keeps going and the last match
				// wins.
				for (Resolution resolution : mainResolutionList) {
					if (resolution.getIndex() == resolutionIndex) {
						this.mainResolution = resolution;
					}
				}

			} else {
				Resolution[] subResolutionList = abilityAndStreamInfo
						.getAbilitySubResolutions();
				for (Resolution resolution : subResolutionList) {
					if (resolution.getIndex() == resolutionIndex) {
						this.subResolution = resolution;
					}
				}

			}

			// 帧率
			if (streamType == 0) {
				FrameRate[] mainFrameRateList = mainResolution.getFrameRates();
				for (FrameRate frameRate : mainFrameRateList) {
					if (frameRate.getIndex() == frameRateIndex) {
						this.mainFrameRate = frameRate;
					}
				}

			} else {
				FrameRate[] subFrameRateList = subResolution.getFrameRates();
				for (FrameRate frameRate : subFrameRateList) {
					if (frameRate.getIndex() == frameRateIndex) {
						this.subFrameRate = frameRate;
					}
				}
			}

			// 码率
			if (streamType == 0) {
				Bitrate[] mainBitrateList = mainResolution.getBitrates();
				for (Bitrate bitrate : mainBitrateList) {
					if (bitrate.getIndex() == bitrateIndex) {
						this.mainBitrate = bitrate;
					}
				}
				// 自定义码率
				if (null == mainBitrate) {
					// Reached only when mainBitrate is still null, meaning no preset has ever
					// matched for this stream. The value comes from GetBitrateValue, not from
					// bitrateIndex, and the label is the localized prefix, a space and the number,
					// for example prefix + " 1536".
					customMainBitrateValue = abilityAndStreamInfo
							.getCurStreamPara().GetBitrateValue(streamType);
					customMainBitrateName = realPlayActivity.getResources()
							.getString(R.string.self_defined_bitrate)
							+ " "
							+ customMainBitrateValue;
				}

			} else {
				Bitrate[] subBitrateList = subResolution
						.getBitrates();
				for (Bitrate bitrate : subBitrateList) {
					if (bitrate.getIndex() == bitrateIndex) {
						this.subBitrate = bitrate;
					}
				}
				// 自定义码率
				if (null == subBitrate) {
					// Same fallback for the sub stream, using the sub stream's current bitrate
					// value.
					customSubBitrateValue = abilityAndStreamInfo
							.getCurStreamPara().GetBitrateValue(streamType);
					customSubBitrateName = realPlayActivity.getResources()
							.getString(R.string.self_defined_bitrate)
							+ " " + customSubBitrateValue;
				}

			}

		}
	}

	/**
	 * 竖屏QualityListener接口
	 * 
	 */
	public interface PortraitQualityListener {
		/**
		 * Gets the clicked view from both the portrait preset buttons and the landscape toolbar,
		 * so the view tells the caller which preset was chosen.
		 */
		public void onPortraitQualityButtonClickListener(View v);
	}

	/**
	 * 自定义 按钮监听
	 * 
	 */
	public interface CustomSetListener {
		/**
		 * Called with the panel's stored window and channel and its live StreamSelection object,
		 * which later clicks go on changing.
		 */
		public void onCustomSetButtonClick(PlayWindow window,
				ChannelInfo channel, StreamSelection streamSelection);
	}
}
