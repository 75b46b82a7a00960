/*
 * Holds a season row with its own ID, the season number and the id of the series it belongs to.
 * All three are ints set by the one constructor.
 */
package com.valdalor.world.GetterSetter;

public class SeasonGetterSetter {
    int ID,Season;

    public SeasonGetterSetter(int ID, int season, int seriesID) {
        this.ID = ID;
        // Assigned without this because the field Season differs from its parameter only in case.
        Season = season;
        this.seriesID = seriesID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getSeason() {
        return Season;
    }

    public void setSeason(int season) {
        Season = season;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    int seriesID;
}
