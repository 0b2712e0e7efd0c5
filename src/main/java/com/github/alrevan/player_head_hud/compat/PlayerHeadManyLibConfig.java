/*
 * Exposes the mod's settings as malilib config options and keeps them in step with the static
 * PlayerHeadConfig store, which holds the values the mod actually uses. Option defaults and
 * current values are read from PlayerHeadConfig. Editing a value option pushes every option into
 * PlayerHeadConfig, reads the result back and marks the handler dirty. save writes to disk only
 * when something is dirty or a hotkey string differs, and load reloads from disk and refreshes the
 * options. The syncing flag stops that refresh from re-triggering the change callbacks.
 */
package com.github.alrevan.player_head_hud.compat;

import com.github.alrevan.player_head_hud.PlayerHeadConfig;
import com.github.alrevan.player_head_hud.PlayerHeadMiniMapNameMode;

import fi.dy.masa.malilib.config.ConfigFactory;
import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.ConfigTab;
import fi.dy.masa.malilib.config.interfaces.IConfigHandler;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigDouble;
import fi.dy.masa.malilib.config.options.ConfigEnum;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.gui.screen.DefaultConfigScreen;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.List;

import net.minecraft.GuiScreen;

public final class PlayerHeadManyLibConfig implements IConfigHandler {
    /**
     * Created eagerly when the class initializes, so the constructor reads PlayerHeadConfig at
     * that moment; register hands this single instance to the ConfigManager.
     */
    private static final PlayerHeadManyLibConfig INSTANCE = new PlayerHeadManyLibConfig();

    /**
     * Each option's default is the PlayerHeadConfig value at construction time, and the integer
     * and double factories carry the allowed range, here 1 to 256.
     */
    private final ConfigInteger autoShowDistance = ConfigFactory.ofInteger("player_head_hud.auto_show_distance", PlayerHeadConfig.getAutoShowDistance(), 1, 256, "Auto-show name and distance when the player is close enough.");
    private final ConfigInteger minAvatarSize = ConfigFactory.ofInteger("player_head_hud.min_avatar_size", PlayerHeadConfig.getMinAvatarSize(), 1, 64, "Minimum avatar size on screen when far away.");
    private final ConfigInteger maxAvatarSize = ConfigFactory.ofInteger("player_head_hud.max_avatar_size", PlayerHeadConfig.getMaxAvatarSize(), 1, 64, "Maximum avatar size on screen when close or hovered.");
    private final ConfigBoolean useRealSkin = new ConfigBoolean("player_head_hud.use_real_skin", PlayerHeadConfig.useRealSkin(), "Prefer the player's real skin when available.");
    private final ConfigBoolean usePlayerHeadOverlay = new ConfigBoolean("player_head_hud.use_player_head_overlay", PlayerHeadConfig.usePlayerHeadOverlay(), "Use the custom player-head overlay instead of vanilla player names.");
    private final ConfigBoolean fadeEnabled = new ConfigBoolean("player_head_hud.fade_enabled", PlayerHeadConfig.isFadeEnabled(), "Enable distance fade for the overlay.");
    private final ConfigBoolean hideAvatarBeyond128 = new ConfigBoolean("player_head_hud.hide_avatar_beyond_128", PlayerHeadConfig.hideAvatarBeyond128(), "Hide the full overlay beyond 128 blocks.");
    private final ConfigDouble minFadeAlpha = ConfigFactory.ofDouble("player_head_hud.min_fade_alpha", PlayerHeadConfig.getMinFadeAlpha(), 0.0D, 1.0D, true, "Lowest alpha used when fade is enabled.");
    private final ConfigDouble minHoverRadius = ConfigFactory.ofDouble("player_head_hud.min_hover_radius", PlayerHeadConfig.getMinHoverRadius(), 0.05D, 5.0D, true, "Minimum hover detection radius for the avatar.");
    private final ConfigInteger distanceTextMaxDistance = ConfigFactory.ofInteger("player_head_hud.distance_text_max_distance", PlayerHeadConfig.getDistanceTextMaxDistance(), 0, 256, "Maximum distance for showing the distance text.");
    private final ConfigEnum<PlayerHeadMiniMapNameMode> miniMapNameMode = ConfigFactory.ofEnum("player_head_hud.minimap_player_name_mode", PlayerHeadConfig.getMiniMapNameMode(), "How player names are shown under minimap avatars.");
    private final ConfigHotkey miniMapNameToggleKey = ConfigFactory.ofHotkey("player_head_hud.minimap_name_toggle_key", PlayerHeadConfig.getMiniMapNameToggleKey(), "Cycle the minimap player-name display mode.");
    private final ConfigHotkey overlayToggleKey = ConfigFactory.ofHotkey("player_head_hud.overlay_toggle_key", PlayerHeadConfig.getOverlayToggleKey(), "Toggle between the player-head overlay and vanilla player names.");

