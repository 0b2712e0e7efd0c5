/*
 * Tests the head plate the mod draws over other players in place of the vanilla name tag. It
 * checks which skin texture is bound, the plate's size and alpha by distance, and when the name,
 * distance and score lines appear. It also checks which player flags and client settings suppress
 * the plate entirely, and that GL state is restored afterwards. Each test starts from defaults
 * with the camera at yaw and pitch 0, nothing under the crosshair and no objective in display slot
 * 2. The Drawn record collects the bound textures, quads and strings of one render.
 */
package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.Minecraft;
import net.minecraft.RaycastCollision;
import net.minecraft.ResourceLocation;
import net.minecraft.ScoreObjective;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

class PlayerHeadNameplateTest {
    /**
     * The default texture, bound while a player's own skin has no image.
     */
    private static final List<ResourceLocation> STEVE = List.of(new ResourceLocation("textures/entity/steve.png"));
    private Minecraft minecraft;

    @BeforeEach
    void startWithDefaults() throws Exception {
        this.minecraft = TestClient.start();
        TestClient.loadConfig("");
        this.minecraft.thePlayer.rotationYaw = 0.0F;
        this.minecraft.thePlayer.rotationPitch = 0.0F;
        this.minecraft.objectMouseOver = null;
        this.minecraft.theWorld.getScoreboard().setObjectiveInDisplaySlot(2, null);
    }

    @Test
    void anotherPlayerGetsTheHeadPlateInPlaceOfTheVanillaTag() {
        AbstractClientPlayer alex = TestClient.addPlayer("Alex", 10.0D, 64.0D, 0.0D);
        TestClient.Drawn drawn = TestClient.render(alex);
        assertEquals(STEVE, drawn.textures());
        // At 10 blocks the avatar is 9 pixels within the default 5 to 10 and fully opaque, and the
        // name is drawn with a grey distance line.
        assertEquals(9, drawn.avatarPixels(10.0D));
        assertEquals(1.0F, drawn.head().color()[3]);
        assertEquals(List.of("Alex #FFFFFFFF", "10 blocks #FFD0D0D0"), drawn.strings());

        // Once the skin holds an image, the player's own skins/Alex texture is bound instead.
        alex.getTextureSkin().setBufferedImage(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB));
        assertEquals(List.of(new ResourceLocation("skins/Alex")), TestClient.render(alex).textures());

