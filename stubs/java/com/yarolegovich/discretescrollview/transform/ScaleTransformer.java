// Stand-in for DiscreteScrollView's ScaleTransformer (not served by any registry here): keeps the
// minimum scale and the vertical pivot it is built with; the stand-in view draws no scaling.
package com.yarolegovich.discretescrollview.transform;

public class ScaleTransformer {

    private final float minScale;
    private final Pivot.Y pivotY;

    private ScaleTransformer(float minScale, Pivot.Y pivotY) {
        this.minScale = minScale;
        this.pivotY = pivotY;
    }

    public static class Builder {

        /**
         * Left unset, this stays 0 here; the library's builder defaults it to 0.8.
         */
        private float minScale;
        private Pivot.Y pivotY;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale, pivotY);
        }
    }
}
