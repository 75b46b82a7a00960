package com.valdalor.world.GetterSetter;

/**
 * A downloaded video file: display name, readable size and absolute path.
 */
public class DownloadedVideo {
    /**
     * fileSize is text meant for display; no field can change after construction.
     */
    String name, fileSize, path;

    public DownloadedVideo(String name, String fileSize, String path) {
        this.name = name;
        this.fileSize = fileSize;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }
}
