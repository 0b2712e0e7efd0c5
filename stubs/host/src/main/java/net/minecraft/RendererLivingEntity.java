/*
 * Stand-in for MITE's RendererLivingEntity. The model itself is not drawn; passSpecialRender draws
 * the vanilla name tag of an entity within 64 blocks that is not the camera, hidden or ridden.
 */
package net.minecraft;

public class RendererLivingEntity extends Render {
    public void doRender(EntityLivingBase entity, double x, double y, double z) {
        passSpecialRender(entity, x, y, z);
    }

    protected void passSpecialRender(EntityLivingBase entity, double x, double y, double z) {
        Minecraft minecraft = Minecraft.getMinecraft();
        if (Minecraft.isGuiEnabled()
                && entity != this.renderManager.livingPlayer
                && !entity.isInvisibleToPlayer(minecraft.thePlayer)
                && entity.riddenByEntity == null
                && entity.getDistanceSqToEntity(this.renderManager.livingPlayer) < 64.0D * 64.0D) {
            FontRenderer fontRenderer = getFontRendererFromRenderManager();
            String name = entity.getTranslatedEntityName();
            // Plain text only; the game also billboards it over a dark quad.
            fontRenderer.drawString(name, -fontRenderer.getStringWidth(name) / 2, 0, -1);
        }
    }
}
