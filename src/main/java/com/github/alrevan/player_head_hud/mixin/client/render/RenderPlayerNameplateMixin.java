/*
 * Replaces the vanilla label of other players with a floating plate that shows their skin head
 * and, when expanded, their name, distance and a scoreboard line. The HEAD injection on
 * passSpecialRender hands off to the render path. That path filters out players that must not be
 * drawn, sizes the avatar by distance, decides hover and auto-expansion, then draws the plate.
 * Tunable values come from PlayerHeadConfig, while the layout and fade band are fixed constants
 * here. Every GL setting changed while drawing is captured first and restored afterwards.
 */
package com.github.alrevan.player_head_hud.mixin.client.render;

import com.github.alrevan.player_head_hud.PlayerHeadClientController;
import com.github.alrevan.player_head_hud.PlayerHeadConfig;
import com.github.alrevan.player_head_hud.PlayerHeadRenderHelper;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.EntityLivingBase;
import net.minecraft.FontRenderer;
import net.minecraft.I18n;
import net.minecraft.Minecraft;
import net.minecraft.RaycastCollision;
import net.minecraft.Render;
import net.minecraft.RendererLivingEntity;
import net.minecraft.Score;
import net.minecraft.ScoreObjective;
import net.minecraft.Scoreboard;
import net.minecraft.Tessellator;
import net.minecraft.Vec3;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RendererLivingEntity.class)
public abstract class RenderPlayerNameplateMixin extends Render {

    /**
     * Runs before the vanilla special render, and cancelling skips the vanilla label entirely, so
     * it only cancels when the controller asks for the head overlay; other entities and declined
     * players fall through to vanilla code.
     */
    @Inject(method = "passSpecialRender", at = @At("HEAD"), cancellable = true)
    private void player_head$replaceVanillaPlayerOverlay(EntityLivingBase entityLiving, double x, double y, double z, CallbackInfo ci) {
        if (entityLiving instanceof AbstractClientPlayer player
                && PlayerHeadClientController.shouldRenderPlayerHeadOverlayFor(player)) {
            player_head$renderForPlayer(entityLiving, x, y, z);
            ci.cancel();
        }
    }

    /**
     * Layout is in the plate's local units after scaling: the 16-unit avatar spans -20 to -4 above
     * the name line at 0, and the distance line starts 10 below the name.
     */
    @Unique
    private static final float PLAYER_HEAD_TEXT_PADDING = 2.0F;
    @Unique
    private static final int PLAYER_HEAD_AVATAR_SIZE = 16;
    @Unique
    private static final int PLAYER_HEAD_AVATAR_TOP = -20;
    @Unique
    private static final int PLAYER_HEAD_NAME_Y = 0;
    @Unique
    private static final int PLAYER_HEAD_DISTANCE_Y = 10;
    /**
     * Fade band in blocks: full opacity up to 64, then a linear drop to the configured minimum at
     * 128.
     */
    @Unique
    private static final double PLAYER_HEAD_FADE_START_DISTANCE = 64.0;
    @Unique
    private static final double PLAYER_HEAD_FADE_END_DISTANCE = 128.0;

    @Unique
    private void player_head$renderForPlayer(EntityLivingBase entityLiving, double x, double y, double z) {
        if (!(entityLiving instanceof AbstractClientPlayer player)) {
            return;
        }

        Minecraft minecraft = Minecraft.getMinecraft();
        // The render manager's living player is the viewpoint, and distance, hover and line of
        // sight are all measured from it.
        EntityLivingBase cameraPlayer = this.renderManager.livingPlayer;
        if (!player_head$canRenderOverlay(minecraft, cameraPlayer, player)) {
            return;
        }

        // getDistanceSqToEntity gives the squared distance, so the root yields blocks.
        double distance = Math.sqrt(player.getDistanceSqToEntity(cameraPlayer));
        // With the limit option on, plates past the configured distance are skipped before any
        // hover test.
        if (PlayerHeadConfig.hideAvatarBeyond128() && distance > PlayerHeadConfig.getAvatarRenderDistanceLimit()) {
            return;
        }

        int normalAvatarPixels = player_head$getAvatarPixelsForDistance(distance);
        // The hover cone uses the distance-based size, not the enlarged hover size, so the target
        // area does not grow once hovered.
        boolean hovered = player_head$isTargetedPlayer(minecraft, cameraPlayer, player, normalAvatarPixels);
        boolean autoExpanded = player_head$shouldAutoExpand(cameraPlayer, player, distance);
        boolean expanded = hovered || autoExpanded;
        // Hovering forces the configured maximum size, while auto-expansion alone keeps the
        // distance-based size.
        int displayAvatarPixels = hovered ? PlayerHeadConfig.getMaxAvatarSize() : normalAvatarPixels;
        float labelScale = player_head$getScaleForPixels(distance, displayAvatarPixels);
        // Scoreboard text is only looked up for expanded plates, and null means no scoreboard
        // line.
        String scoreboardText = expanded ? player_head$getScoreboardText(player, distance) : null;
        player_head$renderPlayerPlate(player, x, y, z, distance, labelScale, expanded, hovered, scoreboardText);
    }

