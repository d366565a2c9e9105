// Stand-in for the camera device SDK: the devices it answers for live in memory, read from a small
// text file (no network). The file is named by the system property "camera.devices", default
// "stubs/devices.txt" relative to the working directory; reloadDevices() reads it again.
//
// File format, one entry a line, '#' starts a comment:
//   device ADDRESS PORT USER PASSWORD ANALOG [ip=N] [zero=N] [alarmout=N] [audio=N]
//   record CHANNEL START STOP [type=N]      (a record file of the device above; times yyyy-MM-ddTHH:mm:ss)
// Analog channels are numbered from 1, IP channels from 33. Any other address cannot be reached
// (error 7) and a wrong user or password is refused (error 1). A failure returns -1 or false and
// NET_DVR_GetLastError gives its code, per calling thread.
package com.hikvision.netsdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HCNetSDK {

    private static final int START_IP_CHANNEL = 33;
    /** resolution index to width and height */
    private static final int[][] RESOLUTIONS = {{0, 0}, {176, 144}, {352, 288}, {704, 576}, {1280, 720}, {1920, 1080}};
    /** bitrate index to Kbps */
    private static final int[] BITRATES = {0, 64, 128, 256, 384, 512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192};
    /** per resolution index, the highest and the lowest bitrate index offered */
    private static final int[] BITRATE_HIGH = {0, 4, 6, 9, 11, 13};
    private static final int[] BITRATE_LOW = {0, 1, 2, 5, 7, 9};
    private static final int[][] STREAM_RESOLUTIONS = {{5, 4, 3}, {2, 1}};
    private static final int[] FRAME_RATES = {25, 20, 15, 10, 5, 1};

    private static HCNetSDK instance;

    private final List<Device> devices = new ArrayList<Device>();
    private final Map<Integer, Device> sessions = new HashMap<Integer, Device>();
    private final Map<Integer, Feed> realPlays = new HashMap<Integer, Feed>();
    private final Map<Integer, Feed> playBacks = new HashMap<Integer, Feed>();
    private final Map<Integer, Feed> voiceTalks = new HashMap<Integer, Feed>();
    private final Map<Integer, Search> searches = new HashMap<Integer, Search>();
    private int nextUserId, nextRealPlay, nextPlayBack, nextVoiceTalk, nextSearch;
    private int logLevel;
    private ExceptionCallBack exceptionCallBack;
    private final ThreadLocal<int[]> lastError = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
            instance.loadDevices();
        }
        return instance;
    }

    /** Reads the device file again (for tests that write their own); sessions and streams end. */
    public static void reloadDevices() {
        HCNetSDK sdk = getInstance();
        List<Feed> feeds = new ArrayList<Feed>();
        synchronized (sdk) {
            feeds.addAll(sdk.realPlays.values());
            feeds.addAll(sdk.playBacks.values());
            feeds.addAll(sdk.voiceTalks.values());
            sdk.realPlays.clear();
            sdk.playBacks.clear();
            sdk.voiceTalks.clear();
            sdk.searches.clear();
            sdk.sessions.clear();
            sdk.loadDevices();
        }
        for (Feed feed : feeds) {
            feed.end();
        }
    }

    private synchronized void loadDevices() {
        devices.clear();
        File file = new File(System.getProperty("camera.devices", "stubs/devices.txt"));
        if (!file.isFile()) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                Device device = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    int hash = line.indexOf('#');
                    String[] t = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
                    if ("device".equals(t[0])) {
                        device = new Device();
                        device.address = t[1];
                        device.port = Integer.parseInt(t[2]);
                        device.user = t[3];
                        device.password = t[4];
                        device.analog = Integer.parseInt(t[5]);
                        device.ip = option(t, 6, "ip");
                        device.zero = option(t, 6, "zero");
                        device.alarmOut = option(t, 6, "alarmout");
                        device.alarmState = new byte[device.alarmOut];
                        device.audio = option(t, 6, "audio");
                        devices.add(device);
                    } else if ("record".equals(t[0]) && device != null) {
                        Record record = new Record();
                        record.channel = Integer.parseInt(t[1]);
                        record.start = format.parse(t[2]).getTime();
                        record.stop = format.parse(t[3]).getTime();
                        record.type = option(t, 4, "type");
                        device.records.add(record);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad device file " + file + ": " + e, e);
        }
    }

    private static int option(String[] tokens, int from, String key) {
        for (int i = from; i < tokens.length; i++) {
            if (tokens[i].startsWith(key + "=")) {
                return Integer.parseInt(tokens[i].substring(key.length() + 1));
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- errors

    public int NET_DVR_GetLastError() {
        return lastError.get()[0];
    }

    private boolean fail(int code) {
        lastError.get()[0] = code;
        return false;
    }

    private int failHandle(int code) {
        lastError.get()[0] = code;
        return -1;
    }

    private boolean ok() {
        lastError.get()[0] = 0;
        return true;
    }

    // ---------------------------------------------------------------- set-up

    public boolean NET_DVR_Init() {
        // Does nothing and always succeeds. No method here checks that it ran, whereas the SDK
        // must be initialised before its other calls.
        return ok();
    }

    public boolean NET_DVR_SetSimAbilityPath(String apkPath, String storagePath) {
        return ok();
    }

    public boolean NET_DVR_SetSDKLocalConfig(aa config) {
        // config is ignored and nothing changes, whereas the SDK applies these local settings.
        return ok();
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        // Only stored: nothing in this stub ever calls it, while the SDK calls it when a session
        // or stream hits an exception such as a lost connection.
        exceptionCallBack = callBack;
        return ok();
    }

    public synchronized boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        // Only the level is kept. dir and autoDelete are ignored and no log file is written,
        // unlike the SDK, which writes its log files to dir.
        logLevel = level;
        return ok();
    }

    // ---------------------------------------------------------------- login

    /** No DDNS server is reachable from here. */
    public boolean NET_DVR_GetDVRIPByResolveSvr_EX(String serverIP, short serverPort, String deviceName,
            short deviceNameLength, String serial, short serialLength, Y out) {
        // out is never filled, and every server, name and serial fail alike, whereas the SDK
        // queries that server for the device's address.
        return fail(7);
    }

    public synchronized int NET_DVR_Login_V30(String address, int port, String user, String password, x info) {
        // No connection is made here: address and port only pick an entry of the device file, and
        // only four fields of info are set. The SDK logs in over the network and fills the whole
        // device info.
        Device device = null;
        for (Device d : devices) {
            if (d.address.equals(address) && d.port == port) {
                device = d;
            }
        }
        if (device == null) {
            return failHandle(7);
        }
        if (!device.user.equals(user) || !device.password.equals(password)) {
            return failHandle(1);
        }
        int userId = nextUserId++;
        sessions.put(userId, device);
        info.b = device.alarmOut;
        info.d = device.analog;
        info.h = 1;
        info.i = device.zero;
        ok();
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        return sessions.remove(userId) != null ? ok() : fail(17);
    }

    // ---------------------------------------------------------------- configuration

    public synchronized boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Object config) {
        Device device = sessions.get(userId);
        if (device == null) {
            return fail(17);
        }
        if (command == 1062 && config instanceof K) {
            K ipConfig = (K) config;
            for (int i = 0; i < device.analog; i++) {
                ipConfig.a[i] = 1;
            }
            ipConfig.c = device.ip;
            ipConfig.e = START_IP_CHANNEL;
            for (int i = 0; i < device.ip; i++) {
                ipConfig.f[i].b = 1;
            }
            return ok();
        } else if (command == 1102 && config instanceof ag) {
            ((ag) config).a = device.zero > 0 ? 1 : 0;
            return ok();
        } else if (command == 1002 && config instanceof P) {
            if (!device.hasChannel(channel)) {
                return fail(4);
            }
            byte[] name = device.channelName(channel).getBytes();
            P picture = (P) config;
            java.util.Arrays.fill(picture.a, (byte) 0);
            System.arraycopy(name, 0, picture.a, 0, Math.min(name.length, picture.a.length - 1));
            return ok();
        } else if (command == 1040 && config instanceof q) {
            if (!device.hasChannel(channel)) {
                return fail(4);
            }
            device.compression(channel).copyTo((q) config);
            return ok();
        }
        // Only the four commands above are answered here, and any other fails with 23, though the
        // SDK supports many more configuration commands.
        return fail(23);
    }

    public synchronized boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, Object config) {
        Device device = sessions.get(userId);
        if (device == null) {
            return fail(17);
        }
        if (command == 1041 && config instanceof q) {
            if (!device.hasChannel(channel)) {
                return fail(4);
            }
            q compression = (q) config;
            for (int s = 0; s < 2; s++) {
                if (compression.a[s] < 1 || compression.a[s] >= RESOLUTIONS.length
                        || compression.c[s] >= BITRATES.length || (compression.c[s] < 0 && compression.d[s] <= 0)) {
                    return fail(17);
                }
            }
            compression.copyTo(device.compression(channel));
            for (int s = 0; s < 2; s++) {
                if (compression.c[s] >= 0) {
                    device.compression(channel).d[s] = BITRATES[compression.c[s]];
                }
            }
            return ok();
        }
        return fail(23);
    }

    /**
     * Answers the video ability of the channel named in the request as XML: per stream (0 main,
     * 1 sub) the resolutions, each with its frame rates and bitrates, best first. 1001 when the
     * answer does not fit the buffer.
     */
    public synchronized boolean NET_DVR_GetXMLAbility(int userId, int abilityType, byte[] in, int inLength,
            byte[] out, int outLength, e outLengthHolder) {
        Device device = sessions.get(userId);
        if (device == null) {
            return fail(17);
        }
        if (abilityType != 8) {
            return fail(23);
        }
        // Only ability type 8 is answered, with the same fixed lists for every device and channel,
        // built here rather than asked of the device as the SDK does.
        Matcher m = Pattern.compile("<VideoChannelNumber>(\\d+)<").matcher(new String(in, 0, inLength));
        int channel = m.find() ? Integer.parseInt(m.group(1)) : -1;
        if (!device.hasChannel(channel)) {
            return fail(4);
        }
        StringBuilder xml = new StringBuilder("<VideoAbility><ChannelNumber>" + channel + "</ChannelNumber>");
        for (int stream = 0; stream < 2; stream++) {
            xml.append("<Stream type=\"").append(stream).append("\">");
            for (int res : STREAM_RESOLUTIONS[stream]) {
                xml.append("<Resolution index=\"").append(res).append("\" name=\"")
                        .append(RESOLUTIONS[res][0]).append('*').append(RESOLUTIONS[res][1]).append("\">");
                for (int fps : FRAME_RATES) {
                    xml.append("<FrameRate index=\"").append(fps).append("\" name=\"").append(fps).append(" fps\"/>");
                }
                for (int br = BITRATE_HIGH[res]; br >= BITRATE_LOW[res]; br--) {
                    xml.append("<Bitrate index=\"").append(br).append("\" name=\"").append(BITRATES[br])
                            .append(" Kbps\" value=\"").append(BITRATES[br]).append("\"/>");
                }
                xml.append("</Resolution>");
            }
            xml.append("</Stream>");
        }
        byte[] answer = xml.append("</VideoAbility>").toString().getBytes();
        if (answer.length >= outLength) {
            return fail(1001);
        }
        System.arraycopy(answer, 0, out, 0, answer.length);
        return ok();
    }

    // ---------------------------------------------------------------- live view

    public int NET_DVR_RealPlay_V30(int userId, o preview, as callBack, boolean blocked) {
        Feed feed;
        synchronized (this) {
            Device device = sessions.get(userId);
            if (device == null) {
                return failHandle(17);
            }
            if (!device.hasChannel(preview.a)) {
                return failHandle(4);
            }
            // blocked is ignored, and the callback gets made-up packets instead of the device's
            // encoded stream, which the SDK passes on.
            int stream = (preview.b & 0x80000000) != 0 ? 1 : 0;
            int res = device.compression(preview.a).a[stream];
            feed = new Feed(nextRealPlay++, device, preview.a, RESOLUTIONS[res][0], RESOLUTIONS[res][1]);
            feed.liveCallBack = callBack;
            realPlays.put(feed.handle, feed);
        }
        feed.start("live");
        ok();
        return feed.handle;
    }

    /** The zero channel: one picture of all channels, only channel 1. */
    public int NET_DVR_ZeroStartPlay(int userId, o preview, as callBack, boolean blocked) {
        Feed feed;
        synchronized (this) {
            Device device = sessions.get(userId);
            if (device == null) {
                return failHandle(17);
            }
            if (device.zero < 1 || preview.a != 1) {
                return failHandle(4);
            }
            feed = new Feed(nextRealPlay++, device, 0, RESOLUTIONS[3][0], RESOLUTIONS[3][1]);
            feed.liveCallBack = callBack;
            realPlays.put(feed.handle, feed);
        }
        feed.start("live");
        ok();
        return feed.handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        Feed feed;
        synchronized (this) {
            feed = realPlays.remove(handle);
        }
        if (feed == null) {
            return fail(17);
        }
        feed.end();
        return ok();
    }

    // ---------------------------------------------------------------- PTZ and alarm outputs

    /** Records the motion per channel: a start sets the moving command, a stop clears it; 29 is auto pan. */
    public synchronized boolean NET_DVR_PTZControlWithSpeed(int realHandle, int command, int stop, int speed) {
        Feed feed = realPlays.get(realHandle);
        if (feed == null) {
            return fail(17);
        }
        if (feed.channel == 0) {
            return fail(23);
        }
        ChannelState state = feed.device.state(feed.channel);
        if (command == 29) {
            state.autoPan = stop == 0;
        } else if (stop == 0) {
            state.moving = command;
            state.speed = speed;
        } else if (state.moving == command) {
            state.moving = 0;
        }
        return ok();
    }

    /** 8 stores a preset, 39 goes to one. */
    public synchronized boolean NET_DVR_PTZPreset(int realHandle, int command, int index) {
        Feed feed = realPlays.get(realHandle);
        if (feed == null) {
            return fail(17);
        }
        if (feed.channel == 0 || (command != 8 && command != 39)) {
            return fail(23);
        }
        ChannelState state = feed.device.state(feed.channel);
        if (command == 8) {
            state.presets.add(index);
        } else {
            state.lastPreset = index;
        }
        return ok();
    }

    public synchronized boolean NET_DVR_SetAlarmOut(int userId, int alarmIndex, int value) {
        Device device = sessions.get(userId);
        if (device == null || alarmIndex < 0 || alarmIndex >= device.alarmOut) {
            return fail(17);
        }
        device.alarmState[alarmIndex] = (byte) (value != 0 ? 1 : 0);
        return ok();
    }

    public synchronized boolean NET_DVR_GetAlarmOut_V30(int userId, l out) {
        Device device = sessions.get(userId);
        if (device == null) {
            return fail(17);
        }
        System.arraycopy(device.alarmState, 0, out.a, 0, Math.min(device.alarmOut, out.a.length));
        return ok();
    }

    // ---------------------------------------------------------------- voice talk

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int userId, r out) {
        Device device = sessions.get(userId);
        if (device == null) {
            return fail(17);
        }
        out.a = device.audio;
        return ok();
    }

    /** One talk per device; a second one is refused with 29. The device sends silence. */
    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int channel, av callBack) {
        Feed feed;
        synchronized (this) {
            Device device = sessions.get(userId);
            if (device == null) {
                return failHandle(17);
            }
            if (channel != 1) {
                return failHandle(4);
            }
            for (Feed talk : voiceTalks.values()) {
                if (talk.device == device) {
                    return failHandle(29);
                }
            }
            feed = new Feed(nextVoiceTalk++, device, channel, 0, 0);
            feed.voiceCallBack = callBack;
            voiceTalks.put(feed.handle, feed);
        }
        feed.start("voice");
        ok();
        return feed.handle;
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int handle, byte[] data, int length) {
        Feed feed = voiceTalks.get(handle);
        if (feed == null) {
            return fail(17);
        }
        // Sent audio is only counted, never forwarded, unlike the SDK, which sends it to the
        // device.
        feed.bytesReceived += length;
        return ok();
    }

    public boolean NET_DVR_StopVoiceCom(int handle) {
        Feed feed;
        synchronized (this) {
            feed = voiceTalks.remove(handle);
        }
        if (feed == null) {
            return fail(17);
        }
        feed.end();
        return ok();
    }

    // ---------------------------------------------------------------- record files

    public synchronized int NET_DVR_FindFile_V30(int userId, A condition) {
        Device device = sessions.get(userId);
        if (device == null) {
            return failHandle(17);
        }
        if (!device.hasChannel(condition.d)) {
            return failHandle(4);
        }
        long from = toMillis(condition.f);
        long to = toMillis(condition.g);
        Search search = new Search();
        for (Record record : device.records) {
            if (record.channel == condition.d && record.start < to && record.stop > from
                    && (condition.a == 0xff || condition.a == record.type)) {
                search.files.add(record);
            }
        }
        Collections.sort(search.files, new Comparator<Record>() {
            @Override
            public int compare(Record r1, Record r2) {
                return Long.compare(r1.start, r2.start);
            }
        });
        int handle = nextSearch++;
        searches.put(handle, search);
        ok();
        return handle;
    }

    /** 1002 while searching (the first call), then 1000 per file and 1003 at the end; 1001 when none. */
    public synchronized int NET_DVR_FindNextFile_V30(int handle, B out) {
        Search search = searches.get(handle);
        if (search == null) {
            return failHandle(17);
        }
        ok();
        if (!search.started) {
            search.started = true;
            return 1002;
        }
        if (search.files.isEmpty()) {
            return 1001;
        }
        if (search.next < search.files.size()) {
            Record record = search.files.get(search.next++);
            out.a = record.type;
            toTime(record.start, out.g);
            toTime(record.stop, out.h);
            return 1000;
        }
        return 1003;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int handle) {
        return searches.remove(handle) != null ? ok() : fail(17);
    }

    // ---------------------------------------------------------------- playback

    /** Plays the recorded parts of the time range; the data flow starts with control command 1. */
    public synchronized int NET_DVR_PlayBackByTime(int userId, int channel, ac begin, ac end) {
        Device device = sessions.get(userId);
        if (device == null) {
            return failHandle(17);
        }
        if (!device.hasChannel(channel)) {
            return failHandle(4);
        }
        long from = toMillis(begin);
        long to = toMillis(end);
        if (to <= from) {
            return failHandle(17);
        }
        int res = device.compression(channel).a[0];
        Feed feed = new Feed(nextPlayBack++, device, channel, RESOLUTIONS[res][0], RESOLUTIONS[res][1]);
        List<Record> files = new ArrayList<Record>();
        for (Record record : device.records) {
            if (record.channel == channel && record.start < to && record.stop > from) {
                files.add(record);
            }
        }
        Collections.sort(files, new Comparator<Record>() {
            @Override
            public int compare(Record r1, Record r2) {
                return Long.compare(r1.start, r2.start);
            }
        });
        long covered = from;
        for (Record record : files) {
            long start = Math.max(Math.max(record.start, from), covered);
            long stop = Math.min(record.stop, to);
            if (stop > start) {
                feed.segments.add(new long[] {start, stop});
                feed.total += stop - start;
                covered = stop;
            }
        }
        playBacks.put(feed.handle, feed);
        ok();
        return feed.handle;
    }

    public synchronized boolean NET_DVR_SetPlayDataCallBack(int handle, aq callBack) {
        Feed feed = playBacks.get(handle);
        if (feed == null) {
            return fail(17);
        }
        feed.playCallBack = callBack;
        return ok();
    }

    /** 1 starts the data flow, 3 pauses it, 4 resumes it. */
    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLength, Object out) {
        Feed feed;
        synchronized (this) {
            feed = playBacks.get(handle);
            if (feed != null && command == 1 && feed.thread == null) {
                feed.start("playback");
            }
        }
        if (feed == null) {
            return fail(17);
        }
        if (command == 3) {
            feed.paused = true;
        } else if (command == 4) {
            feed.paused = false;
        } else if (command != 1) {
            return fail(23);
        }
        return ok();
    }

    /** 0 to 100 by the recorded time sent; 100 once everything is sent. */
    public synchronized int NET_DVR_GetPlayBackPos(int handle) {
        Feed feed = playBacks.get(handle);
        if (feed == null) {
            return failHandle(17);
        }
        ok();
        if (feed.done) {
            return 100;
        }
        return feed.total == 0 ? 0 : (int) Math.min(99, feed.sent * 100 / feed.total);
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        Feed feed;
        synchronized (this) {
            feed = playBacks.remove(handle);
        }
        if (feed == null) {
            return fail(17);
        }
        feed.end();
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static long toMillis(ac time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.f, time.d - 1, time.a, time.b, time.c, time.e);
        return calendar.getTimeInMillis();
    }

    private static void toTime(long millis, ac time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        time.f = calendar.get(Calendar.YEAR);
        time.d = calendar.get(Calendar.MONTH) + 1;
        time.a = calendar.get(Calendar.DAY_OF_MONTH);
        time.b = calendar.get(Calendar.HOUR_OF_DAY);
        time.c = calendar.get(Calendar.MINUTE);
        time.e = calendar.get(Calendar.SECOND);
    }

    /** Stream header: "SIMH", width, height. */
    private static byte[] header(int width, int height) {
        return ByteBuffer.allocate(12).put("SIMH".getBytes()).putInt(width).putInt(height).array();
    }

    /** Stream data: "SIMD", the time of the picture in milliseconds, then picture bytes. */
    private static byte[] data(long time, int channel) {
        ByteBuffer buffer = ByteBuffer.allocate(76).put("SIMD".getBytes()).putLong(time);
        while (buffer.hasRemaining()) {
            buffer.put((byte) (channel + buffer.position()));
        }
        return buffer.array();
    }

    private static class Record {
        int channel;
        long start;
        long stop;
        int type;
    }

    private static class ChannelState {
        final q compression = new q();
        int moving;
        int speed;
        boolean autoPan;
        final Set<Integer> presets = new HashSet<Integer>();
        int lastPreset;
    }

    private static class Device {
        String address;
        int port;
        String user;
        String password;
        int analog;
        int ip;
        int zero;
        int alarmOut;
        byte[] alarmState;
        /** talk audio format: 0 G.722, 1 G.711 u-law, 2 G.711 a-law, 6 G.726 ... */
        int audio;
        final List<Record> records = new ArrayList<Record>();
        final Map<Integer, ChannelState> states = new HashMap<Integer, ChannelState>();

        boolean hasChannel(int channel) {
            return (channel >= 1 && channel <= analog)
                    || (channel >= START_IP_CHANNEL && channel < START_IP_CHANNEL + ip);
        }

        String channelName(int channel) {
            return channel >= START_IP_CHANNEL ? String.format("IPCamera %02d", channel - START_IP_CHANNEL + 1)
                    : String.format("Camera %02d", channel);
        }

        /** Channel state; the compression starts at 1920*1080 25 fps 8192 Kbps main, 352*288 25 fps 384 Kbps sub. */
        ChannelState state(int channel) {
            ChannelState state = states.get(channel);
            if (state == null) {
                state = new ChannelState();
                int[][] defaults = {{5, 25, 13}, {2, 25, 4}};
                for (int s = 0; s < 2; s++) {
                    state.compression.a[s] = defaults[s][0];
                    state.compression.b[s] = defaults[s][1];
                    state.compression.c[s] = defaults[s][2];
                    state.compression.d[s] = BITRATES[defaults[s][2]];
                }
                states.put(channel, state);
            }
            return state;
        }

        q compression(int channel) {
            return state(channel).compression;
        }
    }

    private static class Search {
        final List<Record> files = new ArrayList<Record>();
        int next;
        boolean started;
    }

    /** A stream from a device: live view, playback or voice talk, fed on its own thread. */
    private static class Feed implements Runnable {
        final int handle;
        final Device device;
        /** channel number, 0 for the zero channel */
        final int channel;
        final int width;
        final int height;
        as liveCallBack;
        aq playCallBack;
        av voiceCallBack;
        Thread thread;
        volatile boolean stopped;
        volatile boolean paused;
        volatile boolean done;
        final List<long[]> segments = new ArrayList<long[]>();
        long total;
        volatile long sent;
        long bytesReceived;

        Feed(int handle, Device device, int channel, int width, int height) {
            this.handle = handle;
            this.device = device;
            this.channel = channel;
            this.width = width;
            this.height = height;
        }

        void start(String kind) {
            thread = new Thread(this, "camera-sdk-" + kind + "-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        /** Stops the flow and waits for a callback in progress. */
        void end() {
            stopped = true;
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private boolean pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return false;
            }
            return !stopped;
        }

        @Override
        public void run() {
            if (voiceCallBack != null) {
                byte[] silence = new byte[160];
                while (pause(100)) {
                    voiceCallBack.fVoiceDataCallBack(handle, silence, silence.length, 0);
                }
            } else if (liveCallBack != null) {
                if (!pause(50)) {
                    return;
                }
                byte[] head = header(width, height);
                liveCallBack.fRealDataCallBack(handle, 1, head, head.length);
                while (pause(100)) {
                    byte[] packet = data(System.currentTimeMillis(), channel);
                    liveCallBack.fRealDataCallBack(handle, 2, packet, packet.length);
                }
            } else {
                byte[] head = header(width, height);
                if (playCallBack != null) {
                    playCallBack.fPlayDataCallBack(handle, 1, head, head.length);
                }
                // Recorded time runs at least 1 s a packet, and a whole range takes about 200 packets.
                long step = Math.max(1000, total / 200);
                for (long[] segment : segments) {
                    for (long time = segment[0]; time < segment[1]; ) {
                        if (!pause(40)) {
                            return;
                        }
                        if (paused) {
                            continue;
                        }
                        byte[] packet = data(time, channel);
                        if (playCallBack != null) {
                            playCallBack.fPlayDataCallBack(handle, 2, packet, packet.length);
                        }
                        long next = Math.min(time + step, segment[1]);
                        sent += next - time;
                        time = next;
                    }
                }
                done = true;
            }
        }
    }
}
