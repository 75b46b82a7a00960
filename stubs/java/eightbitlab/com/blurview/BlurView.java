// Stand-in for the BlurView library's BlurView (not served by any registry here): a plain
// FrameLayout that shows its children and draws no blur; a blur renderer is not rebuilt.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        // This returns a facade that does nothing; the library starts blurring the root view here.
        return new BlurViewFacade();
    }
}
