/*
 * Stand-in for MITE's AbstractClientPlayer: a player on the client, with the skin location and the
 * download that fills it.
 */
package net.minecraft;

public class AbstractClientPlayer extends EntityPlayer {
    private final ResourceLocation locationSkin;
    private final ThreadDownloadImageData downloadImageSkin = new ThreadDownloadImageData();

    public AbstractClientPlayer(World world, String username) {
        super(world, username);
        this.locationSkin = new ResourceLocation("skins/" + username);
    }

    public ResourceLocation getLocationSkin() {
        return this.locationSkin;
    }

    public ThreadDownloadImageData getTextureSkin() {
        return this.downloadImageSkin;
    }
}
