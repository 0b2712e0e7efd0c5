/*
 * Connects the mod's config to the vanilla key-binding system and answers the render-time
 * questions asked by the overlay and minimap code. Each client tick, onClientTick registers both
 * hotkeys, reconciles their key codes with the config, lets PlayerHeadTeamCompat refresh its team
 * cache, and then acts on presses only when a player exists and no screen is open. Each toggle
 * saves the config at once and prints a translated chat message.
 */
package com.github.alrevan.player_head_hud;

import java.util.Arrays;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.EntityPlayer;
import net.minecraft.GameSettings;
import net.minecraft.I18n;
import net.minecraft.KeyBinding;
import net.minecraft.Minecraft;

public final class PlayerHeadClientController {
    private static final String MINIMAP_NAME_TOGGLE_DESCRIPTION = "key.player_head_hud.minimap_name_toggle";
    private static final String OVERLAY_TOGGLE_DESCRIPTION = "key.player_head_hud.overlay_toggle";

    private static final ManagedHotkey MINIMAP_NAME_TOGGLE_HOTKEY = new ManagedHotkey(
            MINIMAP_NAME_TOGGLE_DESCRIPTION,
            PlayerHeadConfig::getMiniMapNameToggleKey,
            PlayerHeadConfig::getMiniMapNameToggleKeyCode,
            PlayerHeadConfig::setMiniMapNameToggleKeyCode);

    private static final ManagedHotkey OVERLAY_TOGGLE_HOTKEY = new ManagedHotkey(
            OVERLAY_TOGGLE_DESCRIPTION,
            PlayerHeadConfig::getOverlayToggleKey,
            PlayerHeadConfig::getOverlayToggleKeyCode,
            PlayerHeadConfig::setOverlayToggleKeyCode);

    private PlayerHeadClientController() {
    }

    /**
     * Registration and sync run even with a screen open, so a rebind made in the controls menu is
     * caught on the next tick.
     */
    public static void onClientTick() {
        Minecraft minecraft = Minecraft.getMinecraft();
        if (minecraft == null || minecraft.gameSettings == null) {
            return;
        }

        MINIMAP_NAME_TOGGLE_HOTKEY.ensureRegistered(minecraft.gameSettings);
        OVERLAY_TOGGLE_HOTKEY.ensureRegistered(minecraft.gameSettings);
        MINIMAP_NAME_TOGGLE_HOTKEY.syncState(minecraft.gameSettings);
        OVERLAY_TOGGLE_HOTKEY.syncState(minecraft.gameSettings);
        PlayerHeadTeamCompat.onClientTick(minecraft);

        if (minecraft.thePlayer == null || minecraft.currentScreen != null) {
            return;
        }

        if (OVERLAY_TOGGLE_HOTKEY.isPressed()) {
            togglePlayerHeadOverlayAndNotify();
        }

        if (MINIMAP_NAME_TOGGLE_HOTKEY.isPressed()) {
            cycleMiniMapNameModeAndNotify();
        }
    }

    public static boolean isPlayerHeadOverlayEnabled() {
        return PlayerHeadConfig.usePlayerHeadOverlay();
    }

    public static boolean shouldRenderPlayerHeadOverlayFor(AbstractClientPlayer player) {
        if (!PlayerHeadConfig.usePlayerHeadOverlay()) {
            return false;
        }
        // Without the Team mod every player gets a head; with it, only cached team members do.
        return !PlayerHeadTeamCompat.isAvailable() || PlayerHeadTeamCompat.shouldRenderPlayerHeadFor(player);
    }

    /**
     * Unlike the overlay check, this ignores the overlay switch and only rejects null targets and,
     * when the Team mod is present, non-members.
     */
    public static boolean shouldRenderMiniMapPlayerHeadFor(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        return !PlayerHeadTeamCompat.isAvailable() || PlayerHeadTeamCompat.shouldRenderPlayerHeadFor(player);
    }

    public static boolean shouldRenderMiniMapPlayerName() {
        return PlayerHeadConfig.getMiniMapNameMode().shouldRenderName();
    }

    /**
     * The chat message re-reads the mode after the setter, so it reports the value the config
     * actually holds.
     */
    public static void cycleMiniMapNameModeAndNotify() {
        PlayerHeadConfig.setMiniMapNameMode(PlayerHeadConfig.getMiniMapNameMode().next());
        PlayerHeadConfig.saveNow();

        Minecraft minecraft = Minecraft.getMinecraft();
        if (minecraft != null && minecraft.ingameGUI != null) {
            String modeName = I18n.getString(PlayerHeadConfig.getMiniMapNameMode().getTranslationKey());
            String message = I18n.getStringParams("player_head_hud.message.minimap_name_mode", modeName);
            minecraft.ingameGUI.getChatGUI().printChatMessage(message);
        }
    }

