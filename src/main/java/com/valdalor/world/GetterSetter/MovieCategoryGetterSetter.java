/*
 * Holds one movie category as set once by its constructor; unlike the live and series categories,
 * it also exposes count and logo.
 */
package com.valdalor.world.GetterSetter;

/**
 * Movie category: id, name, parent id, item count and logo.
 */
public class MovieCategoryGetterSetter {
    int category_id;
    String category_name;
    int parent_id, count;
    String logo;

    public MovieCategoryGetterSetter(int category_id, String category_name, int parent_id, int count, String logo) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.parent_id = parent_id;
        this.count = count;
        this.logo = logo;
    }

    /**
     * The id that movies refer to through their category_id.
     */
    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * The item count as given; it is never recomputed here.
     */
    public int getCount() {
        return count;
    }

    public String getLogo() {
        return logo;
    }
}
