package com.valdalor.world.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /**
     * The drawable that the current theme gives the attribute, or null when it gives none.
     */
    public static Drawable getAttributeDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        // Recycled only after the drawable is read, since a recycled TypedArray must not be used
        // again.
        a.recycle();
        return drawable;
    }

    /**
     * Loads a category logo given as an SVG URL into the target. The build has no SVG decoder,
     * so the URL goes through Glide like the other logos; an image Glide cannot decode leaves
     * the target empty.
     */
    public static void fetchSvg(Context context, String url, ImageView target) throws IOException {
        Glide.with(context).load(url).into(target);
    }

    /**
     * A byte count as B, KB, MB or GB with one decimal.
     */
    public static String getFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Starts in KB: 1536 bytes gives 1.5 KB, and 32044 bytes gives 31.3 KB.
        double size = bytes / 1024.0;
        int unit = 0;
        // Stops at TB, so larger counts show as thousands of TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
