/*
 * Tests how the config file is first written and later read. A fresh start writes every default
 * under a comment header and registers the key's display name. Values from a hand-written file are
 * clamped or fall back to defaults while the file itself is left alone, and a path that cannot be
 * read leaves the defaults in place. The client is started once for the class, and each test loads
 * its file through TestClient.
 */
package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.I18n;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerHeadLoadTest {
    @BeforeAll
    static void start() throws Exception {
        TestClient.start();
    }

    @Test
    void firstStartWritesDefaultsAndRegistersTheLanguage() throws Exception {
        String config = TestClient.config();
        // The file opens with comment lines, the second of which documents auto_show_distance; on
        // failure the whole config is printed.
        assertTrue(config.startsWith("# Player Head Hud 客户端配置\n# auto_show_distance: "), config);
        for (String line : new String[] {"auto_show_distance=20", "min_avatar_size=5", "max_avatar_size=10", "use_real_skin=true",
                "use_player_head_overlay=true", "fade_enabled=true", "hide_avatar_beyond_128=false", "min_fade_alpha=0.35",
                "min_hover_radius=0.25", "distance_text_max_distance=64", "minimap_player_name_mode=HOLD_ALT",
                "minimap_name_toggle_key=F4", "overlay_toggle_key=F7"}) {
            // Each default must stand alone on its own line, and the expected line serves as the
            // failure message.
            assertTrue(config.contains("\n" + line + "\n"), line);
        }
        assertEquals("Toggle Player Head Overlay", I18n.getString("key.player_head_hud.overlay_toggle"));
    }

    @Test
    void valuesAreReadAndClampedWhileTheFileStaysAsWritten() throws Exception {
        // Both sides of the rewrite check clamp alike, so neither a clamped nor a missing or
        // unreadable value differs from what the file holds.
        String handWritten = "\uFEFFauto_show_distance=-5\nmin_avatar_size=8\nmax_avatar_size=3\nmin_fade_alpha=1.7\n"
                + "min_hover_radius=0.01\ndistance_text_max_distance=abc\nminimap_player_name_mode=sideways\noverlay_toggle_key= f8 \n";
        // Clamping turns -5 into 1, raises a maximum of 3 under the minimum of 8 to 8, caps alpha
        // 1.7 at 1.0 and lifts radius 0.01 to 0.05. The unreadable abc and sideways take the
        // defaults 64 and HOLD_ALT. The value f8 with spaces is trimmed and upper-cased to F8, and
        // the leading byte order mark does not hide the first key.
        TestClient.loadConfig(handWritten);

        assertEquals(1, PlayerHeadConfig.getAutoShowDistance());
        assertEquals(8, PlayerHeadConfig.getMaxAvatarSize());
        assertEquals(1.0D, PlayerHeadConfig.getMinFadeAlpha());
        assertEquals(0.05D, PlayerHeadConfig.getMinHoverRadius());
        assertEquals(64, PlayerHeadConfig.getDistanceTextMaxDistance());
        assertEquals(PlayerHeadMiniMapNameMode.HOLD_ALT, PlayerHeadConfig.getMiniMapNameMode());
        assertEquals("F8", PlayerHeadConfig.getOverlayToggleKey());
        // The file still holds the hand-written text exactly, byte order mark included.
        assertEquals(handWritten, TestClient.config());
    }

    @Test
    void anUnreadableFileLeavesTheDefaults() throws Exception {
        TestClient.loadConfig("auto_show_distance=50\nuse_player_head_overlay=false\n");
        assertEquals(50, PlayerHeadConfig.getAutoShowDistance());

        // Putting a directory where the file was makes reading fail; load then returns to the
        // defaults instead of keeping the earlier 50 and false.
        Files.delete(TestClient.CONFIG);
        Files.createDirectory(TestClient.CONFIG);
        try {
            PlayerHeadConfig.load();
            assertEquals(20, PlayerHeadConfig.getAutoShowDistance());
            assertTrue(PlayerHeadConfig.usePlayerHeadOverlay());
        } finally {
            // A regular empty file is restored so that later loads work.
            Files.delete(TestClient.CONFIG);
            Files.writeString(TestClient.CONFIG, "", StandardCharsets.UTF_8);
        }
    }
}
