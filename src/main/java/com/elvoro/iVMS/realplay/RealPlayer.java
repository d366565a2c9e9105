/*
 * startPlay opens an HCNetSDK preview with streamCallback, and that callback drives decoding. A
 * data type 1 packet opens a PlayM4 port and starts rendering to the CustomSurfaceView, and later
 * packets are fed to that port. realPlayHandle and playPort use -1 for none, and stopPlay resets
 * both so playback can start again. realPlayActionFinish turns true once a start attempt ends,
 * either by a failure in startPlay or by the first type 1 packet.
 */
package com.elvoro.iVMS.realplay;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.as;
import com.hikvision.netsdk.o;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.MediaPlayer.PlayM4.Player;

/* Plays live camera video through HCNetSDK and the PlayM4 decoder. */

public class RealPlayer {
	
	public static final String TAG = "RealPlay";
	/**
	 * 2 * 1024 * 1024 = 2097152 bytes, passed to openStream as the stream buffer size.
	 */
	private static final int BUFFER_SIZE = 2 * 1024 * 1024;
	
	private int realPlayHandle = -1;
	private int playPort = -1;
	private Player player = null;
	private CustomSurfaceView surfaceView = null;
	private OnOpenPlaySuccListener openPlaySuccListener;
	private boolean realPlayActionFinish = false;
	/**
	 * Type of the last packet seen by the callback.
	 */
	public int dataType = 0;

	private as streamCallback = new as() {

		@Override
		public void fRealDataCallBack(int lRealHandle, int iDataType,
				byte[] pDataBuffer, int iDataSize) {

			dataType = iDataType;

			// A new type 1 packet restarts decoding: any open port is released first, because
			// startDecoding does nothing while a port is held.
			if (1 == iDataType) { // 系统头

				if (playPort != -1) {

					releasePort();

				}

				boolean succ = startDecoding(pDataBuffer, iDataSize);

				if (succ) {

					if (openPlaySuccListener != null) {

						openPlaySuccListener.onOpenPlaySucc();

					}

				}

				// Set whether or not decoding started, so isRealPlayActionFinish reports that the
				// attempt is over.
				setRealPlayActionFinish(true);

			} else { // 码流数据

				// Packets that arrive before a port is open are dropped.
				if (playPort == -1) {

					return;

				}

				player.inputData(playPort, pDataBuffer, iDataSize);

			}

		}

	};

	/**
	 * Needs surfaceView, which startPlay sets. Stop, close and free run in that order, and the
	 * view is told the port is gone.
	 */
	private void releasePort() {

		if (playPort != -1) {

			player.stop(playPort);
			player.closeStream(playPort);
			player.freePort(playPort);
			playPort = -1;
			surfaceView.setPort(playPort);

		}

		surfaceView.setIsPlaying(false);

	}

	/**
	 * Each failure undoes only the steps that succeeded: a failed openStream frees the port, and a
	 * failed play also closes the stream. Returns false when a port is already held.
	 */
	private boolean startDecoding(byte[] pDataBuffer, int iDataSize) {

		boolean isPlaying = false;

		if (playPort == -1) {

			surfaceView.setIsPlaying(false);
			playPort = player.getPort();
			surfaceView.setPort(playPort);

			if (-1 != playPort) {

				if (!player.openStream(playPort, pDataBuffer, iDataSize,
						BUFFER_SIZE)) {

					player.freePort(playPort);
					playPort = -1;
					surfaceView.setPort(playPort);

				} else if (!player.play(playPort, surfaceView.getHolder())) {

					player.closeStream(playPort);
					player.freePort(playPort);
					playPort = -1;
					surfaceView.setPort(playPort);

				} else {

					surfaceView.setIsPlaying(true);
					isPlaying = true;

				}

			}

		}

		return isPlaying;

	}

	// 对准摄像头 调整云台
	public boolean PTZControl(int dwPTZCommand, int dwStop, int dwSpeed) {

		if (realPlayHandle < 0) {

			return false;

		} else {

			return HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(realPlayHandle,
					dwPTZCommand,
					dwStop,
					dwSpeed);

		}

	}

	public boolean PTZSetPreset(int command, int presetIndex) {

		return HCNetSDK.getInstance().NET_DVR_PTZPreset(realPlayHandle,
				command, presetIndex);

	}

