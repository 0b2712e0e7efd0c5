/*
 * Stand-in for MITE's skin download: once the image has arrived and gone up as a texture, the skin
 * can be drawn.
 */
package net.minecraft;

import java.awt.image.BufferedImage;

public class ThreadDownloadImageData {
    private BufferedImage bufferedImage;

    /**
     * The download finished; the stand-in counts its texture as uploaded from here on.
     */
    public void setBufferedImage(BufferedImage image) {
        this.bufferedImage = image;
    }

    public boolean isTextureUploaded() {
        return this.bufferedImage != null;
    }
}