    public static void togglePlayerHeadOverlayAndNotify() {
        PlayerHeadConfig.setUsePlayerHeadOverlay(!PlayerHeadConfig.usePlayerHeadOverlay());
        PlayerHeadConfig.saveNow();

        Minecraft minecraft = Minecraft.getMinecraft();
        if (minecraft != null && minecraft.ingameGUI != null) {
            String modeName = I18n.getString(PlayerHeadConfig.usePlayerHeadOverlay()
                    ? "player_head_hud.overlay_mode.player_head"
                    : "player_head_hud.overlay_mode.vanilla_name");
            String message = I18n.getStringParams("player_head_hud.message.overlay_mode", modeName);
            minecraft.ingameGUI.getChatGUI().printChatMessage(message);
        }
    }

    /**
     * Compares by identity, so ensureRegistered re-appends the binding if the keyBindings array
     * was replaced by one without this exact object.
     */
    private static boolean containsKeyBinding(GameSettings gameSettings, KeyBinding keyBinding) {
        for (KeyBinding existing : gameSettings.keyBindings) {
            if (existing == keyBinding) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owns one KeyBinding that either side can change: the vanilla controls menu or the config's
     * hotkey string and key code. The two lastKnown fields record what was seen at the last sync,
     * so syncState can tell which side moved.
     */
    private static final class ManagedHotkey {
        private final String description;
        private final Supplier<String> configHotkeyGetter;
        private final IntSupplier configKeyCodeGetter;
        private final IntConsumer configKeyCodeSetter;
        private KeyBinding keyBinding;
        private boolean registered;
        private int lastKnownVanillaKeyCode = Integer.MIN_VALUE;
        private String lastKnownConfigHotkey;

        private ManagedHotkey(String description,
                              Supplier<String> configHotkeyGetter,
                              IntSupplier configKeyCodeGetter,
                              IntConsumer configKeyCodeSetter) {
            this.description = description;
            this.configHotkeyGetter = configHotkeyGetter;
            this.configKeyCodeGetter = configKeyCodeGetter;
            this.configKeyCodeSetter = configKeyCodeSetter;
        }

        /**
         * Creates the binding lazily from the config key code, then appends it whenever it is
         * missing from the array. For example, a 40-entry array becomes a 41-entry copy with this
         * binding last; resetKeyBindingArrayAndHash then makes vanilla's key lookup see it.
         */
        private void ensureRegistered(GameSettings gameSettings) {
            if (this.keyBinding == null) {
                this.keyBinding = new KeyBinding(this.description, this.configKeyCodeGetter.getAsInt());
                this.lastKnownVanillaKeyCode = this.keyBinding.keyCode;
                this.lastKnownConfigHotkey = this.configHotkeyGetter.get();
            }

            if (!this.registered || !PlayerHeadClientController.containsKeyBinding(gameSettings, this.keyBinding)) {
                KeyBinding[] original = gameSettings.keyBindings;
                KeyBinding[] expanded = Arrays.copyOf(original, original.length + 1);
                expanded[original.length] = this.keyBinding;
                gameSettings.keyBindings = expanded;
                KeyBinding.resetKeyBindingArrayAndHash();
                this.registered = true;
            }
        }

        /**
         * If the config string is unchanged since the last sync, a differing vanilla key code must
         * come from the controls menu, so it is copied into the config. For example, a rebind to
         * 34 makes 34 differ from the recorded code, so the config gets 34. Otherwise, when the
         * config changed or the recorded string is null, the config key code is pushed into the
         * binding.
         */
        private void syncState(GameSettings gameSettings) {
            if (this.keyBinding == null) {
                return;
            }

            String configHotkey = this.configHotkeyGetter.get();
            int configKeyCode = this.configKeyCodeGetter.getAsInt();

            if (this.lastKnownConfigHotkey != null && this.lastKnownConfigHotkey.equals(configHotkey)) {
                if (this.keyBinding.keyCode != this.lastKnownVanillaKeyCode) {
                    this.lastKnownVanillaKeyCode = this.keyBinding.keyCode;
                    this.configKeyCodeSetter.accept(this.keyBinding.keyCode);
                    PlayerHeadConfig.saveNow();
                    // Re-reads the string in case storing the key code changed it. Without this,
                    // the next tick would treat the change as a config edit.
                    this.lastKnownConfigHotkey = this.configHotkeyGetter.get();
                    gameSettings.saveOptions();
                }
                return;
            }

            if (this.keyBinding.keyCode != configKeyCode) {
                this.keyBinding.keyCode = configKeyCode;
                KeyBinding.resetKeyBindingArrayAndHash();
                gameSettings.saveOptions();
            }

            this.lastKnownConfigHotkey = configHotkey;
            this.lastKnownVanillaKeyCode = this.keyBinding.keyCode;
        }

        private boolean isPressed() {
            return this.keyBinding != null && this.keyBinding.isPressed();
        }
    }
}
