/*
 * Stand-in for MITE's RenderManager: it turns the view to the camera entity's eyes, then draws each
 * living entity through RendererLivingEntity at its place relative to the camera.
 */
package net.minecraft;

import org.lwjgl.opengl.GL11;

public class RenderManager {
    public static final RenderManager instance = new RenderManager();
    public EntityLivingBase livingPlayer;
    public float playerViewX;
    public float playerViewY;
    public GameSettings options;
    FontRenderer fontRenderer;
    private final RendererLivingEntity livingRenderer = new RendererLivingEntity();

    private RenderManager() {
        this.livingRenderer.renderManager = this;
    }

    public void cacheActiveRenderInfo(EntityLivingBase camera) {
        this.livingPlayer = camera;
        this.playerViewX = camera.rotationPitch;
        this.playerViewY = camera.rotationYaw;
        // The game only records the camera here; this also sets the view.
        GL11.glLoadIdentity();
        GL11.glRotatef(camera.rotationPitch, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(camera.rotationYaw + 180.0F, 0.0F, 1.0F, 0.0F);
        GL11.glTranslatef(0.0F, -camera.getEyeHeight(), 0.0F);
    }

    public void renderEntity(EntityLivingBase entity) {
        this.livingRenderer.doRender(entity,
                entity.posX - this.livingPlayer.posX, entity.posY - this.livingPlayer.posY, entity.posZ - this.livingPlayer.posZ);
    }
}
