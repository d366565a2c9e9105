/*
 * Runs two-way audio talk through HCNetSDK. startVoiceTalk queries the device's audio compression
 * and starts an AudioPlayer. It then opens an SDK voice channel whose callback feeds received
 * audio into the player, and finally starts an AudioRecorder whose callback sends each recorded
 * chunk over that channel. stopVoiceTalk undoes these steps. Failures are reported through a
 * stored last error code instead of exceptions.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.av;
import com.hikvision.netsdk.r;

public class VoiceTalkManager
{
  private static final String TAG = "VoiceTalkManager";
  private Context context;
  private av talkCallback = null;
  private AudioRecorder.AudioDataCallback audioCallback = null;
  private int audioCompress = 0;

  private AudioRecorder audioRecorder = null;
  private AudioPlayer audioPlayer = null;
  private boolean talking = false;

  /**
   * -1 until a failure is recorded; it is never reset on success, so it keeps the most recent
   * error.
   */
  private int lastErrorCode = -1;

  private HCNetSDK sdk = null;

  /**
   * -1 means no voice channel is open. startVoiceCom opens one only in that state, and
   * sendVoiceData drops data while it holds.
   */
  private int voiceComHandle = -1;

  public VoiceTalkManager(Context context) {
    this.context = context;
    this.sdk = HCNetSDK.getInstance();
  }

  /**
   * Stops the channel only when a handle is held and resets it to -1; it always returns true.
   */
  private boolean stopVoiceCom() {
    if (this.voiceComHandle >= 0) {
      this.sdk.NET_DVR_StopVoiceCom(this.voiceComHandle);
      this.voiceComHandle = -1;
    }
    return true;
  }

  /**
   * Opens a channel only when the SDK exists and none is open, otherwise records 8021. On an SDK
   * failure, last error 29 is stored as 8022 and any other SDK error code is stored unchanged.
   */
  private boolean startVoiceCom(int lUserID, int lChannel, av voiceDataCallBack) {
    boolean ret = false;
    if ((this.sdk != null) && (this.voiceComHandle < 0)) {
      this.voiceComHandle = this.sdk.NET_DVR_StartVoiceCom_MR_V30(lUserID, lChannel, voiceDataCallBack);
      if (-1 == this.voiceComHandle) {
        if (this.sdk.NET_DVR_GetLastError() == 29)
          setVoiceTalkLastErrorCode(8022);
        else
          setVoiceTalkLastErrorCode(this.sdk.NET_DVR_GetLastError());
      }
      else
        ret = true;
    }
    else
    {
      setVoiceTalkLastErrorCode(8021);
    }

    return ret;
  }

  /**
   * Returns false and only logs when no channel is open or the SDK call fails; callers such as
   * onVoiceDataRecorded ignore the result.
   */
  private boolean sendVoiceData(byte[] pData, int iLen) {
    boolean ret = false;
    if ((this.sdk != null) && (-1 != this.voiceComHandle))
    {
      if (!this.sdk.NET_DVR_VoiceComSendData(this.voiceComHandle, pData, iLen)) {
        Log.d(TAG, "NET_DVR_VoiceComSendData failed! SDK error: " + this.sdk.NET_DVR_GetLastError());
      }
      else
        ret = true;
    }
    else
    {
      Log.d(TAG, "startVoiceCom order error");
    }

    return ret;
  }

  protected void onVoiceDataRecorded(byte[] audioData, int size)
  {
    sendVoiceData(audioData, size);
  }

  protected void dispatchAudioData(byte[] audioData, int size)
  {
    if (this.audioPlayer != null)
      this.audioPlayer.inputData(audioData, size);
  }

  public int getVoiceTalkLastErrorCode()
  {
    return this.lastErrorCode;
  }

  public boolean isTalking() {
    return this.talking;
  }

  public void setVoiceTalkLastErrorCode(int errorCode)
  {
    this.lastErrorCode = errorCode;
  }

  public boolean startVoiceTalk(int userId, int channel)
  {
    boolean ret = false;

    // Starting again while talking is refused with 8021, leaving the running session untouched.
    if ((this.talking) || (this.sdk == null))
    {
      setVoiceTalkLastErrorCode(8021);
      return ret;
    }

    r acompress = new r();
    // When the compression query fails, type 0 is assumed. SDK types 0, 1 and 2 map to the same
    // numbers and 6 maps to 3; any other type stops with 8023 before any audio starts.
    if (!this.sdk.NET_DVR_GetCurrentAudioCompress(userId, acompress))
    {
      audioCompress = 0;
    }
    else {
      switch (acompress.a)
      {
      case 0:
        audioCompress = 0;
        break;
      case 1:
        audioCompress = 1;
        break;
      case 2:
        audioCompress = 2;
        break;
      case 6:
        audioCompress = 3;
        break;
      default:
        setVoiceTalkLastErrorCode(8023);
        return ret;
      }

    }

    // The player and recorder are created once and reused by later sessions.
    if (this.audioPlayer == null)
      this.audioPlayer = new AudioPlayer();
    this.audioPlayer.startPlay(audioCompress);

    if (this.talkCallback == null) {
      this.talkCallback = new av() {
        public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize, int dwEncodeType) {
          VoiceTalkManager.this.dispatchAudioData(pRecvDataBuffer, dwBufSize);
        }
      };
    }
    // If the channel cannot be opened, the already started player is stopped. The error code was
    // set by startVoiceCom.
    if (!startVoiceCom(userId, channel, this.talkCallback))
    {
      this.audioPlayer.stopPlay();
      return ret;
    }
    if (this.audioCallback == null) {
      this.audioCallback = new AudioRecorder.AudioDataCallback() {
        public void onAudioDataCallBack(byte[] audioData, int size) {
          VoiceTalkManager.this.onVoiceDataRecorded(audioData, size);
        }
      };
    }
    // The recorder starts only after the channel is open, so its first chunks already have a
    // handle to be sent on.
    if (this.audioRecorder == null)
      this.audioRecorder = new AudioRecorder();
    this.audioRecorder.setAudioDataCallBack(this.audioCallback);
    this.audioRecorder.startRecord(this.audioCompress);
    Log.d(TAG, "Start voice talk");
    this.talking = true;
    ret = true;

    return ret;
  }

  /**
   * Does nothing unless talking. The recorder stops first so chunks stop arriving before the
   * handle is reset to -1; any late chunk is logged and dropped by sendVoiceData.
   */
  public void stopVoiceTalk()
  {
    if (this.talking) {
      this.audioRecorder.stopRecord();
      stopVoiceCom();
      this.audioPlayer.stopPlay();
      this.talking = false;
    }
  }
}
