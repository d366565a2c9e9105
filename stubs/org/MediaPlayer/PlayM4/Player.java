// Stand-in for the stream decoder and renderer: hands out ports, opens a stream from its header
// ("SIMH", width, height), takes stream data ("SIMD", picture time in milliseconds, picture bytes)
// and keeps the time of the last picture, renders to the attached surface holder only as
// bookkeeping, and captures the current picture as a real JPEG of the stream's size.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class Player {

    private static final int MAX_PORTS = 32;
    private static Player instance;

    private final Port[] ports = new Port[MAX_PORTS];
    /** the port whose sound is played; one sound output */
    private int soundPort = -1;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /** An int holder. */
    public static class b {
        public int a;
    }

    /** A picture time. */
    public static class d {
        /** day of month */
        public int a;
        /** hour */
        public int b;
        /** minute */
        public int c;
        /** month, 1 to 12 */
        public int d;
        /** second */
        public int f;
        /** year */
        public int g;
    }

    private static class Port {
        boolean open;
        boolean playing;
        boolean paused;
        int width;
        int height;
        SurfaceHolder holder;
        /** time of the last picture, 0 before the first */
        long pictureTime;
        long bytesIn;
    }

    private Port port(int port) {
        return port >= 0 && port < MAX_PORTS ? ports[port] : null;
    }

    /** The lowest free port, or -1 when all are taken. */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        ports[port] = null;
        if (soundPort == port) {
            soundPort = -1;
        }
        return true;
    }

    public synchronized boolean openStream(int port, byte[] header, int length, int bufferSize) {
        Port p = port(port);
        if (p == null || p.open || length < 12 || !"SIMH".equals(new String(header, 0, 4))) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(header, 0, length);
        buffer.position(4);
        p.width = buffer.getInt();
        p.height = buffer.getInt();
        p.open = true;
        return true;
    }

    /**
     * The mode is ignored here and any taken port succeeds, whereas the player library uses it to
     * choose between real-time stream and file opening.
     */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return port(port) != null;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null || !p.open) {
            return false;
        }
        p.open = false;
        p.playing = false;
        p.pictureTime = 0;
        return true;
    }

    public synchronized boolean inputData(int port, byte[] data, int length) {
        Port p = port(port);
        if (p == null || !p.open) {
            return false;
        }
        if (length >= 12 && "SIMD".equals(new String(data, 0, 4))) {
            p.pictureTime = ByteBuffer.wrap(data, 4, 8).getLong();
        }
        p.bytesIn += length;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null || !p.open) {
            return false;
        }
        p.holder = holder;
        p.playing = true;
        p.paused = false;
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return false;
        }
        p.playing = false;
        p.holder = null;
        if (soundPort == port) {
            soundPort = -1;
        }
        return true;
    }

    /** 1 pauses, 0 resumes. */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return false;
        }
        p.paused = pause == 1;
        return true;
    }

    /** Attaches (or with null detaches) the surface the picture goes to. */
    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null || !p.open) {
            return false;
        }
        p.holder = holder;
        return true;
    }

    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return false;
        }
        soundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        soundPort = -1;
        return true;
    }

    /** Data is decoded as it comes in, so nothing is left waiting. */
    public synchronized int getSourceBufferRemain(int port) {
        // Always 0 in this stub, whereas the player library reports how much input is still
        // waiting in its source buffer to be decoded.
        return 0;
    }

    public synchronized boolean getPictureSize(int port, b width, b height) {
        Port p = port(port);
        if (p == null || !p.open) {
            return false;
        }
        width.a = p.width;
        height.a = p.height;
        return true;
    }

    /** The time of the picture shown last. */
    public synchronized boolean getSystemTime(int port, d time) {
        Port p = port(port);
        if (p == null || p.pictureTime == 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p.pictureTime);
        time.g = calendar.get(Calendar.YEAR);
        time.d = calendar.get(Calendar.MONTH) + 1;
        time.a = calendar.get(Calendar.DAY_OF_MONTH);
        time.b = calendar.get(Calendar.HOUR_OF_DAY);
        time.c = calendar.get(Calendar.MINUTE);
        time.f = calendar.get(Calendar.SECOND);
        return true;
    }

    /**
     * The current picture as JPEG: a plain picture of the stream's size whose shade follows the
     * picture time. False before the first picture or when the buffer is too small.
     */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, b jpegSize) {
        int width;
        int height;
        long time;
        synchronized (this) {
            Port p = port(port);
            if (p == null || p.pictureTime == 0) {
                return false;
            }
            width = p.width;
            height = p.height;
            time = p.pictureTime;
        }
        // Unlike the player library, which encodes the decoded frame, this stub draws a flat fill
        // with a grey centre square. For example, a picture time of 61000 ms gives a shade of 61 %
        // 60 * 2 = 2, so the red part is 32.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        int shade = (int) (time / 1000 % 60) * 2;
        graphics.setColor(new Color(30 + shade, 60, 90));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(new Color(200, 200, 200));
        graphics.fillRect(width / 4, height / 4, width / 2, height / 2);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            return false;
        }
        if (out.size() > bufferSize) {
            return false;
        }
        System.arraycopy(out.toByteArray(), 0, buffer, 0, out.size());
        jpegSize.a = out.size();
        return true;
    }
}