    @Unique
    private boolean player_head$canRenderOverlay(Minecraft minecraft, EntityLivingBase cameraPlayer, AbstractClientPlayer player) {
        // Rejects a missing client or camera, the viewer's own plate, and a hidden GUI.
        if (minecraft == null || cameraPlayer == null || player == cameraPlayer || !Minecraft.isGuiEnabled()) {
            return false;
        }
        if (minecraft.thePlayer != null && player.isInvisibleToPlayer(minecraft.thePlayer)) {
            return false;
        }
        // Players carrying a rider get no plate.
        if (player.riddenByEntity != null) {
            return false;
        }
        if (player.isGhost() || player.isZevimrgvInTournament()) {
            return false;
        }
        return true;
    }

    @Unique
    private boolean player_head$isTargetedPlayer(Minecraft minecraft, EntityLivingBase cameraPlayer, AbstractClientPlayer target, int avatarPixels) {
        // Three cases count as hovering: the client's pointed living entity, an entity hit in
        // objectMouseOver, or a look direction inside the avatar's cone.
        if (minecraft.pointedEntityLiving == target) {
            return true;
        }

        RaycastCollision mouseOver = minecraft.objectMouseOver;
        if (mouseOver != null && mouseOver.isEntity() && mouseOver.getEntityHit() == target) {
            return true;
        }

        return player_head$isLookingAtAvatar(cameraPlayer, target, avatarPixels);
    }

    @Unique
    private boolean player_head$isLookingAtAvatar(EntityLivingBase cameraPlayer, AbstractClientPlayer target, int avatarPixels) {
        Vec3 eyePos = cameraPlayer.getEyePos();
        Vec3 lookVec = cameraPlayer.getLook(1.0F).normalize();
        // The avatar center is placed 1.02 blocks above the target's height.
        Vec3 avatarCenter = cameraPlayer.worldObj.getWorldVec3Pool().getVecFromPool(
                target.posX,
                target.posY + target.height + 1.02D,
                target.posZ
        );
        Vec3 toAvatar = Vec3.getDifference(eyePos, avatarCenter);
        double toAvatarLength = toAvatar.lengthVector();
        // With the eye on the center, the direction is undefined, so this counts as a hit.
        if (toAvatarLength < 0.0001D) {
            return true;
        }

        // The radius is an eighth of the avatar pixel size but never below the configured minimum,
        // so 16 pixels gives 2.0.
        double avatarRadius = Math.max(PlayerHeadConfig.getMinHoverRadius(), avatarPixels / 8.0D);
        // The threshold is the cosine of the half-angle the radius spans at distance d, d /
        // sqrt(d² + r²). For d = 3 and r = 4 it is 0.6, so a look within about 53 degrees counts,
        // and the cone narrows with distance.
        double threshold = toAvatarLength / Math.sqrt(toAvatarLength * toAvatarLength + (avatarRadius * avatarRadius));
        // Both vectors are normalized, so the dot product is the cosine of the angle between them.
        return lookVec.dotProduct(toAvatar.normalize()) >= threshold;
    }

