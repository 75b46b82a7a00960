// Stand-in for the BlurView library's BlurAlgorithm (not served by any registry here): a marker
// type only, since the stand-in BlurView draws no blur.
package eightbitlab.com.blurview;

/**
 * This stub is empty; the library's interface declares the blur methods.
 */
public interface BlurAlgorithm {
}
