// Stand-in for the BlurView library's RenderEffectBlur (not served by any registry here): it
// blurs nothing; it only lets the callers choose an algorithm.
package eightbitlab.com.blurview;

public class RenderEffectBlur implements BlurAlgorithm {

    public RenderEffectBlur() {
    }
}