    @Unique
    private boolean player_head$shouldAutoExpand(EntityLivingBase cameraPlayer, AbstractClientPlayer target, double distance) {
        // Auto-expansion needs the target within the configured auto-show distance and a clear
        // line from the viewer's eye to 85% of the target's height.
        if (distance > PlayerHeadConfig.getAutoShowDistance()) {
            return false;
        }

        Vec3 eyePos = cameraPlayer.getEyePos();
        Vec3 targetPos = cameraPlayer.worldObj.getWorldVec3Pool().getVecFromPool(
                target.posX,
                target.posY + (target.height * 0.85D),
                target.posZ
        );

        return cameraPlayer.worldObj.checkForLineOfSight(eyePos, targetPos, true);
    }

    @Unique
    private int player_head$getAvatarPixelsForDistance(double distance) {
        // Interpolates linearly from the max size at distance 0 to the min size at the configured
        // distance, and stays at min beyond it. With max 32, min 8 and a limit of 64, a player 32
        // blocks away gets t = 0.5, so 32 + (8 - 32) * 0.5 = 20 pixels.
        double clampedDistance = Math.max(0.0D, Math.min(distance, PlayerHeadConfig.getDistanceForMinSize()));
        double maxPixels = PlayerHeadConfig.getMaxAvatarSize();
        double minPixels = PlayerHeadConfig.getMinAvatarSize();
        double t = clampedDistance / PlayerHeadConfig.getDistanceForMinSize();
        return (int) Math.round(maxPixels + (minPixels - maxPixels) * t);
    }

    @Unique
    private float player_head$getScaleForPixels(double distance, int avatarPixels) {
        // The scale grows with distance, so the plate keeps an on-screen size set by avatarPixels,
        // and distances under 1 block are treated as 1. For 16 pixels at 90 blocks the scale is 16
        // * 90 / 2880 = 0.5.
        double safeDistance = Math.max(distance, 1.0D);
        return (float) (avatarPixels * safeDistance / 2880.0D);
    }

