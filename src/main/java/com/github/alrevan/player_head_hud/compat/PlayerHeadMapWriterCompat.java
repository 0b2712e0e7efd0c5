/*
 * Draws other nearby players' heads, and optionally their names, on a map renderer object that is
 * reached only through reflection. On the first call, ensureInitialized resolves the renderer's
 * private fields and methods into static handles; later calls reuse them, or return at once if
 * that lookup failed. renderNearbyPlayerHeads reads the map's mode, view and rotation, and skips
 * players that are filtered out, out of range or outside the drawn map. It draws each remaining
 * head at the screen point the map itself computes, capturing GL blend and texture state first and
 * restoring it afterwards.
 */
package com.github.alrevan.player_head_hud.compat;

import com.github.alrevan.player_head_hud.PlayerHeadClientController;
import com.github.alrevan.player_head_hud.PlayerHeadRenderHelper;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.EntityPlayer;
import net.minecraft.FontRenderer;
import net.minecraft.Minecraft;
import net.minecraft.Tessellator;

import org.lwjgl.opengl.GL11;

public final class PlayerHeadMapWriterCompat {
    /**
     * Horizontal reach in blocks; it is squared once per render (16384) and compared with squared
     * X/Z offsets, so height difference is ignored.
     */
    private static final double MAP_PLAYER_RENDER_RADIUS = 128.0D;
    private static final int MAP_PLAYER_HEAD_SIZE = 8;
    /**
     * Extra screen pixels allowed around the map rectangle before a head is clipped;
     * isPointInsideMap then pulls each edge inward by half the head size.
     */
    private static final double MAP_EDGE_MARGIN = 6.0D;
    private static final int MAP_NAME_OFFSET_Y = 6;

    /**
     * initialized marks that the reflective lookup has been tried, and available holds its
     * outcome; the lookup is never retried after a failure.
     */
    private static boolean initialized;
    private static boolean available;
    /**
     * One-shot log guards, each printing only its first stack trace; initFailedLogged is shared by
     * lookup failures and by failures reading map state during a render.
     */
    private static boolean initFailedLogged;
    private static boolean renderFailedLogged;

    /**
     * Reflective handles, written only by ensureInitialized and read by renderNearbyPlayerHeads
     * only once available is true.
     */
    private static Field mapRendererMwField;
    private static Field mapRendererMapModeField;
    private static Field mapRendererMapViewField;
    private static Field mwMapRotationDegreesField;
    private static Field mwPlayerDimensionField;
    private static Field mapModeRotateField;
    private static Field mapModeCircularField;
    private static Field mapModeXField;
    private static Field mapModeYField;
    private static Field mapModeWField;
    private static Field mapModeHField;
    private static Method mapModeBlockXZToScreenXYMethod;
    private static Method mapViewGetDimensionMethod;

    private PlayerHeadMapWriterCompat() {
    }