    /**
     * Only options in this list get a change callback. It must stay declared after the option
     * fields: Java runs field initializers in textual order, so an earlier position would see
     * nulls and List.of would throw.
     */
    private final List<ConfigBase<?>> values = List.of(
            autoShowDistance,
            minAvatarSize,
            maxAvatarSize,
            useRealSkin,
            usePlayerHeadOverlay,
            fadeEnabled,
            hideAvatarBeyond128,
            minFadeAlpha,
            minHoverRadius,
            distanceTextMaxDistance,
            miniMapNameMode
    );

    /**
     * Hotkeys get no change callback, so editing them never sets dirty; save instead compares
     * their keybind strings with PlayerHeadConfig through haveHotkeysChanged.
     */
    private final List<ConfigHotkey> hotkeys = List.of(
            miniMapNameToggleKey,
            overlayToggleKey
    );

    /**
     * Two screen tabs: generic holds the value options and hotkey holds the two keybinds.
     */
    private final List<ConfigTab> configTabs = List.of(
            new ConfigTab("generic", values),
            new ConfigTab("hotkey", hotkeys)
    );

    /**
     * True while syncFromRuntime writes into the options, so the callbacks it fires are ignored
     * instead of looping back into applyRuntimeFromOptions.
     */
    private boolean syncing;
    /**
     * Set by a value edit and cleared after load or a save; it decides whether save touches
     * PlayerHeadConfig at all.
     */
    private boolean dirty;

    /**
     * Callbacks are attached before the first sync, and that sync runs with syncing set, so
     * filling the options from PlayerHeadConfig does not mark anything dirty.
     */
    private PlayerHeadManyLibConfig() {
        this.values.forEach(config -> config.setValueChangeCallback(ignored -> onConfigValueChanged()));
        syncFromRuntime();
    }

    public static void register() {
        ConfigManager.getInstance().registerConfig("player_head_hud", INSTANCE);
    }

    @Override
    public void load() {
        // Reloads PlayerHeadConfig first, then copies its values into the options; dirty is
        // cleared because the options now match what was loaded.
        PlayerHeadConfig.load();
        syncFromRuntime();
        this.dirty = false;
    }

    @Override
    public void save() {
        // After the write, the options are refreshed from PlayerHeadConfig so they show whatever
        // it holds after its setters ran.
        if (this.dirty || haveHotkeysChanged()) {
            applyRuntimeFromOptions();
            PlayerHeadConfig.saveNow();
            syncFromRuntime();
            this.dirty = false;
        }
    }

    public List<ConfigTab> getConfigTabs() {
        return this.configTabs;
    }

    public List<ConfigBase<?>> getValues() {
        return this.values;
    }

    public List<ConfigHotkey> getHotkeys() {
        return this.hotkeys;
    }

    public String getName() {
        return "Player Head Hud";
    }

    public String getMenuComment() {
        return StringUtils.getTranslatedOrFallback("config.menu.comment.player_head_hud", "Adjust Player Head Hud settings.");
    }

    /**
     * Reloads before building the screen, so the screen opens with freshly loaded values and any
     * unsaved option edits are overwritten.
     */
    public GuiScreen getConfigScreen(GuiScreen parentScreen) {
        load();
        return new DefaultConfigScreen(parentScreen, this);
    }

