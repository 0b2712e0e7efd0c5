/*
 * Tests the mod's page in the MaLiLib config menu. The menu lists one entry, and the screen shows
 * a generic and a hotkey tab holding the current values. Edits apply to the settings at once under
 * the same rules as the file, opening the screen rereads the file, and closing writes the file
 * only when a value changed. Each test starts from defaults with no screen open. open goes through
 * the menu to the mod's screen, and option finds a registered option by its prefixed name across
 * all tabs.
 */
package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.ConfigTab;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.gui.screen.ConfigMenuScreen;
import fi.dy.masa.malilib.gui.screen.DefaultConfigScreen;

import net.minecraft.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

class PlayerHeadManyLibTest {
    private Minecraft minecraft;
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh menu.
     */
    private final ConfigMenuScreen menu = new ConfigMenuScreen();

    @BeforeEach
    void startWithDefaults() throws Exception {
        this.minecraft = TestClient.start();
        TestClient.loadConfig("");
        // No screen is left open, since key presses are ignored while a screen is shown.
        this.minecraft.displayGuiScreen(null);
    }

    @Test
    void aHotkeyEditedInTheScreenIsSavedAndToggles() throws Exception {
        TestClient.loadConfig("auto_show_distance=33\nminimap_player_name_mode=ALWAYS\n");
        assertEquals(List.of("Player Head Hud: Adjust Player Head Hud settings."), this.menu.getEntries());
        DefaultConfigScreen screen = open();
        List<ConfigTab> tabs = screen.getConfigTabs();
        assertEquals(List.of("generic", "hotkey"), tabs.stream().map(ConfigTab::getName).toList());
        // The generic values follow the file's order, with the two loaded values 33 and ALWAYS in
        // place of their defaults.
        assertEquals(List.of("33", "5", "10", "true", "true", "true", "false", "0.35", "0.25", "64", "ALWAYS"),
                tabs.get(0).getConfigs().stream().map(ConfigBase::getStringValue).toList());
        assertEquals(List.of("F4", "F7"), tabs.get(1).getConfigs().stream().map(ConfigBase::getStringValue).toList());

        ((ConfigHotkey) option("player_head_hud.overlay_toggle_key")).getKeybind().setValueFromString("F8");
        // Closing after the edit saves the new key name to the file.
        screen.close();
        assertTrue(TestClient.config().contains("\noverlay_toggle_key=F8\n"));

        // With the screen gone, key presses reach the mod again, and F8 now toggles the overlay
        // off.
        this.minecraft.displayGuiScreen(null);
        this.minecraft.runTick();
        TestClient.press(Keyboard.KEY_F8);
        assertFalse(PlayerHeadConfig.usePlayerHeadOverlay());
        assertEquals("Player overlay: Vanilla Names", TestClient.lastChatLine());
    }

    @Test
    void openingTheScreenReloadsFromDiskAndDropsUnsavedEdits() throws Exception {
        ((ConfigInteger) option("player_head_hud.auto_show_distance")).setIntegerValue(40);
        // Editing an option outside the screen changes the setting at once but does not save it.
        assertEquals(40, PlayerHeadConfig.getAutoShowDistance());

        // Opening reloads from disk, where 20 is still stored, so the unsaved 40 is lost from both
        // the option and the setting.
        open();
        assertEquals("20", option("player_head_hud.auto_show_distance").getStringValue());
        assertEquals(20, PlayerHeadConfig.getAutoShowDistance());
    }

    @Test
    void anEditFollowsTheSettingsRulesAtOnce() {
        open();
        ((ConfigInteger) option("player_head_hud.min_avatar_size")).setIntegerValue(8);
        ((ConfigInteger) option("player_head_hud.max_avatar_size")).setIntegerValue(3);
        // A maximum of 3 below the minimum of 8 is raised to 8 at once, the same clamp the file
        // loader applies.
        assertEquals("8", option("player_head_hud.max_avatar_size").getStringValue());
        assertEquals(8, PlayerHeadConfig.getMaxAvatarSize());
    }

    @Test
    void closingWritesTheFileOnlyWhenSomethingChanged() throws Exception {
        // A file holding only a comment gives all defaults, and opening then closing without edits
        // must leave that text untouched.
        TestClient.loadConfig("# hand written\n");
        open().close();
        assertEquals("# hand written\n", TestClient.config());

        DefaultConfigScreen screen = open();
        ((ConfigInteger) option("player_head_hud.distance_text_max_distance")).setIntegerValue(30);
        // After a real edit, closing writes the file with the new value.
        screen.close();
        assertTrue(TestClient.config().contains("\ndistance_text_max_distance=30\n"));
    }

    private DefaultConfigScreen open() {
        this.minecraft.displayGuiScreen(this.menu);
        this.menu.openConfigScreen(PlayerHead.MOD_ID);
        // The config screen replaces the menu as the current screen, and the cast throws if it did
        // not open.
        return (DefaultConfigScreen) this.minecraft.currentScreen;
    }

    /**
     * Names carry the player_head_hud. prefix; orElseThrow fails the test on a name that is not
     * registered.
     */
    private ConfigBase<?> option(String name) {
        return ConfigManager.getInstance().getConfigHandlers().get(PlayerHead.MOD_ID).getConfigTabs().stream()
                .flatMap(tab -> tab.getConfigs().stream()).filter(config -> config.getName().equals(name)).findFirst().orElseThrow();
    }
}
