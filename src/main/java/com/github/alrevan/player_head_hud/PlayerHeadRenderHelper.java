/*
 * Draws a player's face as a square HUD icon. The real skin is used only when the config allows it
 * and the client has uploaded that texture. Otherwise, and for any player that is not an
 * AbstractClientPlayer, the default Steve texture is used. drawPlayerHead binds the texture,
 * applies the alpha, and draws the face and then the hat layer as two quads over the same square.
 */
package com.github.alrevan.player_head_hud;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.EntityPlayer;
import net.minecraft.Minecraft;
import net.minecraft.ResourceLocation;
import net.minecraft.Tessellator;

import org.lwjgl.opengl.GL11;

public final class PlayerHeadRenderHelper {
    private static final ResourceLocation PLAYER_HEAD_STEVE_TEXTURE =
            new ResourceLocation("textures/entity/steve.png");

    private PlayerHeadRenderHelper() {
    }

    public static ResourceLocation getSkinTexture(EntityPlayer player) {
        if (player instanceof AbstractClientPlayer abstractClientPlayer) {
            return getSkinTexture(abstractClientPlayer);
        }

        return PLAYER_HEAD_STEVE_TEXTURE;
    }

    /**
     * The isTextureUploaded check keeps a skin that is still loading from being bound; until it
     * finishes, Steve is drawn.
     */
    public static ResourceLocation getSkinTexture(AbstractClientPlayer player) {
        if (PlayerHeadConfig.useRealSkin()
                && player.getLocationSkin() != null
                && player.getTextureSkin() != null
                && player.getTextureSkin().isTextureUploaded()) {
            return player.getLocationSkin();
        }

        return PLAYER_HEAD_STEVE_TEXTURE;
    }

    public static void drawPlayerHead(EntityPlayer player, int left, int top, int size, float alpha) {
        drawPlayerHead(getSkinTexture(player), left, top, size, alpha);
    }

    /**
     * UVs are normalized to a 64x32 skin. The face is the 8x8 square at pixel (8,8), giving u
     * 0.125–0.25 and v 0.25–0.5. The hat is the same square at x 40, giving u 0.625–0.75, and it
     * is drawn second so it sits on top.
     */
    public static void drawPlayerHead(ResourceLocation texture, int left, int top, int size, float alpha) {
        int right = left + size;
        int bottom = top + size;

        Minecraft.getMinecraft().getTextureManager().bindTexture(texture);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);

        // Base layer
        drawTexturedQuad(left, top, right, bottom, 8.0f / 64.0f, 8.0f / 32.0f, 16.0f / 64.0f, 16.0f / 32.0f, alpha);
        // Hat layer
        drawTexturedQuad(left, top, right, bottom, 40.0f / 64.0f, 8.0f / 32.0f, 48.0f / 64.0f, 16.0f / 32.0f, alpha);
    }

    /**
     * Emits the corners bottom-left, bottom-right, top-right, top-left at depth 0, each with its
     * matching texture corner. The tessellator color carries the alpha again for these vertices.
     */
    private static void drawTexturedQuad(int left,
                                         int top,
                                         int right,
                                         int bottom,
                                         float minU,
                                         float minV,
                                         float maxU,
                                         float maxV,
                                         float alpha) {
        Tessellator tessellator = Tessellator.instance;
        tessellator.startDrawingQuads();
        tessellator.setColorRGBA_F(1.0f, 1.0f, 1.0f, alpha);
        tessellator.addVertexWithUV(left, bottom, 0.0D, minU, maxV);
        tessellator.addVertexWithUV(right, bottom, 0.0D, maxU, maxV);
        tessellator.addVertexWithUV(right, top, 0.0D, maxU, minV);
        tessellator.addVertexWithUV(left, top, 0.0D, minU, minV);
        tessellator.draw();
    }
}