    /**
     * Every value edit copies all options into PlayerHeadConfig at once and then reads them back,
     * so the options reflect what PlayerHeadConfig kept after its setters; dirty then lets save
     * persist it.
     */
    private void onConfigValueChanged() {
        if (this.syncing) {
            return;
        }
        applyRuntimeFromOptions();
        syncFromRuntime();
        this.dirty = true;
    }

    /**
     * Hotkeys are stored in PlayerHeadConfig as their keybind strings, the same form
     * syncFromRuntime feeds back through setValueFromString.
     */
    private void applyRuntimeFromOptions() {
        PlayerHeadConfig.setAutoShowDistance(this.autoShowDistance.getIntegerValue());
        PlayerHeadConfig.setMinAvatarSize(this.minAvatarSize.getIntegerValue());
        PlayerHeadConfig.setMaxAvatarSize(this.maxAvatarSize.getIntegerValue());
        PlayerHeadConfig.setUseRealSkin(this.useRealSkin.getBooleanValue());
        PlayerHeadConfig.setUsePlayerHeadOverlay(this.usePlayerHeadOverlay.getBooleanValue());
        PlayerHeadConfig.setFadeEnabled(this.fadeEnabled.getBooleanValue());
        PlayerHeadConfig.setHideAvatarBeyond128(this.hideAvatarBeyond128.getBooleanValue());
        PlayerHeadConfig.setMinFadeAlpha(this.minFadeAlpha.getDoubleValue());
        PlayerHeadConfig.setMinHoverRadius(this.minHoverRadius.getDoubleValue());
        PlayerHeadConfig.setDistanceTextMaxDistance(this.distanceTextMaxDistance.getIntegerValue());
        PlayerHeadConfig.setMiniMapNameMode(this.miniMapNameMode.getEnumValue());
        PlayerHeadConfig.setMiniMapNameToggleKey(this.miniMapNameToggleKey.getKeybind().getStringValue());
        PlayerHeadConfig.setOverlayToggleKey(this.overlayToggleKey.getKeybind().getStringValue());
    }

    private void syncFromRuntime() {
        // The finally block resets syncing even if a setter throws; otherwise every later change
        // callback would return early and edits would stop reaching PlayerHeadConfig.
        this.syncing = true;
        try {
            this.autoShowDistance.setIntegerValue(PlayerHeadConfig.getAutoShowDistance());
            this.minAvatarSize.setIntegerValue(PlayerHeadConfig.getMinAvatarSize());
            this.maxAvatarSize.setIntegerValue(PlayerHeadConfig.getMaxAvatarSize());
            this.useRealSkin.setBooleanValue(PlayerHeadConfig.useRealSkin());
            this.usePlayerHeadOverlay.setBooleanValue(PlayerHeadConfig.usePlayerHeadOverlay());
            this.fadeEnabled.setBooleanValue(PlayerHeadConfig.isFadeEnabled());
            this.hideAvatarBeyond128.setBooleanValue(PlayerHeadConfig.hideAvatarBeyond128());
            this.minFadeAlpha.setDoubleValue(PlayerHeadConfig.getMinFadeAlpha());
            this.minHoverRadius.setDoubleValue(PlayerHeadConfig.getMinHoverRadius());
            this.distanceTextMaxDistance.setIntegerValue(PlayerHeadConfig.getDistanceTextMaxDistance());
            this.miniMapNameMode.setEnumValue(PlayerHeadConfig.getMiniMapNameMode());
            this.miniMapNameToggleKey.getKeybind().setValueFromString(PlayerHeadConfig.getMiniMapNameToggleKey());
            this.overlayToggleKey.getKeybind().setValueFromString(PlayerHeadConfig.getOverlayToggleKey());
        } finally {
            this.syncing = false;
        }
    }

    /**
     * True when either keybind string in the options differs from the one PlayerHeadConfig holds,
     * for example after a key is rebound in the hotkey tab.
     */
    private boolean haveHotkeysChanged() {
        return !PlayerHeadConfig.getMiniMapNameToggleKey().equals(this.miniMapNameToggleKey.getKeybind().getStringValue())
                || !PlayerHeadConfig.getOverlayToggleKey().equals(this.overlayToggleKey.getKeybind().getStringValue());
    }
}
