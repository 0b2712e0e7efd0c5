/*
 * Tests the heads drawn on a MapWriter map. Nearby players' heads land at their map positions,
 * with names as the mode allows, and HOLD_ALT shows names only while Alt is held. A rotating map
 * moves the positions but keeps the heads upright, a view of another dimension shows none, and GL
 * state is restored afterwards. The players are added once for the class around the local player
 * at the origin, including several that must never appear. drawHeads renders one map and reads
 * each head's centre from the recorded textured quads.
 */
package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mapwriter.Mw;
import mapwriter.map.MapRenderer;
import mapwriter.map.MapView;
import mapwriter.map.mapmode.MapMode;

import net.minecraft.Minecraft;
import net.minecraft.Tessellator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

/**
 * A 100 by 100 map centred on screen at 200, 100, two blocks to a pixel, centred on the local player.
 */
class PlayerHeadMapWriterTest {
    private static Minecraft minecraft;
    /**
     * A new Mw is made for each test, so the rotation set in one test does not reach the others.
     */
    private final Mw mw = new Mw();

    @BeforeAll
    static void startWithPlayers() throws Exception {
        minecraft = TestClient.start();
        TestClient.addPlayer("Alex", 10.0D, 64.0D, 0.0D);
        TestClient.addPlayer("Carl", -70.0D, 64.0D, 70.0D);
        // Far and OffMap stand 65 and 55 pixels from the centre, outside the map's 50-pixel half
        // width.
        TestClient.addPlayer("Far", 130.0D, 64.0D, 0.0D);
        TestClient.addPlayer("OffMap", 0.0D, 64.0D, 110.0D);
        // These five stand within the map, and each is left out for its own flag: dead, carrying
        // the local player, invisible, a ghost, or in a tournament.
        TestClient.addPlayer("Dead", 0.0D, 64.0D, 10.0D).isDead = true;
        TestClient.addPlayer("Ridden", 0.0D, 64.0D, 12.0D).riddenByEntity = minecraft.thePlayer;
        TestClient.addPlayer("Invisible", 0.0D, 64.0D, 14.0D).setInvisible(true);
        TestClient.addPlayer("Ghost", 0.0D, 64.0D, 16.0D).ghost = true;
        TestClient.addPlayer("Tournament", 0.0D, 64.0D, 18.0D).inTournament = true;
    }

    @Test
    void theMapShowsNearbyPlayersHeadsWhereTheyStand() throws Exception {
        TestClient.loadConfig("minimap_player_name_mode=ALWAYS\n");
        // Alex at x 10 is 10 / 2 = 5 pixels right of the centre 200, 100, giving 205, 100; Carl at
        // x -70, z 70 gives 200 - 35, 100 + 35 = 165, 135.
        assertEquals(List.of(List.of(205L, 100L), List.of(165L, 135L)), drawHeads(new MapMode(200, 100, 100, 100, false, false), 0));
        assertEquals(List.of("Alex #FFFFFFFF", "Carl #FFFFFFFF"), minecraft.fontRenderer.drawnStrings);

        TestClient.loadConfig("minimap_player_name_mode=OFF\n");
        // With the fifth MapMode flag set, only Alex's head is drawn, and mode OFF draws no names.
        assertEquals(List.of(List.of(205L, 100L)), drawHeads(new MapMode(200, 100, 100, 100, true, false), 0));
        assertEquals(List.of(), minecraft.fontRenderer.drawnStrings);
    }

    @Test
    void holdAltShowsTheNamesOnlyWhileAltIsHeldInTheWindow() throws Exception {
        TestClient.loadConfig("minimap_player_name_mode=HOLD_ALT\n");
        MapMode mapMode = new MapMode(200, 100, 100, 100, false, false);
        // In HOLD_ALT mode the names follow the Alt state read on the last tick: none before, both
        // while held, none after release.
        drawHeads(mapMode, 0);
        assertEquals(List.of(), minecraft.fontRenderer.drawnStrings);

        altInTheWindow("keydown");
        drawHeads(mapMode, 0);
        assertEquals(List.of("Alex #FFFFFFFF", "Carl #FFFFFFFF"), minecraft.fontRenderer.drawnStrings);

        altInTheWindow("keyup");
        drawHeads(mapMode, 0);
        assertEquals(List.of(), minecraft.fontRenderer.drawnStrings);
    }

