// Stand-in for the BlurView library's RenderScriptBlur (not served by any registry here): it
// blurs nothing; it only lets the callers choose an algorithm.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * The context is ignored here; the library creates a RenderScript from it.
     */
    public RenderScriptBlur(Context context) {
    }
}