        // With the overlay toggled off no head is drawn, and only the name remains.
        TestClient.press(Keyboard.KEY_F7);
        drawn = TestClient.render(alex);
        assertTrue(drawn.textures().isEmpty() && drawn.quads().isEmpty());
        assertEquals(List.of("Alex #FFFFFFFF"), drawn.strings());
    }

    @Test
    void theHeadShrinksToTheMinimumAt64BlocksAndFadesTo128() throws Exception {
        // The avatar is 8 pixels at 32 blocks and reaches the minimum of 5 at 64.
        assertEquals(8, TestClient.render(TestClient.addPlayer("Near", 32.0D, 64.0D, 0.0D)).avatarPixels(32.0D));
        assertEquals(5, TestClient.render(TestClient.addPlayer("Edge", 64.0D, 64.0D, 0.0D)).avatarPixels(64.0D));
        AbstractClientPlayer middle = TestClient.addPlayer("Middle", 96.0D, 64.0D, 0.0D);
        AbstractClientPlayer far = TestClient.addPlayer("Far", 130.0D, 64.0D, 0.0D);
        // 0.675 lies halfway between 1 and the default minimum alpha 0.35, just as 96 lies halfway
        // from 64 to 128; beyond 128 the alpha stays at 0.35.
        assertEquals(0.675F, TestClient.render(middle).head().color()[3], 1.0E-4F);
        assertEquals(0.35F, TestClient.render(far).head().color()[3], 1.0E-4F);

        // With fading off the middle player is opaque, and with hiding on nothing at all is drawn
        // beyond 128 blocks, not even the name.
        TestClient.loadConfig("fade_enabled=false\nhide_avatar_beyond_128=true\n");
        assertEquals(1.0F, TestClient.render(middle).head().color()[3]);
        assertNothingDrawn(TestClient.render(far));
    }

    @Test
    void aimingAtTheAvatarShowsNameAndScoreAtFullSize() {
        ScoreObjective kills = new ScoreObjective("Kills");
        this.minecraft.theWorld.getScoreboard().setObjectiveInDisplaySlot(2, kills);
        AbstractClientPlayer bob = TestClient.addPlayer("Bob", 80.0D, 64.0D, 0.0D);
        this.minecraft.theWorld.getScoreboard().func_96529_a("Bob", kills).setScorePoints(7);
        TestClient.Drawn drawn = TestClient.render(bob);
        assertEquals(List.of(), drawn.strings());
        // Bob at 80 blocks is beyond the auto-show distance, so he gets no text and the minimum
        // 5-pixel avatar.
        assertEquals(5, drawn.avatarPixels(80.0D));

        // A crosshair hit on Bob shows the name and the score line and enlarges the avatar to the
        // full 10 pixels at full alpha.
        this.minecraft.objectMouseOver = new RaycastCollision(bob);
        drawn = TestClient.render(bob);
        assertEquals(List.of("Bob #FFFFFFFF", "7 Kills #FFFFF799"), drawn.strings());
        assertEquals(10, drawn.avatarPixels(80.0D));
        assertEquals(1.0F, drawn.head().color()[3]);

        this.minecraft.objectMouseOver = null;
        this.minecraft.thePlayer.rotationYaw = -90.0F;
        // Facing Bob at level pitch misses the avatar, which sits above his head, so no text is
        // drawn.
        assertEquals(List.of(), TestClient.render(bob).strings());
        // The avatar centre sits 1.02 above the head; the camera's eyes are at 0.85 of its height.
        this.minecraft.thePlayer.rotationPitch = (float) -Math.toDegrees(Math.atan2(1.8D + 1.02D - 1.8D * 0.85D, 80.0D));
        // Pitching up by atan(1.29 / 80) toward the avatar centre brings both lines back without a
        // crosshair hit.
        assertEquals(2, TestClient.render(bob).strings().size());

        bob.setPosition(100.0D, 64.0D, 0.0D);
        this.minecraft.thePlayer.rotationPitch = (float) -Math.toDegrees(Math.atan2(1.8D + 1.02D - 1.8D * 0.85D, 100.0D));
        // At 100 blocks the same aim draws the name but not the score line.
        assertEquals(List.of("Bob #FFFFFFFF"), TestClient.render(bob).strings());
    }

    @Test
    void aSolidBlockStopsTheAutomaticShowing() throws Exception {
        AbstractClientPlayer carl = TestClient.addPlayer("Carl", 10.0D, 64.0D, 0.0D);
        // The solid block lies on the line between the players and hides the automatic text.
        this.minecraft.theWorld.setBlock(5, 65, 0, 1);
        assertEquals(List.of(), TestClient.render(carl).strings());

        this.minecraft.theWorld.setBlock(5, 65, 0, 0);
        // With the block gone, a distance-text limit of 5 under Carl's 10 blocks leaves only the
        // name.
        TestClient.loadConfig("distance_text_max_distance=5\n");
        assertEquals(List.of("Carl #FFFFFFFF"), TestClient.render(carl).strings());

        // An auto-show distance of 5 under 10 hides all text.
        TestClient.loadConfig("auto_show_distance=5\n");
        assertEquals(List.of(), TestClient.render(carl).strings());
    }

    @Test
    void hiddenPlayersAndAHiddenGuiGetNothing() {
        AbstractClientPlayer dan = TestClient.addPlayer("Dan", 10.0D, 64.0D, 0.0D);
        // Each flag is cleared before the next is set, so each check tests one reason alone.
        dan.setInvisible(true);
        assertNothingDrawn(TestClient.render(dan));
        dan.setInvisible(false);
        dan.riddenByEntity = this.minecraft.thePlayer;
        assertNothingDrawn(TestClient.render(dan));
        dan.riddenByEntity = null;
        dan.ghost = true;
        assertNothingDrawn(TestClient.render(dan));
        dan.ghost = false;
        dan.inTournament = true;
        assertNothingDrawn(TestClient.render(dan));
        dan.inTournament = false;
        // hideGUI is reset after the check so it does not carry over.
        this.minecraft.gameSettings.hideGUI = true;
        assertNothingDrawn(TestClient.render(dan));
        this.minecraft.gameSettings.hideGUI = false;
    }

    @Test
    void theGlStateIsAsBeforeAfterwards() {
        AbstractClientPlayer erin = TestClient.addPlayer("Erin", 10.0D, 64.0D, 0.0D);
        // Known values are set first; afterwards lighting, fog, depth test and the depth write
        // mask must still be on, and blending off with the ONE, ZERO function.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_FOG);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
        // Two strings show that the plate was really drawn before the state is checked.
        assertEquals(2, TestClient.render(erin).strings().size());

        assertTrue(GL11.glIsEnabled(GL11.GL_LIGHTING) && GL11.glIsEnabled(GL11.GL_FOG) && GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
        assertTrue(GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK) && !GL11.glIsEnabled(GL11.GL_BLEND));
        assertEquals(GL11.GL_ONE, GL11.glGetInteger(GL11.GL_BLEND_SRC));
        assertEquals(GL11.GL_ZERO, GL11.glGetInteger(GL11.GL_BLEND_DST));
    }

    /**
     * Expects all three lists of the record to be empty.
     */
    private static void assertNothingDrawn(TestClient.Drawn drawn) {
        assertEquals(new TestClient.Drawn(List.of(), List.of(), List.of()), drawn);
    }
}
