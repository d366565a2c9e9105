// Stand-in for the stream-quality helper: the stream configuration of one channel. It reads the
// channel's video ability (streams, resolutions, frame rates, bitrates, listed best first) once,
// and reads and writes the channel's compression configuration through the three callbacks.
// Quality levels: 0 clear = main stream, best resolution and frame rate, best bitrate on Wi-Fi
// (net type 0) and the middle one on a mobile network (1); 1 balanced = sub stream, best
// resolution and frame rate, middle bitrate; 2 fluent = sub stream, lowest resolution, middle
// frame rate, lowest bitrate; 3 custom = any other setting.
package com.mobile.streamconfig;

import com.hikvision.netsdk.q;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class h {
    private final int channel;
    private final c configReader;
    private final d abilityReader;
    private final e configWriter;
    /** per stream (0 main, 1 sub), null until the ability has been read */
    private g[][] resolutions;
    private boolean subStreamOff = false;

    public h(int channel, c configReader, d abilityReader, e configWriter) {
        this.channel = channel;
        this.configReader = configReader;
        this.abilityReader = abilityReader;
        this.configWriter = configWriter;
    }

    private g[] resolutions(int stream) {
        if (resolutions == null) {
            readAbility();
        }
        return resolutions == null ? new g[0] : resolutions[stream];
    }

    private void readAbility() {
        String xml = abilityReader.GetVideoAbilityImpl(channel);
        if (xml == null || xml.length() == 0) {
            return;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            g[][] found = {new g[0], new g[0]};
            NodeList streams = document.getElementsByTagName("Stream");
            for (int s = 0; s < streams.getLength(); s++) {
                Element stream = (Element) streams.item(s);
                NodeList resolutionNodes = stream.getElementsByTagName("Resolution");
                g[] list = new g[resolutionNodes.getLength()];
                for (int r = 0; r < list.length; r++) {
                    Element resolution = (Element) resolutionNodes.item(r);
                    NodeList frameRateNodes = resolution.getElementsByTagName("FrameRate");
                    FrameRate[] frameRates = new FrameRate[frameRateNodes.getLength()];
                    for (int k = 0; k < frameRates.length; k++) {
                        Element node = (Element) frameRateNodes.item(k);
                        frameRates[k] = new FrameRate(Integer.parseInt(node.getAttribute("index")),
                                node.getAttribute("name"));
                    }
                    NodeList bitrateNodes = resolution.getElementsByTagName("Bitrate");
                    Bitrate[] bitrates = new Bitrate[bitrateNodes.getLength()];
                    for (int k = 0; k < bitrates.length; k++) {
                        Element node = (Element) bitrateNodes.item(k);
                        bitrates[k] = new Bitrate(Integer.parseInt(node.getAttribute("index")),
                                node.getAttribute("name"), Integer.parseInt(node.getAttribute("value")));
                    }
                    list[r] = new g(Integer.parseInt(resolution.getAttribute("index")),
                            resolution.getAttribute("name"), frameRates, bitrates);
                }
                found[Integer.parseInt(stream.getAttribute("type"))] = list;
            }
            if (found[0].length > 0) {
                resolutions = found;
            }
        } catch (Exception ex) {
            // unreadable ability: try again next time
        }
    }

    /** The channel's compression configuration, or null when it cannot be read. */
    private q readConfig() {
        q config = new q();
        return configReader.GetCompressInfoImpl(channel, config) == 0 ? config : null;
    }

    /** {stream, resolution, frame rate, bitrate index, bitrate value} of a level, or null. */
    private int[] preset(int level, int netType) {
        int stream = level == 0 ? 0 : 1;
        if ((level < 0 || level > 2) || (stream == 1 && !isSupportSubStream())) {
            return null;
        }
        g[] list = resolutions(stream);
        if (list.length == 0) {
            return null;
        }
        g resolution = level == 2 ? list[list.length - 1] : list[0];
        FrameRate[] frameRates = resolution.getFrameRates();
        Bitrate[] bitrates = resolution.getBitrates();
        FrameRate frameRate = level == 2 ? frameRates[frameRates.length / 2] : frameRates[0];
        Bitrate bitrate;
        if (level == 2) {
            bitrate = bitrates[bitrates.length - 1];
        } else if (level == 0 && netType == 0) {
            bitrate = bitrates[0];
        } else {
            bitrate = bitrates[bitrates.length / 2];
        }
        return new int[] {stream, resolution.getIndex(), frameRate.getIndex(), bitrate.getIndex(), bitrate.value};
    }

    private static boolean matches(q config, int[] preset) {
        int s = preset[0];
        return config.a[s] == preset[1] && config.b[s] == preset[2] && config.c[s] == preset[3];
    }

    public boolean isSupportSubStream() {
        return !subStreamOff && resolutions(1).length > 0;
    }

    public void setNotSupportSubStream() {
        subStreamOff = true;
    }

    public g[] getSupportedResolutions(int stream) {
        return stream == 1 && subStreamOff ? new g[0] : resolutions(stream);
    }

    public boolean isSupportQualityLevel(int level) {
        if (level == 3) {
            return resolutions(0).length > 0;
        }
        return preset(level, 0) != null;
    }

    /** The level the stream's current setting matches, 3 when none, 0xff when unknown. */
    public int getQualityLevel(int streamType, int netType) {
        q config = readConfig();
        if (config == null || resolutions(0).length == 0) {
            return 0xff;
        }
        int[] levels = streamType == 0 ? new int[] {0} : new int[] {1, 2};
        for (int level : levels) {
            int[] preset = preset(level, netType);
            if (preset != null && matches(config, preset)) {
                return level;
            }
        }
        return 3;
    }

    public i getStreamParameter() {
        q config = readConfig();
        return config == null ? null : new i(config);
    }

    public boolean setStreamParameter(i parameter) {
        q config = readConfig();
        if (config == null) {
            return false;
        }
        parameter.writeTo(config);
        return configWriter.SetCompressInfoImpl(channel, config) == 0;
    }

    public boolean setQualityLevel(int level, int netType, f parameter) {
        int[] preset = preset(level, netType);
        q config = preset == null ? null : readConfig();
        if (config == null) {
            return false;
        }
        int s = preset[0];
        config.a[s] = preset[1];
        config.b[s] = preset[2];
        config.c[s] = preset[3];
        config.d[s] = preset[4];
        return configWriter.SetCompressInfoImpl(channel, config) == 0;
    }
}
