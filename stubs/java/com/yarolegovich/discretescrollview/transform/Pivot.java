// Stand-in for DiscreteScrollView's Pivot (not served by any registry here): names the point an
// item is scaled around; the stand-in draws no scaling.
package com.yarolegovich.discretescrollview.transform;

public class Pivot {

    public enum Y {
        /**
         * The library's Pivot.Y also has TOP and CENTER, and there is a Pivot.X; here there is
         * only BOTTOM.
         */
        BOTTOM
    }
}
