/*
 * Plain record of five values: myId, parentId, a path string, a name and an int type. Nothing in
 * the class relates parentId to another entry or checks type.
 */
package com.valdalor.world.GetterSetter;

public class SeriesPath {
    int myId;
    int parentId;
    String myPath;
   String name;
    int type;

    /**
     * Leaves both ids and type at 0 and both strings null.
     */
    public SeriesPath() {
    }

    /**
     * Arguments run myId, parentId, myPath, name, type; the two leading ints and the two middle
     * Strings can be swapped without a compile error.
     */
    public SeriesPath(int myId, int parentId, String myPath, String name, int type) {
        this.myId = myId;
        this.parentId = parentId;
        this.myPath = myPath;
        this.name = name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getMyPath() {
        return myPath;
    }

    public void setMyPath(String myPath) {
        this.myPath = myPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
