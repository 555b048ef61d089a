/*
 * Plain value pair with getters only, so a size can't change after it is built. It defines no
 * equals, so code compares sizes through getWidth and getHeight.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

/**
 * A picture or video size in pixels, as the camera reports it (landscape: width >= height).
 */
public class PictureSize {
    private int width;
    private int height;

    /**
     * No checks: zero or negative values are kept as given.
     */
    public PictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