	/**
	 * Returns false when no decode port is open or no picture has been decoded yet.
	 */
	public boolean capturePictrue(File pictureFile) {

		if (-1 == playPort) {

			return false;

		}

		Player.b sizeWidth = new Player.b();
		Player.b sizeHeight = new Player.b();
		player.getPictureSize(playPort, sizeWidth, sizeHeight);

		Player.b jpegSize = new Player.b();
		// Five bytes per pixel bound the JPEG buffer: 1280 x 720 gives 4608000 bytes.
		int size = sizeWidth.a * sizeHeight.a * 5;
		byte[] picData;

		try {

			picData = new byte[size];

		} catch (OutOfMemoryError e) {

			e.printStackTrace();
			return false;

		}

		// Before the first picture is decoded there is no JPEG to write.
		if (!player.getJPEG(playPort, picData, size, jpegSize)) {

			return false;

		}

		FileOutputStream outputStream = null;

		try {

			outputStream = new FileOutputStream(pictureFile);
			outputStream.write(picData, 0, jpegSize.a);
			outputStream.flush();
			outputStream.close();

			return true;

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return false;

		} catch (IOException e) {

			e.printStackTrace();
			return false;

		} finally {

			// Closes the file also when writing failed; a second close does nothing.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public int getPort() {

		return playPort;

	}

	/**
	 * True as soon as a preview handle is held, even before any frame is decoded.
	 */
	public boolean isPlaying() {

		if (realPlayHandle >= 0) {

			return true;

		} else {

			return false;

		}

	}

	public boolean isRealPlayActionFinish() {

		return realPlayActionFinish;

	}

	public boolean openSound() {

		if (-1 == playPort) {

			return false;

		} else {

			return player.playSound(playPort);

		}

	}

	public void setOpenPlaySuccListener(
			OnOpenPlaySuccListener openPlaySuccListener) {
		this.openPlaySuccListener = openPlaySuccListener;
	}

	public void setRealPlayActionFinish(boolean realPlayActionFinish) {
		this.realPlayActionFinish = realPlayActionFinish;
	}

	// 启动预览
	public boolean startPlay(int userID, int playMode, int channelNumber,
			int streamType, CustomSurfaceView customSurfaceView) {

		// Cleared at the start; on success it stays false until the callback's first type 1
		// packet.
		setRealPlayActionFinish(false);

		// A held handle means a preview is already open, so stopPlay must run first.
		if (realPlayHandle != -1) {

			setRealPlayActionFinish(true);
			return false;
		}

		this.surfaceView = customSurfaceView;
		this.player = GlobalAppManager.getInstance().getPlaySDKInstance();

		if (3 != playMode) {

			o previewInfo = new o();
			previewInfo.a = channelNumber; // 通道号
			// A streamType of 0 maps to 0, and any other value maps to 0x80000000.
			previewInfo.b = (streamType == 0 ? 0 : 0x80000000);
			previewInfo.c = null;

			realPlayHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(
					userID, previewInfo, streamCallback, true);

		} else {

			// Mode 3 always asks NET_DVR_ZeroStartPlay for channel 1 and stream type 0, ignoring
			// channelNumber and streamType.
			o previewInfo = new o();
			previewInfo.a = 1; // 通道号
			previewInfo.b = 0;
			previewInfo.c = null;

			realPlayHandle = HCNetSDK.getInstance().NET_DVR_ZeroStartPlay(
					userID, previewInfo, streamCallback, true);

		}

		if (-1 == realPlayHandle) {

			setRealPlayActionFinish(true);
			return false;
		}

		return true;

	}

	public boolean startSave(String fileName) {

		return true;
	}

	/**
	 * Ends the SDK preview before freeing the decoder port, and leaves both at -1 so startPlay can
	 * open a new one.
	 */
	public void stopPlay() {

		if (realPlayHandle != -1) {

			HCNetSDK.getInstance().NET_DVR_StopRealPlay(realPlayHandle);
			realPlayHandle = -1;

		}

		if (playPort != -1) {

			releasePort();

		}

	}

	public void stopSave() {

	}

	public void stopSound() {

		if (-1 != playPort) {

			player.stopSound();

		}

	}

	// called when open play succ
	public interface OnOpenPlaySuccListener {

		public void onOpenPlaySucc();

	}

}
