// Stand-in for DiscreteScrollView's DSVOrientation (not served by any registry here): the
// direction the stand-in DiscreteScrollView lays its items out in.
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.LinearLayoutManager;

public enum DSVOrientation {
    /**
     * Only HORIZONTAL exists here; the library also offers VERTICAL.
     */
    HORIZONTAL(LinearLayoutManager.HORIZONTAL);

    final int layoutOrientation;

    DSVOrientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }
}