    public static void renderNearbyPlayerHeads(Object mapRenderer) {
        Minecraft minecraft = Minecraft.getMinecraft();
        if (minecraft == null || minecraft.theWorld == null || minecraft.thePlayer == null || mapRenderer == null || !ensureInitialized(mapRenderer)) {
            return;
        }

        try {
            final Object mw = mapRendererMwField.get(mapRenderer);
            final Object mapMode = mapRendererMapModeField.get(mapRenderer);
            final Object mapView = mapRendererMapViewField.get(mapRenderer);
            if (mw == null || mapMode == null || mapView == null) {
                return;
            }

            // Nothing is drawn when the map view shows a different dimension than the one recorded
            // for the player.
            int playerDimension = mwPlayerDimensionField.getInt(mw);
            int mapViewDimension = (Integer) mapViewGetDimensionMethod.invoke(mapView);
            if (mapViewDimension != playerDimension) {
                return;
            }

            final boolean rotate = mapModeRotateField.getBoolean(mapMode);
            final boolean circular = mapModeCircularField.getBoolean(mapMode);
            final int mapX = mapModeXField.getInt(mapMode);
            final int mapY = mapModeYField.getInt(mapMode);
            final int mapW = mapModeWField.getInt(mapMode);
            final int mapH = mapModeHField.getInt(mapMode);
            final double mapRotationDegrees = mwMapRotationDegreesField.getDouble(mw);
            final double renderRadiusSq = MAP_PLAYER_RENDER_RADIUS * MAP_PLAYER_RENDER_RADIUS;
            final double headHalfSize = MAP_PLAYER_HEAD_SIZE / 2.0D;

            // The blend and texture flags and the blend function are captured before any change,
            // so the outer finally can put them back exactly.
            final boolean blendEnabledBefore = GL11.glIsEnabled(GL11.GL_BLEND);
            final boolean texture2dEnabledBefore = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
            final int blendSrcBefore = GL11.glGetInteger(GL11.GL_BLEND_SRC);
            final int blendDstBefore = GL11.glGetInteger(GL11.GL_BLEND_DST);

            try {
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

                for (Object entity : minecraft.theWorld.playerEntities) {
                    if (!(entity instanceof EntityPlayer player)) {
                        continue;
                    }

                    // Skips the local player, dead players, players with a rider, those invisible
                    // to the local player, those for which isGhost or isZevimrgvInTournament is
                    // true, and those the client controller rejects.
                    if (player == minecraft.thePlayer
                            || player.isDead
                            || player.riddenByEntity != null
                            || player.isInvisibleToPlayer(minecraft.thePlayer)
                            || player.isGhost()
                            || player.isZevimrgvInTournament()
                            || !PlayerHeadClientController.shouldRenderMiniMapPlayerHeadFor(player)) {
                        continue;
                    }

                    // pushed records whether glPushMatrix ran, so the finally pops only then; the
                    // range and clip checks continue before any push.
                    boolean pushed = false;
                    try {
                        double dx = player.posX - minecraft.thePlayer.posX;
                        double dz = player.posZ - minecraft.thePlayer.posZ;
                        // Example: dx 100 and dz 90 give 18100, above 16384, so the player is
                        // skipped even though each axis alone is under 128.
                        if (dx * dx + dz * dz > renderRadiusSq) {
                            continue;
                        }

                        // The map's own projection turns block X/Z into screen coordinates; the
                        // cast requires a Point2D.Double, and any failure here falls to the
                        // per-player catch.
                        Point2D.Double point = (Point2D.Double) mapModeBlockXZToScreenXYMethod.invoke(mapMode, mapView, player.posX, player.posZ);
                        if (point == null || !isPointInsideMap(point, mapX, mapY, mapW, mapH, circular, headHalfSize)) {
                            continue;
                        }

                        GL11.glPushMatrix();
                        pushed = true;
                        GL11.glTranslated(point.x, point.y, 0.0D);
                        // On a rotating map the head is turned by the negative of the map rotation
                        // about the screen axis.
                        if (rotate) {
                            GL11.glRotated(-mapRotationDegrees, 0.0D, 0.0D, 1.0D);
                        }

                        drawHeadBackground();
                        // Offsets of -4 center the 8-pixel head on the translated point, drawn at
                        // full alpha over the 10-pixel backdrop.
                        PlayerHeadRenderHelper.drawPlayerHead(player, -MAP_PLAYER_HEAD_SIZE / 2, -MAP_PLAYER_HEAD_SIZE / 2, MAP_PLAYER_HEAD_SIZE, 1.0F);
                        if (PlayerHeadClientController.shouldRenderMiniMapPlayerName()) {
                            drawNameTag(minecraft.fontRenderer, player.getEntityName());
                        }
                    } catch (Throwable throwable) {
                        if (!renderFailedLogged) {
                            renderFailedLogged = true;
                            System.err.println("[Player Head Hud] Failed while rendering a MapWriter player head.");
                            throwable.printStackTrace();
                        }
                    } finally {
                        if (pushed) {
                            GL11.glPopMatrix();
                        }
                        // Texture and color are reset after each player because the backdrop
                        // helpers switch texturing off and set their own colors.
                        setGlState(GL11.GL_TEXTURE_2D, texture2dEnabledBefore);
                        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                }
            } finally {
                setGlState(GL11.GL_BLEND, blendEnabledBefore);
                setGlState(GL11.GL_TEXTURE_2D, texture2dEnabledBefore);
                GL11.glBlendFunc(blendSrcBefore, blendDstBefore);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } catch (Throwable throwable) {
            if (!initFailedLogged) {
                initFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to render MapWriter player head compatibility.");
                throwable.printStackTrace();
            }
        }
    }

    private static boolean ensureInitialized(Object mapRenderer) {
        if (initialized) {
            return available;
        }

        // initialized is set before the lookup so a failed lookup is not repeated every frame;
        // available stays false and callers return early.
        initialized = true;
        try {
            Class<?> mapRendererClass = mapRenderer.getClass();
            mapRendererMwField = findField(mapRendererClass, "mw");
            mapRendererMapModeField = findField(mapRendererClass, "mapMode");
            mapRendererMapViewField = findField(mapRendererClass, "mapView");

            // Each declared field's type supplies the class searched next, so the renderer's
            // classes never need to be named here.
            Class<?> mwClass = mapRendererMwField.getType();
            mwMapRotationDegreesField = findField(mwClass, "mapRotationDegrees");
            mwPlayerDimensionField = findField(mwClass, "playerDimension");

            Class<?> mapModeClass = mapRendererMapModeField.getType();
            mapModeRotateField = findField(mapModeClass, "rotate");
            mapModeCircularField = findField(mapModeClass, "circular");
            mapModeXField = findField(mapModeClass, "x");
            mapModeYField = findField(mapModeClass, "y");
            mapModeWField = findField(mapModeClass, "w");
            mapModeHField = findField(mapModeClass, "h");
            // getMethod finds only public methods whose parameters match exactly: the map view
            // field's type and two doubles.
            mapModeBlockXZToScreenXYMethod = mapModeClass.getMethod("blockXZtoScreenXY", mapRendererMapViewField.getType(), double.class, double.class);

            Class<?> mapViewClass = mapRendererMapViewField.getType();
            mapViewGetDimensionMethod = mapViewClass.getMethod("getDimension");
            available = true;
            return true;
        } catch (Throwable throwable) {
            if (!initFailedLogged) {
                initFailedLogged = true;
                System.err.println("[Player Head Hud] Failed to initialize MapWriter compatibility.");
                throwable.printStackTrace();
            }
            available = false;
            return false;
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses; setAccessible lets
     * private fields be read.
     */
    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setGlState(int capability, boolean enabled) {
        if (enabled) {
            GL11.glEnable(capability);
        } else {
            GL11.glDisable(capability);
        }
    }

    /**
     * Example with mapX 10, mapW 100, margin 6 and half size 4: left is 10 - 6 + 4 = 8 and right
     * is 10 + 100 + 6 - 4 = 112, so x from 8 to 112 passes the box test.
     */
    private static boolean isPointInsideMap(Point2D.Double point, int mapX, int mapY, int mapW, int mapH, boolean circular, double headHalfSize) {
        double left = mapX - MAP_EDGE_MARGIN + headHalfSize;
        double right = mapX + mapW + MAP_EDGE_MARGIN - headHalfSize;
        double top = mapY - MAP_EDGE_MARGIN + headHalfSize;
        double bottom = mapY + mapH + MAP_EDGE_MARGIN - headHalfSize;

        if (point.x < left || point.x > right || point.y < top || point.y > bottom) {
            return false;
        }

        if (circular) {
            // For a circular map the radius is half the smaller side minus the half head size,
            // e.g. min(100, 80) / 2 - 4 = 36; the point's coordinates are divided by it, floored
            // at 1, and the point is accepted when the squared sum is at most 1.
            double radius = Math.min(mapW, mapH) / 2.0D - headHalfSize;
            double normalizedX = point.x / Math.max(radius, 1.0D);
            double normalizedY = point.y / Math.max(radius, 1.0D);
            return normalizedX * normalizedX + normalizedY * normalizedY <= 1.0D;
        }

        return true;
    }

    /**
     * Texturing is disabled so the quad is flat 35% black; it spans -5 to 5, one pixel wider than
     * the 8-pixel head on each side, and texturing and white color are restored afterwards.
     */
    private static void drawHeadBackground() {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.0F, 0.0F, 0.0F, 0.35F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex3d(-5.0D, 5.0D, 0.0D);
        GL11.glVertex3d(5.0D, 5.0D, 0.0D);
        GL11.glVertex3d(5.0D, -5.0D, 0.0D);
        GL11.glVertex3d(-5.0D, -5.0D, 0.0D);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Example: a name 30 wide gives originX -15 and originY 4 + 6 = 10, so the backdrop sits at
     * (-17, 9) sized 34 by FONT_HEIGHT + 2. The half scale is not undone here; the caller's
     * glPopMatrix removes it.
     */
    private static void drawNameTag(FontRenderer fontRenderer, String playerName) {
        if (fontRenderer == null || playerName == null || playerName.isEmpty()) {
            return;
        }

        final int nameWidth = fontRenderer.getStringWidth(playerName);
        final int nameHeight = fontRenderer.FONT_HEIGHT;
        final int originX = -(nameWidth / 2);
        final int originY = MAP_PLAYER_HEAD_SIZE / 2 + MAP_NAME_OFFSET_Y;
        GL11.glScalef(0.5F, 0.5F, 1.0F);
        drawNameBackground(originX - 2, originY - 1, nameWidth + 4, nameHeight + 2);
        // Color -1 has all bits set, so the text is drawn opaque white.
        fontRenderer.drawStringWithShadow(playerName, -nameWidth / 2, originY, -1);
    }

    /**
     * Draws a flat 50% black rectangle through the Tessellator with texturing off, then re-enables
     * texturing for the text that follows.
     */
    private static void drawNameBackground(int x, int y, int width, int height) {
        Tessellator tessellator = Tessellator.instance;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        tessellator.startDrawingQuads();
        tessellator.setColorRGBA_F(0.0F, 0.0F, 0.0F, 0.5F);
        tessellator.addVertex(x, y + height, 0.0D);
        tessellator.addVertex(x + width, y + height, 0.0D);
        tessellator.addVertex(x + width, y, 0.0D);
        tessellator.addVertex(x, y, 0.0D);
        tessellator.draw();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
}
