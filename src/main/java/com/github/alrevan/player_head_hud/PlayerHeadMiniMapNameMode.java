/*
 * Three minimap name display modes, each carrying the translation key for its label. fromString
 * matches names ignoring case and falls back to HOLD_ALT for null or unknown text.
 */
package com.github.alrevan.player_head_hud;

import org.lwjgl.input.Keyboard;

public enum PlayerHeadMiniMapNameMode {
    OFF("player_head_hud.minimap_name_mode.off"),
    HOLD_ALT("player_head_hud.minimap_name_mode.hold_alt"),
    ALWAYS("player_head_hud.minimap_name_mode.always");

    private final String translationKey;

    PlayerHeadMiniMapNameMode(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getTranslationKey() {
        return this.translationKey;
    }

    public PlayerHeadMiniMapNameMode next() {
        PlayerHeadMiniMapNameMode[] values = values();
        // Wraps by modulo: ALWAYS has ordinal 2, and (2 + 1) % 3 = 0 gives OFF.
        return values[(this.ordinal() + 1) % values.length];
    }

    public boolean shouldRenderName() {
        return switch (this) {
            case OFF -> false;
            // Reads live keyboard state, so the answer can change from one frame to the next while
            // either Alt key is held.
            case HOLD_ALT -> Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
            case ALWAYS -> true;
        };
    }

    public static PlayerHeadMiniMapNameMode fromString(String value) {
        if (value != null) {
            for (PlayerHeadMiniMapNameMode mode : values()) {
                if (mode.name().equalsIgnoreCase(value)) {
                    return mode;
                }
            }
        }
        return HOLD_ALT;
    }
}
