package com.valdalor.world.GetterSetter;

/**
 * A recording file: absolute path, name without extension and a status flag.
 */
public class ModelStatus {
    /**
     * name has no extension, so two files that differ only in extension share a name; path tells
     * them apart.
     */
    String path, name;
    int status;

    public ModelStatus(String path, String name, int status) {
        this.path = path;
        this.name = name;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
