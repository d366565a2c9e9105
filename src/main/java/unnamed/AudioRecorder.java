/*
 * Captures the microphone on a thread of its own and converts samples between linear PCM and the
 * G.711 forms; encode and decode are also used by AudioPlayer. startRecord starts the thread,
 * which owns the AudioRecord from creation to release and pushes each encoded frame to the
 * callback. stopRecord clears the shared flag and waits briefly for the thread to end.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records the microphone for two-way talk: 8 kHz mono PCM in 20 ms frames, encoded for the codec
 * the device asked for and handed to the callback on the recording thread. Codec 1 is G.711
 * mu-law and codec 2 G.711 A-law; codecs 0 (G.722) and 3 (G.726) have no encoder here, so their
 * frames are sent as 16-bit little-endian PCM.
 */
public class AudioRecorder {

	public interface AudioDataCallback {
		void onAudioDataCallBack(byte[] data, int size);
	}

	/**
	 * Shared with AudioPlayer so capture and playback run at the same rate.
	 */
	static final int SAMPLE_RATE = 8000;
	/**
	 * 160 samples at 8000 Hz is 20 ms of sound.
	 */
	private static final int FRAME_SAMPLES = 160;
	private static final String TAG = "AudioRecorder";

	private AudioDataCallback callback;
	/**
	 * volatile so the recording loop sees the false written by stopRecord on another thread.
	 */
	private volatile boolean recording = false;
	private Thread recordThread;

	public void setAudioDataCallBack(AudioDataCallback callback) {
		this.callback = callback;
	}

	public void startRecord(final int codec) {
		// A second call while recording is ignored, and the running session keeps its codec.
		if (recording) {
			return;
		}
		recording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(minSize, FRAME_SAMPLES * 2 * 4));
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					Log.e(TAG, "microphone not available");
					record.release();
					// Clearing the flag lets a later startRecord try again.
					recording = false;
					return;
				}
				short[] pcm = new short[FRAME_SAMPLES];
				record.startRecording();
				while (recording) {
					// read may return fewer samples than a frame or a negative error code; only a
					// positive count is encoded, and only that many samples.
					int n = record.read(pcm, 0, pcm.length);
					if (n > 0 && callback != null) {
						byte[] frame = encode(pcm, n, codec);
						callback.onAudioDataCallBack(frame, frame.length);
					}
				}
				record.stop();
				record.release();
			}
		});
		recordThread.start();
	}

	public void stopRecord() {
		recording = false;
		if (recordThread != null) {
			try {
				// Waits at most 500 ms for the thread to leave its loop and release the
				// microphone.
				recordThread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recordThread = null;
		}
	}

	static byte[] encode(short[] pcm, int count, int codec) {
		if (1 == codec || 2 == codec) {
			// G.711 gives one byte per sample, so a full frame is 160 bytes, while the PCM path
			// gives 320.
			byte[] out = new byte[count];
			for (int i = 0; i < count; i++) {
				out[i] = (1 == codec) ? linearToMuLaw(pcm[i]) : linearToALaw(pcm[i]);
			}
			return out;
		}
		byte[] out = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			// Low byte first: sample 0x1234 becomes 0x34, 0x12.
			out[2 * i] = (byte) pcm[i];
			out[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return out;
	}

	static short[] decode(byte[] data, int size, int codec) {
		if (1 == codec || 2 == codec) {
			short[] pcm = new short[size];
			for (int i = 0; i < size; i++) {
				pcm[i] = (1 == codec) ? muLawToLinear(data[i]) : aLawToLinear(data[i]);
			}
			return pcm;
		}
		// An odd size leaves the last byte unused.
		short[] pcm = new short[size / 2];
		for (int i = 0; i < pcm.length; i++) {
			// The low byte is masked to stay unsigned, while the high byte keeps its sign, so the
			// sample keeps its sign.
			pcm[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		return pcm;
	}

	/** G.711 mu-law: bias 0x84, clip 32635. */
	private static byte linearToMuLaw(short sample) {
		int s = sample;
		// Bit 15 of a negative sample shifted down becomes 0x80, the sign bit of the code.
		int sign = (s >> 8) & 0x80;
		if (sign != 0) {
			s = -s;
		}
		// Clipping keeps the biased value within 15 bits, so the segment search below always finds
		// a bit.
		if (s > 32635) {
			s = 32635;
		}
		s += 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
			// Example: 1000 plus the 132 bias is 1132, whose highest set bit is 0x400, so exponent
			// is 3 and mantissa is (1132 >> 6) & 0x0f = 1, giving ~0x31 = 0xCE.
			exponent--;
		}
		int mantissa = (s >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	private static short muLawToLinear(byte code) {
		int u = ~code & 0xff;
		// Restores the segment midpoint and removes the bias: 0xCE gives u = 0x31, t = (8 + 132)
		// << 3 = 1120, and 1120 - 132 = 988.
		int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
		return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
	}

	/** G.711 A-law, with the even bits inverted (xor 0x55). */
	private static byte linearToALaw(short sample) {
		int s = sample;
		// In A-law a set sign bit means non-negative.
		int sign = (s >= 0) ? 0x80 : 0;
		if (s < 0) {
			// -s - 1 maps -32768 to 32767, so the magnitude fits in 15 bits.
			s = -s - 1;
		}
		if (s > 32767) {
			s = 32767;
		}
		int exponent = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		// Segment 0 takes the mantissa from bits 4 to 7, the same step size as segment 1; for 1000
		// the top bit 0x200 gives exponent 2 and mantissa (1000 >> 5) & 0x0f = 15, so the code is
		// 0xAF ^ 0x55 = 0xFA.
		int mantissa = (exponent == 0) ? (s >> 4) & 0x0f : (s >> (exponent + 3)) & 0x0f;
		return (byte) ((sign | (exponent << 4) | mantissa) ^ 0x55);
	}

	private static short aLawToLinear(byte code) {
		int a = (code ^ 0x55) & 0xff;
		int exponent = (a & 0x70) >> 4;
		// The + 8 places the result mid-step; for 0xFA, t = 248, then (248 + 256) << 1 = 1008.
		int t = ((a & 0x0f) << 4) + 8;
		if (exponent != 0) {
			t = (t + 0x100) << (exponent - 1);
		}
		return (short) ((a & 0x80) != 0 ? t : -t);
	}
}