    @Unique
    private void player_head$renderPlayerPlate(
            AbstractClientPlayer player,
            double x,
            double y,
            double z,
            double distance,
            float labelScale,
            boolean expanded,
            boolean hovered,
            String scoreboardText
    ) {
        // Without a font renderer nothing is drawn, and no GL state has been changed yet.
        FontRenderer fontRenderer = this.getFontRendererFromRenderManager();
        if (fontRenderer == null) {
            return;
        }

        String playerName = player.getTranslatedEntityName();
        boolean showDistanceText = distance <= PlayerHeadConfig.getDistanceTextMaxDistance();
        boolean showScoreboardText = scoreboardText != null && scoreboardText.length() > 0;
        String distanceText = I18n.getStringParams("player_head_hud.distance", Math.round(distance));
        // Sleeping players get the plate 1.5 blocks lower than the normal 0.5 offset.
        float verticalOffset = player.inBed() ? -1.0F : 0.5F;
        float fadeAlpha = player_head$getFadeAlpha(distance);
        // Hovered plates ignore the fade and draw fully opaque, and the background follows the
        // same rule at 35% opacity.
        float contentAlpha = hovered ? 1.0F : fadeAlpha;
        int nameColor = player_head$withAlpha(0xFFFFFF, contentAlpha);
        int distanceColor = player_head$withAlpha(0xD0D0D0, contentAlpha);
        int scoreboardColor = player_head$withAlpha(0xFFF799, contentAlpha);
        float backgroundAlpha = hovered ? 0.35F : 0.35F * fadeAlpha;

        // Captures every GL setting changed below so the finally block can restore it exactly.
        boolean lightingEnabled = GL11.glIsEnabled(GL11.GL_LIGHTING);
        boolean fogEnabled = GL11.glIsEnabled(GL11.GL_FOG);
        boolean depthTestEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthMaskEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int blendSrc = GL11.glGetInteger(GL11.GL_BLEND_SRC);
        int blendDst = GL11.glGetInteger(GL11.GL_BLEND_DST);
        // Tracks whether the push happened, so the finally block only pops a matrix it pushed.
        boolean pushedMatrix = false;

        try {
            GL11.glPushMatrix();
            pushedMatrix = true;
            // Moves the origin above the player's head, turns it to face the camera, then scales.
            // The negative x and y scales flip the axes so text reads left to right and y grows
            // downward. In third-person mode 2 the pitch turns about the negative x axis.
            GL11.glTranslatef((float) x, (float) (y + player.height + verticalOffset), (float) z);
            GL11.glNormal3f(0.0F, 1.0F, 0.0F);
            GL11.glRotatef(-this.renderManager.playerViewY, 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(this.renderManager.playerViewX, this.renderManager.options.thirdPersonView == 2 ? -1.0F : 1.0F, 0.0F, 0.0F);
            GL11.glScalef(-labelScale, -labelScale, labelScale);

            // Lighting, fog, depth testing and depth writes are turned off, so the plate draws
            // regardless of depth in flat colors, and alpha blending carries the fade.
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_FOG);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            // The background pads the 16-unit avatar by 2 on each side, from (-10, -22) to (10,
            // -2), and the head is drawn at (-8, -20).
            int avatarLeft = -PLAYER_HEAD_AVATAR_SIZE / 2 - 2;
            int avatarTop = PLAYER_HEAD_AVATAR_TOP - 2;
            int avatarRight = PLAYER_HEAD_AVATAR_SIZE / 2 + 2;
            int avatarBottom = PLAYER_HEAD_AVATAR_TOP + PLAYER_HEAD_AVATAR_SIZE + 2;
            player_head$drawBackground(avatarLeft, avatarTop, avatarRight, avatarBottom, backgroundAlpha);
            player_head$drawPlayerHead(player, avatarLeft + 2, avatarTop + 2, PLAYER_HEAD_AVATAR_SIZE, contentAlpha);

            // Collapsed plates stop after the avatar, and this return still runs the finally
            // block, so GL state is restored.
            if (!expanded) {
                return;
            }

            // Width is the widest visible line and textBottom is the bottom of the lowest line.
            // With FONT_HEIGHT 9, the name alone gives 9, adding distance gives 19, and adding the
            // scoreboard gives 30.
            int textWidth = fontRenderer.getStringWidth(playerName);
            int textBottom = PLAYER_HEAD_NAME_Y + fontRenderer.FONT_HEIGHT;
            if (showDistanceText) {
                textWidth = Math.max(textWidth, fontRenderer.getStringWidth(distanceText));
                textBottom = PLAYER_HEAD_DISTANCE_Y + fontRenderer.FONT_HEIGHT;
            }
            if (showScoreboardText) {
                textWidth = Math.max(textWidth, fontRenderer.getStringWidth(scoreboardText));
                textBottom += fontRenderer.FONT_HEIGHT + 2;
            }

            // The text background is centered, padded by 2 on left and right, and starts 2 above
            // the name line.
            int textLeft = Math.round(-textWidth / 2.0F - PLAYER_HEAD_TEXT_PADDING);
            int textRight = Math.round(textWidth / 2.0F + PLAYER_HEAD_TEXT_PADDING);
            player_head$drawBackground(
                    textLeft,
                    PLAYER_HEAD_NAME_Y - 2,
                    textRight,
                    textBottom,
                    backgroundAlpha
            );

            fontRenderer.drawStringWithShadow(playerName, -fontRenderer.getStringWidth(playerName) / 2, PLAYER_HEAD_NAME_Y, nameColor);
            if (showDistanceText) {
                fontRenderer.drawStringWithShadow(distanceText, -fontRenderer.getStringWidth(distanceText) / 2, PLAYER_HEAD_DISTANCE_Y, distanceColor);
            }
            if (showScoreboardText) {
                // The scoreboard line sits FONT_HEIGHT + 2 below whichever line is last above it,
                // matching the height added to textBottom.
                int scoreboardY = showDistanceText ? PLAYER_HEAD_DISTANCE_Y + fontRenderer.FONT_HEIGHT + 2 : PLAYER_HEAD_NAME_Y + fontRenderer.FONT_HEIGHT + 2;
                fontRenderer.drawStringWithShadow(scoreboardText, -fontRenderer.getStringWidth(scoreboardText) / 2, scoreboardY, scoreboardColor);
            }
        } finally {
            // Each captured setting is put back as it was, even after the early return or an
            // exception, and the color is reset to opaque white.
            if (depthTestEnabled) {
                GL11.glEnable(GL11.GL_DEPTH_TEST);
            } else {
                GL11.glDisable(GL11.GL_DEPTH_TEST);
            }
            GL11.glDepthMask(depthMaskEnabled);
            if (blendEnabled) {
                GL11.glEnable(GL11.GL_BLEND);
            } else {
                GL11.glDisable(GL11.GL_BLEND);
            }
            GL11.glBlendFunc(blendSrc, blendDst);
            if (fogEnabled) {
                GL11.glEnable(GL11.GL_FOG);
            } else {
                GL11.glDisable(GL11.GL_FOG);
            }
            if (lightingEnabled) {
                GL11.glEnable(GL11.GL_LIGHTING);
            } else {
                GL11.glDisable(GL11.GL_LIGHTING);
            }
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            if (pushedMatrix) {
                GL11.glPopMatrix();
            }
        }
    }

