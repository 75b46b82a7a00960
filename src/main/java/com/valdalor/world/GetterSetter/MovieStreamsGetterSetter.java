/*
 * Holds one VOD movie, set once by the constructor except for the fave flag, which stays false
 * until it is set through setFave or the public field.
 */
package com.valdalor.world.GetterSetter;

/**
 * Movie as listed by the VOD streams; favourite copies carry the user name in direct_source.
 */
public class MovieStreamsGetterSetter {
    int num;
    String name, stream_type;
    int stream_id;
    /**
     * Both ratings are kept as the strings given; nothing here converts or checks them.
     */
    String stream_icon, rating, rating_5based, added;
    /**
     * Matches MovieCategoryGetterSetter.getCategory_id.
     */
    int category_id;
    String container_extension;
    int custom_sid;
    String direct_source;

    /**
     * Public so that Kotlin (KtUtil) can set it as a property; Java uses isFave/setFave.
     */
    public boolean fave;

    /**
     * Twelve arguments in field order, with category_id between added and container_extension;
     * fave is not among them, so every new movie starts as not a favourite.
     */
    public MovieStreamsGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String rating, String rating_5based, String added, int category_id, String container_extension, int custom_sid, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.added = added;
        this.category_id = category_id;
        this.container_extension = container_extension;
        this.custom_sid = custom_sid;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getDirect_source() {
        return direct_source;
    }

    /**
     * Reads the same public field that Kotlin writes, so setFave and property writes change one
     * value.
     */
    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