    @Test
    void aRotatingMapTurnsThePointsButNotTheHeads() {
        this.mw.mapRotationDegrees = 90.0D;
        // At 90 degrees Alex's offset of +5, 0 turns to 0, +5, giving 200, 105, and Carl's -35,
        // +35 turns to -35, -35, giving 165, 65.
        assertEquals(List.of(List.of(200L, 105L), List.of(165L, 65L)), drawHeads(new MapMode(200, 100, 100, 100, false, true), 0));
        double[][] corners = Tessellator.instance.drawnQuads.stream().filter(Tessellator.Quad::textured).findFirst().orElseThrow().corners();
        // Corner 3 has the same x as corner 0 and sits 8 pixels above it, so the face's side stays
        // vertical and the head is not turned with the map.
        assertEquals(corners[0][0], corners[3][0], 1.0E-4D);
        assertEquals(corners[0][1] - 8.0D, corners[3][1], 1.0E-4D);
    }

    @Test
    void aMapOfAnotherDimensionShowsNoHeads() {
        // A view of dimension -1 instead of 0 draws no heads.
        assertEquals(List.of(), drawHeads(new MapMode(200, 100, 100, 100, false, false), -1));
    }

    @Test
    void theMapsGlStateIsAsBeforeAfterwards() {
        // Blend and texturing are switched off and a non-default blend function is set, so any
        // change the head drawing leaves behind would show.
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
        assertEquals(2, drawHeads(new MapMode(200, 100, 100, 100, false, false), 0).size());

        assertFalse(GL11.glIsEnabled(GL11.GL_BLEND) || GL11.glIsEnabled(GL11.GL_TEXTURE_2D));
        assertEquals(GL11.GL_ONE, GL11.glGetInteger(GL11.GL_BLEND_SRC));
        assertEquals(GL11.GL_ZERO, GL11.glGetInteger(GL11.GL_BLEND_DST));
        // Texturing is turned back on for the tests that follow.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * The user's hand: xdotool focuses the client's window and holds or lets go of the left Alt there,
     * then a tick reads the keyboard.
     */
    private static void altInTheWindow(String action) throws Exception {
        // The window title must be exactly Minecraft, and a non-zero exit, such as when no window
        // matches, fails the test.
        Process xdotool = new ProcessBuilder("xdotool", "search", "--name", "^Minecraft$", "windowfocus", "--sync", action, "Alt_L")
                .inheritIO().start();
        assertEquals(0, xdotool.waitFor());
        minecraft.runTick();
    }

    /**
     * Draws the map and gives each head's centre on screen, rounded; every head is a face and a hat
     * quad.
     */
    private List<List<Long>> drawHeads(MapMode mapMode, int mapDimension) {
        // Clearing the recorders and the matrix means only this map's quads count and their
        // positions are screen pixels.
        Tessellator.instance.drawnQuads.clear();
        minecraft.fontRenderer.drawnStrings.clear();
        GL11.glLoadIdentity();
        // The view is centred on block 0, 0 at scale 2.0 in the given dimension.
        new MapRenderer(this.mw, mapMode, new MapView(mapDimension, 0.0D, 0.0D, 2.0D)).draw();
        List<Tessellator.Quad> heads = Tessellator.instance.drawnQuads.stream().filter(Tessellator.Quad::textured).toList();
        List<List<Long>> centres = new ArrayList<>();
        // Quads come in face and hat pairs, so every other one is measured; with an odd count the
        // partner lookup throws.
        for (int index = 0; index < heads.size(); index += 2) {
            double[][] corners = heads.get(index).corners();
            assertTrue(heads.get(index + 1).textured());
            // The centre is the rounded midpoint of opposite corners 0 and 2, e.g. x 201 and 209
            // give 205.
            centres.add(List.of(Math.round((corners[0][0] + corners[2][0]) / 2.0D), Math.round((corners[0][1] + corners[2][1]) / 2.0D)));
        }
        return centres;
    }
}