    @Unique
    private void player_head$drawBackground(int left, int top, int right, int bottom, float alpha) {
        Tessellator tessellator = Tessellator.instance;
        // Texturing is off while the quad draws so it fills with flat color, then it is turned
        // back on for the head and text that follow.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        tessellator.startDrawingQuads();
        tessellator.setColorRGBA_F(0.0F, 0.0F, 0.0F, alpha);
        // Vertices run bottom-left, bottom-right, top-right, top-left at z 0 in the plate's local
        // space.
        tessellator.addVertex(left, bottom, 0.0D);
        tessellator.addVertex(right, bottom, 0.0D);
        tessellator.addVertex(right, top, 0.0D);
        tessellator.addVertex(left, top, 0.0D);
        tessellator.draw();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    @Unique
    private void player_head$drawPlayerHead(AbstractClientPlayer player, int left, int top, int size, float alpha) {
        PlayerHeadRenderHelper.drawPlayerHead(player, left, top, size, alpha);
    }

    @Unique
    private float player_head$getFadeAlpha(double distance) {
        // With fade off, opacity stays full at every distance.
        if (!PlayerHeadConfig.isFadeEnabled()) {
            return 1.0F;
        }

        if (distance <= PLAYER_HEAD_FADE_START_DISTANCE) {
            return 1.0F;
        }

        if (distance >= PLAYER_HEAD_FADE_END_DISTANCE) {
            return (float) PlayerHeadConfig.getMinFadeAlpha();
        }

        // Linear between the band ends: at 96 blocks t = 0.5, and with a minimum of 0.2 the alpha
        // is 1 + (0.2 - 1) * 0.5 = 0.6.
        double t = (distance - PLAYER_HEAD_FADE_START_DISTANCE) / (PLAYER_HEAD_FADE_END_DISTANCE - PLAYER_HEAD_FADE_START_DISTANCE);
        return (float) (1.0D + (PlayerHeadConfig.getMinFadeAlpha() - 1.0D) * t);
    }

    @Unique
    private int player_head$withAlpha(int rgb, float alpha) {
        // Packs alpha into the top byte, clamped to 0..255. Alpha 0.6 rounds to 153, so white
        // becomes 0x99FFFFFF.
        int alphaInt = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        return (alphaInt << 24) | (rgb & 0xFFFFFF);
    }

    @Unique
    private String player_head$getScoreboardText(AbstractClientPlayer player, double distance) {
        // No scoreboard text from 100 blocks out, and a missing scoreboard, objective or score
        // also gives null.
        if (distance >= 100.0D) {
            return null;
        }

        Scoreboard scoreboard = player.getWorldScoreboard();
        if (scoreboard == null) {
            return null;
        }

        // Fetches the objective with argument 2, then the player's score under it by entity name.
        ScoreObjective objective = scoreboard.func_96539_a(2);
        if (objective == null) {
            return null;
        }

        Score score = scoreboard.func_96529_a(player.getEntityName(), objective);
        if (score == null) {
            return null;
        }

        // Formats the result as the points, a space, then the objective's display name.
        return score.getScorePoints() + " " + objective.getDisplayName();
    }
}
