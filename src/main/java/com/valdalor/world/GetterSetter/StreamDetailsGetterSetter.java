package com.valdalor.world.GetterSetter;

/**
 * One programme row of the TV guide; progress is the running flag or the length in minutes.
 */
public class StreamDetailsGetterSetter {
    int id;
    String title, description, date, time;
    /**
     * Both meanings share one int, so a row's kind must be known before progress is read as
     * minutes.
     */
    int progress;

    public StreamDetailsGetterSetter(int id, String title, String description, String date, String time, int progress) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.time = time;
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getProgress() {
        return progress;
    }
}
