/*
 * Holds one live channel, set once by the constructor except for the fave flag, which stays false
 * until it is set through setFave or the public field.
 */
package com.valdalor.world.GetterSetter;

/**
 * Live channel as listed by get_live_streams; favourite copies carry the user name in direct_source.
 */
public class LiveStreamGetterSetter {
    int num;
    String name, stream_type;
    int stream_id;
    String stream_icon, added;
    /**
     * Matches LiveCategoryGetterSetter.getCategory_id, which is how streams are tied to their
     * category.
     */
    int category_id;
    String tv_archive;
    int custom_sid;
    /**
     * tv_archive and tv_archive_duration are kept as the strings given, not parsed.
     */
    String epg_channel_id, tv_archive_duration, direct_source;

    /**
     * Public so that Kotlin (KtUtil) can set it as a property; Java uses isFave/setFave.
     */
    public boolean fave;

    /**
     * Arguments follow the field order; fave is not among them, so every new instance starts as
     * not a favourite.
     */
    public LiveStreamGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String added, int category_id, String tv_archive, int custom_sid, String epg_channel_id, String tv_archive_duration, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.added = added;
        this.category_id = category_id;
        this.tv_archive = tv_archive;
        this.custom_sid = custom_sid;
        this.epg_channel_id = epg_channel_id;
        this.tv_archive_duration = tv_archive_duration;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    /**
     * RadioCatFragment treats a stream as radio when this equals "radio"; a null value never
     * matches there.
     */
    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public String getDirect_source() {
        return direct_source;
    }

    /**
     * Reads the same public field that Kotlin writes, so both routes see one value.
     */
    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
