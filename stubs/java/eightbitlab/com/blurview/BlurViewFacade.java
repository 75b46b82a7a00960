// Stand-in for the BlurView library's facade (not served by any registry here): the setters keep
// nothing and return the facade, so the callers' chains run; no blur is drawn.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

public class BlurViewFacade {

    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    /**
     * The radius is ignored here; the library blurs with it.
     */
    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }
}
