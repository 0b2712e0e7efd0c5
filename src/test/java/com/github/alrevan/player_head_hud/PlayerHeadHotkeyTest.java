/*
 * Tests the two toggle hotkeys end to end. The overlay key flips the overlay setting and reports
 * it in chat, and the minimap key cycles the name modes. Both keys live in the vanilla key
 * bindings, where a rebinding is written to the mod's config file as a key name and a key name
 * from that file sets the binding. Each test starts a client through TestClient and loads an empty
 * config, so the defaults apply: F7 for the overlay and F4 for minimap names. The private helpers
 * find bindings by their description in gameSettings.keyBindings.
 */
package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.GameSettings;
import net.minecraft.GuiScreen;
import net.minecraft.KeyBinding;
import net.minecraft.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

class PlayerHeadHotkeyTest {
    private Minecraft minecraft;

    /**
     * Loading an empty config resets every setting and key, so a change written by one test does
     * not carry into the next.
     */
    @BeforeEach
    void startWithDefaults() throws Exception {
        this.minecraft = TestClient.start();
        TestClient.loadConfig("");
    }

    @Test
    void overlayHotkeyTogglesTheOverlayInGameOnly() throws Exception {
        TestClient.press(Keyboard.KEY_F7);
        assertFalse(PlayerHeadConfig.usePlayerHeadOverlay());
        // The line is matched with a newline on both sides, so a longer value that merely starts
        // the same way cannot pass.
        assertTrue(TestClient.config().contains("\nuse_player_head_overlay=false\n"));
        assertEquals("Player overlay: Vanilla Names", TestClient.lastChatLine());

        // A press is ignored while any screen is open; the tick after closing shows that the press
        // was not held over for later either.
        this.minecraft.currentScreen = new GuiScreen();
        TestClient.press(Keyboard.KEY_F7);
        this.minecraft.currentScreen = null;
        this.minecraft.runTick();
        assertFalse(PlayerHeadConfig.usePlayerHeadOverlay());

        // A second press turns the overlay back on, so F7 toggles instead of only switching off.
        TestClient.press(Keyboard.KEY_F7);
        assertTrue(PlayerHeadConfig.usePlayerHeadOverlay());
        assertEquals("Player overlay: Player Heads", TestClient.lastChatLine());
    }

    @Test
    void minimapHotkeyCyclesTheNameModes() throws Exception {
        // Starting from OFF, three presses step through HOLD_ALT, ALWAYS and back to OFF, and each
        // step is saved at once.
        TestClient.loadConfig("minimap_player_name_mode=OFF\n");
        for (String mode : new String[] {"HOLD_ALT", "ALWAYS", "OFF"}) {
            TestClient.press(Keyboard.KEY_F4);
            assertEquals(mode, PlayerHeadConfig.getMiniMapNameMode().name());
            assertTrue(TestClient.config().contains("\nminimap_player_name_mode=" + mode + "\n"));
        }
        // Only the chat line from the last press is checked, and it names the mode returned to.
        assertEquals("Minimap player names: Off", TestClient.lastChatLine());
    }

    @Test
    void bothHotkeysStayInTheVanillaControls() {
        GameSettings settings = this.minecraft.gameSettings;
        assertTrue(descriptions(settings).containsAll(List.of("key.player_head_hud.minimap_name_toggle", "key.player_head_hud.overlay_toggle")));

        // Cutting the array to its first two entries removes the mod's bindings; one tick is
        // enough for both to be present again.
        settings.keyBindings = Arrays.copyOf(settings.keyBindings, 2);
        this.minecraft.runTick();
        assertTrue(descriptions(settings).containsAll(List.of("key.player_head_hud.minimap_name_toggle", "key.player_head_hud.overlay_toggle")));
    }

    @Test
    void rebindingInTheControlsWritesTheKeyName() throws Exception {
        // Rebinding goes through GameSettings; the next tick stores the key in the mod config by
        // its name F9, while options.txt keeps the numeric key code.
        this.minecraft.gameSettings.setKeyBinding(indexOf("key.player_head_hud.overlay_toggle"), Keyboard.KEY_F9);
        this.minecraft.runTick();
        assertTrue(TestClient.config().contains("\noverlay_toggle_key=F9\n"));
        assertTrue(Files.readString(Path.of("options.txt")).contains("key_key.player_head_hud.overlay_toggle:" + Keyboard.KEY_F9));

        // The new key takes effect at once: F9 turns the overlay off from its default on.
        TestClient.press(Keyboard.KEY_F9);
        assertFalse(PlayerHeadConfig.usePlayerHeadOverlay());
    }

    @Test
    void aKeyFromTheSettingsFileIsTheBindingsKey() throws Exception {
        TestClient.loadConfig("overlay_toggle_key=F8\n");
        assertEquals(Keyboard.KEY_F8, binding("key.player_head_hud.overlay_toggle").keyCode);

        // The file's F8 replaces the default F7, so F7 leaves the overlay on and F8 turns it off.
        TestClient.press(Keyboard.KEY_F7);
        assertTrue(PlayerHeadConfig.usePlayerHeadOverlay());
        TestClient.press(Keyboard.KEY_F8);
        assertFalse(PlayerHeadConfig.usePlayerHeadOverlay());

        // An unknown key name such as F77 falls back to the default F7.
        TestClient.loadConfig("overlay_toggle_key=F77\n");
        assertEquals(Keyboard.KEY_F7, binding("key.player_head_hud.overlay_toggle").keyCode);
    }

    @Test
    void noneAndMouseButtonsRoundTrip() throws Exception {
        // As asserted, MOUSE2 reads as -99 and NONE as 0; in the other direction 0 is written as
        // NONE and -98 as MOUSE3.
        TestClient.loadConfig("minimap_name_toggle_key=MOUSE2\noverlay_toggle_key=NONE\n");
        assertEquals(-99, binding("key.player_head_hud.minimap_name_toggle").keyCode);
        assertEquals(0, binding("key.player_head_hud.overlay_toggle").keyCode);

        this.minecraft.gameSettings.setKeyBinding(indexOf("key.player_head_hud.minimap_name_toggle"), 0);
        this.minecraft.gameSettings.setKeyBinding(indexOf("key.player_head_hud.overlay_toggle"), -98);
        this.minecraft.runTick();
        assertTrue(TestClient.config().contains("\nminimap_name_toggle_key=NONE\n"));
        assertTrue(TestClient.config().contains("\noverlay_toggle_key=MOUSE3\n"));
    }

    /**
     * Keeps the binding order, so an index into this list addresses keyBindings directly.
     */
    private List<String> descriptions(GameSettings settings) {
        return Arrays.stream(settings.keyBindings).map(keyBinding -> keyBinding.keyDescription).toList();
    }

    /**
     * Gives -1 when no binding has the description, and binding then throws
     * ArrayIndexOutOfBoundsException.
     */
    private int indexOf(String description) {
        return descriptions(this.minecraft.gameSettings).indexOf(description);
    }

    private KeyBinding binding(String description) {
        return this.minecraft.gameSettings.keyBindings[indexOf(description)];
    }
}
