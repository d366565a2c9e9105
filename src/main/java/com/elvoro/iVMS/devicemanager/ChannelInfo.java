/*
 * Holds one channel of a DeviceInfo and reads or writes its stream settings through HCNetSDK. The
 * constructor builds an h from the channel number and hands it this object as each of the three
 * interfaces that the @Override members implement. Those members run SDK calls with the owning
 * device's user ID. GetCompressInfoImpl records whether its fetch succeeded; getAbility then
 * copies the h instance's resolutions and quality levels into AbilityAndStreamInfo, clearing the
 * quality flags unless that fetch succeeded. setQualityLevel writes a level back and updates the
 * stream type, and play state is a synchronized counter.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.q;
import com.dratelix.smart.R;
import com.elvoro.iVMS.global.GlobalApplication;
import com.mobile.streamconfig.f;
import com.mobile.streamconfig.g;
import com.mobile.streamconfig.h;
import com.mobile.streamconfig.i;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ByteUtil;
import unnamed.QualityPanel;

public class ChannelInfo implements com.mobile.streamconfig.c, com.mobile.streamconfig.d, com.mobile.streamconfig.e {
	public static final String TAG = "ChannelInfo";

	private String name = "";
	private boolean nameUpdated = false;
	private boolean isAbilityDefault = false;
	private int channelNo = -1;
	private int channelType = 0;
	private boolean enable = true;
	private boolean selected = false;

	private h streamConfig;
	private long deviceID = -1;
	private DeviceInfo device;
	/**
	 * Kept per channel and returned by getCompressCFG; the two Impl methods never touch it and
	 * work only on the q passed to them.
	 */
	private final q compressCfg = new q();
	private final AbilityAndStreamInfo abilityAndStreamInfo = new AbilityAndStreamInfo();

	/**
	 * Inner holder, one per ChannelInfo, for what getAbility fills in plus the stream parameter
	 * and quality level chosen afterwards; reached through getAbilityAndStreamInfo.
	 */
	public class AbilityAndStreamInfo {
		private i curStreamPara;

		private boolean abilitySupportSubStream;
		private boolean abilitySupportClear = false;
		private boolean abilitySupportBalance = false;
		private boolean abilitySupportFluent = false;
		private boolean abilitySupportCustom = false;

		public void setAbilityMainResolutions(g[] abilityMainResolutions) {
			this.abilityMainResolutions = abilityMainResolutions;
		}

		public boolean isAbilitySupportSubStream() {
			return abilitySupportSubStream;
		}

		public void setAbilityIsSupportSubStream(boolean abilityIsSupportSubStream) {
			this.abilitySupportSubStream = abilityIsSupportSubStream;
		}

		public g[] getAbilityMainResolutions() {
			return abilityMainResolutions;
		}

		public g[] getAbilitySubResolutions() {
			return abilitySubResolutions;
		}

		private g[] abilityMainResolutions;
		private g[] abilitySubResolutions;

		public void setAbilitySubResolutions(g[] abilitySubResolutions) {
			this.abilitySubResolutions = abilitySubResolutions;
		}

		public boolean isAbilitySupportClear() {
			return abilitySupportClear;
		}

		public void setAbilityIsSupportClear(boolean abilityIsSupportClear) {
			this.abilitySupportClear = abilityIsSupportClear;
		}

		public boolean isAbilitySupportBalance() {
			return abilitySupportBalance;
		}

		public void setAbilityIsSupportBalance(boolean abilityIsSupportBalance) {
			this.abilitySupportBalance = abilityIsSupportBalance;
		}

		public boolean isAbilitySupportFluent() {
			return abilitySupportFluent;
		}

		public void setAbilityIsSupportFluent(boolean abilityIsSupportFluent) {
			this.abilitySupportFluent = abilityIsSupportFluent;
		}

		public boolean isAbilitySupportCustom() {
			return abilitySupportCustom;
		}

		public void setAbilityIsSupportCustom(boolean abilityIsSupportCustom) {
			this.abilitySupportCustom = abilityIsSupportCustom;
		}

		public int getCurQualityLevel() {
			return curQualityLevel;
		}

		public void setCurQualityLevel(int curQualityLevel) {
			this.curQualityLevel = curQualityLevel;
		}

		/**
		 * Starts at 255, and getAbility puts it back to 255 when the compression fetch did not
		 * succeed, so 255 marks that no level was obtained; 0 to 3 are the levels probed in
		 * getAbility.
		 */
		private int curQualityLevel = 0xff;

		public i getCurStreamPara() {
			return curStreamPara;
		}

		public void setCurStreamPara(i curStreamPara) {
			this.curStreamPara = curStreamPara;
		}
	}

	/**
	 * Type 3 channels and names the user has updated are returned as given, and "" + channelName
	 * turns a null into the text null. Any other type gets the default camera name from resources,
	 * a space and channelName, with Ip in front for type 0: if that resource read Camera and
	 * channelName were 5, type 0 gives IpCamera 5 and type 1 gives Camera 5.
	 */
	public static String getChannelName(int channelType, String channelName,
			boolean updated) {
		String name;
		if (3 == channelType) {
			name = "" + channelName;
		} else if (updated) {
			name = "" + channelName;
		} else {
			Context context = GlobalApplication.getInstance()
					.getApplicationContext();
			String defaultCameraName = context.getResources().getString(
					R.string.device_info_default_camera_name);
			StringBuilder s = new StringBuilder();
			if (0 == channelType)
				s.append("Ip");
			name = String.format("%s %s", defaultCameraName, channelName);
			s.append(name);
			name = s.toString();
		}
		return name;
	}

	/**
	 * Set by GetCompressInfoImpl; getAbility reads it to decide whether the quality flags it has
	 * just filled in are kept.
	 */
	private boolean compressSuccess = false;

	public void setCompressSuccess(boolean compressSuccess) {
		this.compressSuccess = compressSuccess;
	}

	public boolean isGetCompressSuccess() {
		return compressSuccess;
	};

	/**
	 * Fetches settings with NET_DVR_GetDVRConfig and the value 1040 into the given q, using this
	 * object's channelNo rather than the channel argument. It returns 0 both on success and when
	 * there is no logged-in device (user ID below 0), so callers tell these apart with
	 * isGetCompressSuccess. After an SDK failure it returns the SDK's last error code.
	 */
	@Override
	public int GetCompressInfoImpl(int channel, q compressCfg) {
		int nErrorNo = 0;
		if (null == device || device.getUserID() < 0) {
			Log.e(TAG, "GetCompressInfoImpl device invalide : " + device);
			setCompressSuccess(false);
		} else {
			boolean bRet = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(
					device.getUserID(), 1040, channelNo,
					compressCfg);
			if (!bRet) {
				Log.e(TAG,
						"GetCompressInfoImpl fail"
								+ HCNetSDK.getInstance()
										.NET_DVR_GetLastError());
				setCompressSuccess(false);
				nErrorNo = HCNetSDK.getInstance().NET_DVR_GetLastError();
			} else {
				setCompressSuccess(true);
			}
		}
		return nErrorNo;
	}

	/**
	 * Sends the request built by buildVideoCompressXml through NET_DVR_GetXMLAbility and returns
	 * the reply as a string. Returns an empty string when there is no logged-in device. Returns
	 * null when the request cannot be encoded, including when buildVideoCompressXml gave null,
	 * because the resulting NullPointerException is caught below.
	 */
	@Override
	public String GetVideoAbilityImpl(int channel) {
		String ability = null;
		if (null == device || device.getUserID() < 0) {
			Log.e(TAG, "GetCompressInfoImpl device invalide : " + device);
			ability = "";
		} else {
			final int HCNetSDKXML_URL = 8;
			boolean bRet = false;
			// The reply is first read into 64 KiB; the retry below doubles this to 128 KiB.
			final int MAX_BUF_SIZE = 1024 * 64;
			String inputStr = buildVideoCompressXml(this.channelNo);
			byte[] inByte = null;
			try {
				inByte = inputStr.getBytes("UTF-8");
			} catch (Exception e) {
				Log.i(TAG, e.toString());
				return ability;
			}
			byte[] buf = new byte[MAX_BUF_SIZE];
			com.hikvision.netsdk.e oEntityLength = new com.hikvision.netsdk.e();
			bRet = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(device.getUserID(),
					HCNetSDKXML_URL, inByte, inByte.length, buf, MAX_BUF_SIZE,
					oEntityLength);
			if (!bRet) {
				int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
				Log.e(TAG,
						"Get xml ability failed 1! Error: "
								+ HCNetSDK.getInstance()
										.NET_DVR_GetLastError());
				// Retry with a larger buffer when the output did not fit
				if (1001 == iErr) {
					final int MAX_BUF_SIZE_2 = 1024 * 128;
					buf = new byte[MAX_BUF_SIZE_2];
					oEntityLength = new com.hikvision.netsdk.e();
					bRet = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(
							device.getUserID(), HCNetSDKXML_URL, inByte,
							inByte.length, buf, MAX_BUF_SIZE_2,
							oEntityLength);
					if (!bRet) {
						Log.e(TAG,
								"Get xml ability failed 2! Error: "
										+ HCNetSDK.getInstance()
												.NET_DVR_GetLastError());
						// A second failure returns null, unlike the empty string returned for a
						// missing device.
						return ability;
					}
				}
			}
			ability = bytesToTrimmedString(buf);
		}
		return ability;
	}

	@Override
	public int SetCompressInfoImpl(int channel, q compressCfg) {
		int nErrorNo = 0;
		if (null == device || device.getUserID() < 0) {
			Log.e(TAG, "SetCompressInfoImpl device invalide : " + device);
		} else {
			boolean ret = HCNetSDK.getInstance().NET_DVR_SetDVRConfig(
					device.getUserID(), 1041, channelNo,
					compressCfg);
			if (!ret) {
				nErrorNo = HCNetSDK.getInstance().NET_DVR_GetLastError();
			}
		}
		return nErrorNo;
	}

	/**
	 * Counts every non-zero byte in the buffer, copies that many bytes from the start and hands
	 * them to ByteUtil.byteToString. For a reply followed only by zero padding this keeps exactly
	 * the reply: a 64 KiB buffer with 300 content bytes gives a 300-byte array. Returns null if
	 * the conversion throws.
	 */
	private String bytesToTrimmedString(byte[] bytes) {
		try {
			int validBytes = 0;
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] != 0) {
					validBytes++;
				}
			}
			byte[] validArr = new byte[validBytes];
			for (int i = 0; i < validArr.length; i++) {
				validArr[i] = bytes[i];
			}
			return ByteUtil.byteToString(validArr);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Serializes one AudioVideoCompressInfo element holding a VideoChannelNumber child, as UTF-8
	 * without an XML declaration. Channel 2 gives
	 * <AudioVideoCompressInfo><VideoChannelNumber>2</VideoChannelNumber></AudioVideoCompressInfo>.
	 * Any exception is swallowed and null is returned.
	 */
	private String buildVideoCompressXml(int channelNo) {
		String output = null;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			Element node = document
					.createElement("AudioVideoCompressInfo");

			Element subNode = document
					.createElement("VideoChannelNumber");
			subNode.setTextContent(String.valueOf(channelNo));
			node.appendChild(subNode);

			document.appendChild(node);

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter stringWriter = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(
					stringWriter));
			output = stringWriter.toString();
		} catch (Exception e) {
		}
		return output;
	}

	/**
	 * True only when Wi-Fi network info exists and its state is CONNECTED, so a missing or
	 * still-connecting Wi-Fi counts as false. The result picks the argument given to h in
	 * getAbility and setQualityLevel: 0 on Wi-Fi, 1 otherwise.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = GlobalApplication
				.getInstance().getConnectivityManager();
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != wifiNetworkInfo) {
			State wifiState = wifiNetworkInfo.getState();
			if (State.CONNECTED == wifiState) {
				return true;
			}
		}
		return false;
	}

	public AbilityAndStreamInfo getAbilityAndStreamInfo() {
		return abilityAndStreamInfo;
	}

	/**
	 * Sub-stream resolutions are refreshed only when a sub stream is supported, so an earlier
	 * array stays otherwise. Main resolutions and the four flags for levels 0 to 3 are refreshed
	 * on every call. compressSuccess must already be true, as GetCompressInfoImpl sets it, or the
	 * end of this method clears all four flags and resets the level to 255.
	 */
	public void getAbility() {
		boolean isSupportSubStream = streamConfig.isSupportSubStream();
		abilityAndStreamInfo.setAbilityIsSupportSubStream(isSupportSubStream);
		if (isSupportSubStream) {
			abilityAndStreamInfo.setAbilitySubResolutions(streamConfig
					.getSupportedResolutions(1));
		}
		abilityAndStreamInfo.setAbilityMainResolutions(streamConfig
				.getSupportedResolutions(0));

		abilityAndStreamInfo
				.setAbilityIsSupportClear(streamConfig.isSupportQualityLevel(0));
		abilityAndStreamInfo
				.setAbilityIsSupportBalance(streamConfig.isSupportQualityLevel(1));
		abilityAndStreamInfo
				.setAbilityIsSupportFluent(streamConfig.isSupportQualityLevel(2));
		abilityAndStreamInfo
				.setAbilityIsSupportCustom(streamConfig.isSupportQualityLevel(3));

		// Level 3 is the custom level, which is kept as chosen
		if (3 != abilityAndStreamInfo.getCurQualityLevel()) {
			// Unless level 3 is held, the level is re-read for the current stream type with 0 on
			// Wi-Fi or 1 otherwise, so it can change if the network changes between calls.
			if (isWifiConnected()) {
				abilityAndStreamInfo.setCurQualityLevel(streamConfig
						.getQualityLevel(getStreamType(), 0));
			} else {
				abilityAndStreamInfo.setCurQualityLevel(streamConfig
						.getQualityLevel(getStreamType(), 1));
			}
		}
		i curStreamPara = streamConfig
				.getStreamParameter();
		// The stream parameter is stored only when both hold; otherwise any earlier stored one
		// stays while the flags are cleared.
		if (isGetCompressSuccess() && null != curStreamPara) {
			abilityAndStreamInfo.setCurStreamPara(curStreamPara);
		} else {
			abilityAndStreamInfo.setAbilityIsSupportClear(false);
			abilityAndStreamInfo.setAbilityIsSupportBalance(false);
			abilityAndStreamInfo.setAbilityIsSupportFluent(false);
			abilityAndStreamInfo.setAbilityIsSupportCustom(false);
			abilityAndStreamInfo
					.setCurQualityLevel(255);
		}
	}

	/**
	 * Returns whether h accepted the level. Level 3 needs the stream parameter that getAbility
	 * stored, since getCurStreamPara is dereferenced directly. It edits the main (stream type 0)
	 * or sub (any other type) resolution, frame rate and bitrate from the selection, then writes
	 * them back. Other levels go to h with 0 on Wi-Fi or 1 otherwise and a new f, and
	 * streamSelection is read only for level 3.
	 */
	public boolean setQualityLevel(int streamQuality,
			QualityPanel.StreamSelection streamSelection) {
		boolean bret = false;
		boolean isWifi = isWifiConnected();
		f param = new f();
		if (3 == streamQuality) {
			i curStreamPara = getAbilityAndStreamInfo()
					.getCurStreamPara();
			if (0 == streamSelection.getStreamType()) {
				curStreamPara.SetResolution(0, streamSelection.getMainResolution()
						.getIndex());
				curStreamPara.SetFrameRate(0, streamSelection.getMainFrameRate()
						.getIndex());
				// A preset bitrate index is used when present; otherwise the custom numeric
				// bitrate is written, and the sub stream below does the same.
				if (null != streamSelection.getMainBitrate()) {
					curStreamPara.SetBitrate(0, streamSelection.getMainBitrate()
							.getIndex());
				} else {
					curStreamPara.SetBitrateValue(0,
							streamSelection.getCustomMainBitrateValue());
				}
			} else {
				curStreamPara.SetResolution(1, streamSelection.getSubResolution()
						.getIndex());
				curStreamPara.SetFrameRate(1, streamSelection.getSubFrameRate()
						.getIndex());
				if (null != streamSelection.getSubBitrate()) {
					curStreamPara.SetBitrate(1, streamSelection.getSubBitrate()
							.getIndex());
				} else {
					curStreamPara.SetBitrateValue(1,
							streamSelection.getCustomSubBitrateValue());
				}
			}
			bret = streamConfig.setStreamParameter(curStreamPara);
		} else {
			if (isWifi) {
				bret = streamConfig.setQualityLevel(streamQuality,
						0, param);
			} else {
				bret = streamConfig.setQualityLevel(streamQuality,
						1, param);
			}
		}

		// On success the level is recorded and the stream type follows it: 3 takes the selection's
		// type, 0 sets 0, 1 and 2 set 1, and any other level leaves it. A successful level 2
		// leaves curQualityLevel 2 and streamType 1. On failure neither changes.
		if (bret) {
			getAbilityAndStreamInfo().setCurQualityLevel(streamQuality);
			switch (streamQuality) {
			case 3:
				setStreamType(streamSelection.getStreamType());
				break;
			case 0:
				setStreamType(0);
				break;
			case 1:
			case 2:
				setStreamType(1);
				break;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The h instance gets channelNo as it is here; a later setChannelNo changes only this field,
	 * which the Impl methods read.
	 */
	public ChannelInfo(long deviceID, String name, int type, int channelNo,
			boolean isEnable) {
		this.name = name;
		setChannelType(type);
		this.channelNo = channelNo;
		this.enable = isEnable;
		this.deviceID = deviceID;
		streamConfig = new h(this.channelNo, this, this, this);
	}

	public static enum PlayOpenType {
		NORMAL, CODE_COMPRESS,
	};

	private PlayOpenType realPlayOpenType = PlayOpenType.NORMAL;

	public PlayOpenType getRealPlayOpenType() {
		return realPlayOpenType;
	}

	public void setRealPlayOpenType(PlayOpenType type) {
		this.realPlayOpenType = type;
	}

	private int streamType = 1;

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	private boolean reservedFlag = false;

	public q getCompressCFG() {
		return compressCfg;
	}

	public String getName() {
		return name;
	}

	public boolean isAbilityDefault() {
		return this.isAbilityDefault;
	}

	public void setIsAbilityDefault(boolean isAbilityDefault) {
		this.isAbilityDefault = isAbilityDefault;
	}

	public void setIsNameUpdated(boolean nameUpdated) {
		this.nameUpdated = nameUpdated;
	}

	public boolean isNameUpdated() {
		return this.nameUpdated;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}

	private long timeoutMillis = 5000;

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	private boolean playing = false;
	private int playingCount = 0;

	public boolean isChannelPlaying() {
		synchronized (this) {
			return playing;
		}
	}

	// Counts nested play requests; the channel is playing while the count is positive
	public void setPlaying(boolean playing) {
		// Extra false calls are clamped at zero, so true, false, false, true ends with a count of
		// 1 and the channel playing.
		synchronized (this) {
			if (playing) {
				playingCount++;
			} else {
				playingCount--;
			}
			if (playingCount < 0) {
				playingCount = 0;
			}
			if (playingCount > 0) {
				this.playing = true;
			} else {
				this.playing = false;
			}
		}
	}

	public long getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(long deviceID) {
		this.deviceID = deviceID;
	}

	public DeviceInfo getDevice() {
		return device;
	}

	public void setDevice(DeviceInfo device) {
		this.device = device;
	}

	private View favoriteBindItemView;

	public void setFavoriteBindItemView(View view) {
		favoriteBindItemView = view;
	}

	public View getFavoriteBindItemView() {
		return favoriteBindItemView;
	}

	private View tagView;

	public void setbindItemView(View tagView) {
		this.tagView = tagView;
	}

	public View getTagView() {
		return tagView;
	}

	public h getStreamConfig() {
		return streamConfig;
	}

	private boolean havePlayFile = false;

	public boolean isHavePlayFile() {
		return havePlayFile;
	}

	public void setHavePlayFile(boolean havePlayFile) {
		this.havePlayFile = havePlayFile;
	}
}
