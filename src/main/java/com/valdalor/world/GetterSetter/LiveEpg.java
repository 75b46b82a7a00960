package com.valdalor.world.GetterSetter;

/**
 * One XMLTV programme of a channel; start and stop as "yyyyMMddHHmmss Z".
 */
public class LiveEpg {
    /**
     * start and stop stay as raw text; parse them before comparing, since the offset suffix makes
     * plain string order unreliable across time zones.
     */
    String channelId, start, stop, title;

    public LiveEpg(String channelId, String start, String stop, String title) {
        this.channelId = channelId;
        this.start = start;
        this.stop = stop;
        this.title = title;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getTitle() {
        return title;
    }
}
