/*
 * Plays talk audio from a device on the voice-call stream, one AudioTrack at a time. startPlay
 * stores the codec and replaces any running track, inputData decodes each arriving frame with the
 * shared AudioRecorder decoder and writes it, and stopPlay releases the track; writes arriving
 * before startPlay or after stopPlay are dropped.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the audio a device sends during two-way talk: frames in the codec given to startPlay are
 * decoded (see AudioRecorder) and written to an 8 kHz mono stream.
 */
public class AudioPlayer {

	private AudioTrack track;
	private int codec;

	public void startPlay(int codec) {
		this.codec = codec;
		// Any earlier track is stopped and released before a new one is made.
		stopPlay();
		int minSize = AudioTrack.getMinBufferSize(AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is at least 3200 bytes, which at 8000 samples of 2 bytes per second is 200 ms
		// of audio.
		track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, AudioRecorder.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200),
				AudioTrack.MODE_STREAM);
		track.play();
	}

	public synchronized void stopPlay() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}

	/** Called on the SDK's data thread. */
	public synchronized void inputData(byte[] data, int size) {
		if (track != null) {
			// Uses the codec given to the last startPlay.
			short[] pcm = AudioRecorder.decode(data, size, codec);
			track.write(pcm, 0, pcm.length);
		}
	}
}
