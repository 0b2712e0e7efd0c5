/*
 * Holds the HUD settings as static fields, loads them from a UTF-8 properties file in the working
 * directory's config folder, and writes them back with an explanatory comment block above each
 * key. load creates the file from defaults when it is absent, parses each key with its own
 * fallback and bounds, then normalize enforces the one cross-field rule that the max avatar size
 * is never below the min. Setters apply the same bounds but only change memory, so saveNow is what
 * persists them. Hotkeys are kept as upper-case names and turned into LWJGL key codes on every
 * getter call, with mouse buttons mapped to negative codes.
 */
package com.github.alrevan.player_head_hud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.lwjgl.input.Keyboard;

/**
 * All state is static and the constructor is private, so every caller reads and writes one shared
 * set of values.
 */
public final class PlayerHeadConfig {
    private static final String CONFIG_FILE_NAME = "player_head_hud.properties";
    /**
     * The path is relative, so it resolves against the process working directory; save creates the
     * config folder when it does not exist.
     */
    private static final String CONFIG_PATH = "config/" + CONFIG_FILE_NAME;
    private static final int DEFAULT_AUTO_SHOW_DISTANCE = 20;
    private static final int DEFAULT_MIN_AVATAR_SIZE = 5;
    private static final int DEFAULT_MAX_AVATAR_SIZE = 10;
    private static final boolean DEFAULT_USE_REAL_SKIN = true;
    private static final boolean DEFAULT_USE_PLAYER_HEAD_OVERLAY = true;
    private static final boolean DEFAULT_FADE_ENABLED = true;
    private static final boolean DEFAULT_HIDE_AVATAR_BEYOND_128 = false;
    private static final double DEFAULT_MIN_FADE_ALPHA = 0.35D;
    private static final double DEFAULT_MIN_HOVER_RADIUS = 0.25D;
    private static final int DEFAULT_DISTANCE_TEXT_MAX_DISTANCE = 64;
    private static final PlayerHeadMiniMapNameMode DEFAULT_MINIMAP_NAME_MODE = PlayerHeadMiniMapNameMode.HOLD_ALT;
    private static final String DEFAULT_MINIMAP_NAME_TOGGLE_KEY = "F4";
    private static final String DEFAULT_OVERLAY_TOGGLE_KEY = "F7";
    /**
     * These fixed distances are exposed only through getters and are neither written to nor read
     * from the file.
     */
    private static final double DISTANCE_FOR_MIN_SIZE = 64.0D;
    private static final double AVATAR_RENDER_DISTANCE_LIMIT = 128.0D;

    /**
     * Live values start at the defaults, so the getters return usable data even before load has
     * run.
     */
    private static int autoShowDistance = DEFAULT_AUTO_SHOW_DISTANCE;
    private static int minAvatarSize = DEFAULT_MIN_AVATAR_SIZE;
    private static int maxAvatarSize = DEFAULT_MAX_AVATAR_SIZE;
    private static boolean useRealSkin = DEFAULT_USE_REAL_SKIN;
    private static boolean usePlayerHeadOverlay = DEFAULT_USE_PLAYER_HEAD_OVERLAY;
    private static boolean fadeEnabled = DEFAULT_FADE_ENABLED;
    private static boolean hideAvatarBeyond128 = DEFAULT_HIDE_AVATAR_BEYOND_128;
    private static double minFadeAlpha = DEFAULT_MIN_FADE_ALPHA;
    private static double minHoverRadius = DEFAULT_MIN_HOVER_RADIUS;
    private static int distanceTextMaxDistance = DEFAULT_DISTANCE_TEXT_MAX_DISTANCE;
    private static PlayerHeadMiniMapNameMode miniMapNameMode = DEFAULT_MINIMAP_NAME_MODE;
    private static String miniMapNameToggleKey = DEFAULT_MINIMAP_NAME_TOGGLE_KEY;
    private static String overlayToggleKey = DEFAULT_OVERLAY_TOGGLE_KEY;

    private PlayerHeadConfig() {
    }

    /**
     * Reads the file into the fields, normalizes them, and may write the file back; a read failure
     * leaves every field at its default.
     */
    public static void load() {
        File file = new File(CONFIG_PATH);
        boolean created = false;

        // A missing file is written from defaults first, so the read below always has something to
        // parse; created then skips the rewrite check because the file already holds exactly these
        // values.
        if (!file.exists()) {
            saveDefaults(file);
            created = true;
        }

        try {
            Properties properties = loadProperties(file);
            // Each int goes through parseInt: a missing key gives null, which fails to parse and
            // yields the default, and a number below the floor is raised to it, e.g.
            // auto_show_distance=0 becomes 1 and min_avatar_size=abc becomes 5.
            autoShowDistance = parseInt(properties.getProperty("auto_show_distance"), DEFAULT_AUTO_SHOW_DISTANCE, 1);
            minAvatarSize = parseInt(properties.getProperty("min_avatar_size"), DEFAULT_MIN_AVATAR_SIZE, 1);
            maxAvatarSize = parseInt(properties.getProperty("max_avatar_size"), DEFAULT_MAX_AVATAR_SIZE, 1);
            // Boolean.parseBoolean treats only a case-insensitive true as true, so a value such as
            // yes loads as false even where the default is true; the default string applies only
            // when the key is absent.
            useRealSkin = Boolean.parseBoolean(properties.getProperty("use_real_skin", Boolean.toString(DEFAULT_USE_REAL_SKIN)));
            usePlayerHeadOverlay = Boolean.parseBoolean(properties.getProperty("use_player_head_overlay", Boolean.toString(DEFAULT_USE_PLAYER_HEAD_OVERLAY)));
            fadeEnabled = Boolean.parseBoolean(properties.getProperty("fade_enabled", Boolean.toString(DEFAULT_FADE_ENABLED)));
            hideAvatarBeyond128 = Boolean.parseBoolean(properties.getProperty("hide_avatar_beyond_128", Boolean.toString(DEFAULT_HIDE_AVATAR_BEYOND_128)));
            // Alpha is clamped into 0..1, so -0.5 loads as 0.0 and 2 loads as 1.0, while the hover
            // radius has only a 0.05 floor.
            minFadeAlpha = parseDouble(properties.getProperty("min_fade_alpha"), DEFAULT_MIN_FADE_ALPHA, 0.0D, 1.0D);
            minHoverRadius = parseDouble(properties.getProperty("min_hover_radius"), DEFAULT_MIN_HOVER_RADIUS, 0.05D);
            distanceTextMaxDistance = parseInt(properties.getProperty("distance_text_max_distance"), DEFAULT_DISTANCE_TEXT_MAX_DISTANCE, 0);
            miniMapNameMode = parseMiniMapNameMode(properties.getProperty("minimap_player_name_mode"));
            // Hotkey text is trimmed and upper-cased, so " f4 " is stored as F4, and blank text
            // falls back to the default key.
            miniMapNameToggleKey = normalizeHotkey(properties.getProperty("minimap_name_toggle_key", DEFAULT_MINIMAP_NAME_TOGGLE_KEY), DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
            overlayToggleKey = normalizeHotkey(properties.getProperty("overlay_toggle_key", DEFAULT_OVERLAY_TOGGLE_KEY), DEFAULT_OVERLAY_TOGGLE_KEY);
        } catch (IOException ignored) {
            // Every field returns to its default and the method stops before normalize and the
            // rewrite check, so the file is not written here.
            resetToDefaults();
            System.err.println("[Player Head Hud] Failed to load " + CONFIG_PATH + ", using in-memory defaults for this launch.");
            return;
        }

        // Applies the rule that per-key parsing cannot: a max avatar size below the min is raised
        // to it, e.g. min 8 with max 3 becomes 8 and 8.
        normalize();

        // A rewrite happens only for a file that existed before this call and whose freshly parsed
        // values differ from the fields.
        if (!created && shouldRewrite(file)) {
            save(file);
        }
    }

    public static int getAutoShowDistance() {
        return autoShowDistance;
    }

    public static int getMinAvatarSize() {
        return minAvatarSize;
    }

    public static int getMaxAvatarSize() {
        return maxAvatarSize;
    }

    public static boolean useRealSkin() {
        return useRealSkin;
    }

    public static boolean usePlayerHeadOverlay() {
        return usePlayerHeadOverlay;
    }

    public static boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public static boolean hideAvatarBeyond128() {
        return hideAvatarBeyond128;
    }

    public static double getMinFadeAlpha() {
        return minFadeAlpha;
    }

    public static double getMinHoverRadius() {
        return minHoverRadius;
    }

    public static int getDistanceTextMaxDistance() {
        return distanceTextMaxDistance;
    }

    public static PlayerHeadMiniMapNameMode getMiniMapNameMode() {
        return miniMapNameMode;
    }

    public static String getMiniMapNameToggleKey() {
        return miniMapNameToggleKey;
    }

    /**
     * Recomputed from the stored name on every call; parseHotkeyCode shows how names, NONE and
     * MOUSE tokens map to codes.
     */
    public static int getMiniMapNameToggleKeyCode() {
        return parseHotkeyCode(miniMapNameToggleKey, DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
    }

    public static String getOverlayToggleKey() {
        return overlayToggleKey;
    }

    public static int getOverlayToggleKeyCode() {
        return parseHotkeyCode(overlayToggleKey, DEFAULT_OVERLAY_TOGGLE_KEY);
    }

    public static double getDistanceForMinSize() {
        return DISTANCE_FOR_MIN_SIZE;
    }

    public static double getAvatarRenderDistanceLimit() {
        return AVATAR_RENDER_DISTANCE_LIMIT;
    }

    /**
     * Setters change only memory; this call persists them by overwriting the whole file.
     */
    public static void saveNow() {
        save(new File(CONFIG_PATH));
    }

    public static void setAutoShowDistance(int value) {
        autoShowDistance = Math.max(value, 1);
    }

    /**
     * Keeps min <= max by pushing max up: with max 10, setMinAvatarSize(12) leaves both at 12.
     */
    public static void setMinAvatarSize(int value) {
        minAvatarSize = Math.max(value, 1);
        if (maxAvatarSize < minAvatarSize) {
            maxAvatarSize = minAvatarSize;
        }
    }

    /**
     * A requested max below the current min is raised back to the min, e.g. with min 5,
     * setMaxAvatarSize(3) stores 5.
     */
    public static void setMaxAvatarSize(int value) {
        maxAvatarSize = Math.max(value, 1);
        if (maxAvatarSize < minAvatarSize) {
            maxAvatarSize = minAvatarSize;
        }
    }

    public static void setUseRealSkin(boolean value) {
        useRealSkin = value;
    }

    public static void setUsePlayerHeadOverlay(boolean value) {
        usePlayerHeadOverlay = value;
    }

    public static void setFadeEnabled(boolean value) {
        fadeEnabled = value;
    }

    public static void setHideAvatarBeyond128(boolean value) {
        hideAvatarBeyond128 = value;
    }

    /**
     * Round-trips through a string to reuse parseDouble's clamping, so 1.7 is stored as 1.0 and -1
     * as 0.0.
     */
    public static void setMinFadeAlpha(double value) {
        minFadeAlpha = parseDouble(Double.toString(value), DEFAULT_MIN_FADE_ALPHA, 0.0D, 1.0D);
    }

    public static void setMinHoverRadius(double value) {
        minHoverRadius = parseDouble(Double.toString(value), DEFAULT_MIN_HOVER_RADIUS, 0.05D);
    }

    public static void setDistanceTextMaxDistance(int value) {
        distanceTextMaxDistance = Math.max(value, 0);
    }

    public static void setMiniMapNameMode(PlayerHeadMiniMapNameMode value) {
        miniMapNameMode = value == null ? DEFAULT_MINIMAP_NAME_MODE : value;
    }

    public static void setMiniMapNameToggleKey(String value) {
        miniMapNameToggleKey = normalizeHotkey(value, DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
    }

    /**
     * A captured code is turned back into a name before storing, e.g. code -99 is kept as MOUSE2
     * and code 0 as NONE.
     */
    public static void setMiniMapNameToggleKeyCode(int keyCode) {
        miniMapNameToggleKey = normalizeHotkey(formatHotkey(keyCode, DEFAULT_MINIMAP_NAME_TOGGLE_KEY), DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
    }

    public static void setOverlayToggleKey(String value) {
        overlayToggleKey = normalizeHotkey(value, DEFAULT_OVERLAY_TOGGLE_KEY);
    }

    public static void setOverlayToggleKeyCode(int keyCode) {
        overlayToggleKey = normalizeHotkey(formatHotkey(keyCode, DEFAULT_OVERLAY_TOGGLE_KEY), DEFAULT_OVERLAY_TOGGLE_KEY);
    }

    /**
     * Resets memory before saving, so the new file holds defaults rather than whatever an earlier
     * load or setter left in the fields.
     */
    private static void saveDefaults(File file) {
        resetToDefaults();
        save(file);
    }

    private static void resetToDefaults() {
        autoShowDistance = DEFAULT_AUTO_SHOW_DISTANCE;
        minAvatarSize = DEFAULT_MIN_AVATAR_SIZE;
        maxAvatarSize = DEFAULT_MAX_AVATAR_SIZE;
        useRealSkin = DEFAULT_USE_REAL_SKIN;
        usePlayerHeadOverlay = DEFAULT_USE_PLAYER_HEAD_OVERLAY;
        fadeEnabled = DEFAULT_FADE_ENABLED;
        hideAvatarBeyond128 = DEFAULT_HIDE_AVATAR_BEYOND_128;
        minFadeAlpha = DEFAULT_MIN_FADE_ALPHA;
        minHoverRadius = DEFAULT_MIN_HOVER_RADIUS;
        distanceTextMaxDistance = DEFAULT_DISTANCE_TEXT_MAX_DISTANCE;
        miniMapNameMode = DEFAULT_MINIMAP_NAME_MODE;
        miniMapNameToggleKey = DEFAULT_MINIMAP_NAME_TOGGLE_KEY;
        overlayToggleKey = DEFAULT_OVERLAY_TOGGLE_KEY;
    }

    /**
     * Reapplies each field's bound after parsing; the avatar size ordering is the only rule here
     * that involves two fields.
     */
    private static void normalize() {
        autoShowDistance = Math.max(autoShowDistance, 1);
        minAvatarSize = Math.max(minAvatarSize, 1);
        maxAvatarSize = Math.max(maxAvatarSize, 1);
        if (maxAvatarSize < minAvatarSize) {
            maxAvatarSize = minAvatarSize;
        }
        minFadeAlpha = Math.max(0.0D, Math.min(minFadeAlpha, 1.0D));
        minHoverRadius = Math.max(minHoverRadius, 0.05D);
        distanceTextMaxDistance = Math.max(distanceTextMaxDistance, 0);
        miniMapNameMode = miniMapNameMode == null ? DEFAULT_MINIMAP_NAME_MODE : miniMapNameMode;
        miniMapNameToggleKey = normalizeHotkey(miniMapNameToggleKey, DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
        overlayToggleKey = normalizeHotkey(overlayToggleKey, DEFAULT_OVERLAY_TOGGLE_KEY);
    }

    /**
     * Reads the whole file as UTF-8 text and gives Properties a Reader instead of a byte stream,
     * which Properties would decode as ISO-8859-1, so non-ASCII comments and values keep their
     * characters.
     */
    private static Properties loadProperties(File file) throws IOException {
        Properties properties = new Properties();

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int read;

            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }

            String content = builder.toString();
            // Strip a leading byte order mark
            if (!content.isEmpty() && content.charAt(0) == '\uFEFF') {
                // Without this the first key would be read with U+FEFF in front of it, its lookup
                // would miss, and its default would be used without notice.
                content = content.substring(1);
            }

            properties.load(new StringReader(content));
        }

        return properties;
    }

    /**
     * Re-reads the file and returns true when any value it parses to differs from the current
     * fields; an unreadable file counts as no difference.
     */
    private static boolean shouldRewrite(File file) {
        Properties properties;
        try {
            properties = loadProperties(file);
        } catch (IOException ignored) {
            return false;
        }

        int loadedAutoShowDistance = parseInt(properties.getProperty("auto_show_distance"), DEFAULT_AUTO_SHOW_DISTANCE, 1);
        int loadedMinAvatarSize = parseInt(properties.getProperty("min_avatar_size"), DEFAULT_MIN_AVATAR_SIZE, 1);
        int loadedMaxAvatarSize = parseInt(properties.getProperty("max_avatar_size"), DEFAULT_MAX_AVATAR_SIZE, 1);
        boolean loadedUseRealSkin = Boolean.parseBoolean(properties.getProperty("use_real_skin", Boolean.toString(DEFAULT_USE_REAL_SKIN)));
        boolean loadedUsePlayerHeadOverlay = Boolean.parseBoolean(properties.getProperty("use_player_head_overlay", Boolean.toString(DEFAULT_USE_PLAYER_HEAD_OVERLAY)));
        boolean loadedFadeEnabled = Boolean.parseBoolean(properties.getProperty("fade_enabled", Boolean.toString(DEFAULT_FADE_ENABLED)));
        boolean loadedHideAvatarBeyond128 = Boolean.parseBoolean(properties.getProperty("hide_avatar_beyond_128", Boolean.toString(DEFAULT_HIDE_AVATAR_BEYOND_128)));
        double loadedMinFadeAlpha = parseDouble(properties.getProperty("min_fade_alpha"), DEFAULT_MIN_FADE_ALPHA, 0.0D, 1.0D);
        double loadedMinHoverRadius = parseDouble(properties.getProperty("min_hover_radius"), DEFAULT_MIN_HOVER_RADIUS, 0.05D);
        int loadedDistanceTextMaxDistance = parseInt(properties.getProperty("distance_text_max_distance"), DEFAULT_DISTANCE_TEXT_MAX_DISTANCE, 0);
        PlayerHeadMiniMapNameMode loadedMiniMapNameMode = parseMiniMapNameMode(properties.getProperty("minimap_player_name_mode"));
        String loadedMiniMapNameToggleKey = normalizeHotkey(properties.getProperty("minimap_name_toggle_key", DEFAULT_MINIMAP_NAME_TOGGLE_KEY), DEFAULT_MINIMAP_NAME_TOGGLE_KEY);
        String loadedOverlayToggleKey = normalizeHotkey(properties.getProperty("overlay_toggle_key", DEFAULT_OVERLAY_TOGGLE_KEY), DEFAULT_OVERLAY_TOGGLE_KEY);

        // Mirrors normalize's avatar size rule, so a file with min above max compares equal to the
        // adjusted fields instead of forcing a rewrite.
        loadedMinAvatarSize = Math.max(loadedMinAvatarSize, 1);
        loadedMaxAvatarSize = Math.max(loadedMaxAvatarSize, 1);
        if (loadedMaxAvatarSize < loadedMinAvatarSize) {
            loadedMaxAvatarSize = loadedMinAvatarSize;
        }

        // Doubles use Double.compare, under which NaN equals NaN and 0.0 differs from -0.0, unlike
        // plain !=; the hotkey fields cannot be null here because normalizeHotkey never returns
        // null, so equals cannot throw.
        return autoShowDistance != loadedAutoShowDistance
                || minAvatarSize != loadedMinAvatarSize
                || maxAvatarSize != loadedMaxAvatarSize
                || useRealSkin != loadedUseRealSkin
                || usePlayerHeadOverlay != loadedUsePlayerHeadOverlay
                || fadeEnabled != loadedFadeEnabled
                || hideAvatarBeyond128 != loadedHideAvatarBeyond128
                || Double.compare(minFadeAlpha, loadedMinFadeAlpha) != 0
                || Double.compare(minHoverRadius, loadedMinHoverRadius) != 0
                || distanceTextMaxDistance != loadedDistanceTextMaxDistance
                || miniMapNameMode != loadedMiniMapNameMode
                || !miniMapNameToggleKey.equals(loadedMiniMapNameToggleKey)
                || !overlayToggleKey.equals(loadedOverlayToggleKey);
    }

    /**
     * Creates the config folder if needed, then writes every key in a fixed order with a comment
     * block above each and a blank line between entries; the file is replaced whole each time.
     */
    private static void save(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("# Player Head Hud 客户端配置").append('\n');
        builder.append("# auto_show_distance: 自动显示名字和距离的最远距离。").append('\n');
        builder.append("# 当目标在这个距离内且中间没有遮挡时，会自动显示名字和距离，单位为格。").append('\n');
        builder.append("auto_show_distance=").append(autoShowDistance).append('\n').append('\n');
        builder.append("# min_avatar_size: 远距离时头像的最小屏幕尺寸，单位为像素。").append('\n');
        builder.append("# 当距离大于等于 64 格时，头像会缩到这个大小。").append('\n');
        builder.append("min_avatar_size=").append(minAvatarSize).append('\n').append('\n');
        builder.append("# max_avatar_size: 近距离或悬浮时头像的最大屏幕尺寸，单位为像素。").append('\n');
        builder.append("# 距离为 0 时使用这个大小，鼠标移到头像上时也会放大到这个大小。").append('\n');
        builder.append("max_avatar_size=").append(maxAvatarSize).append('\n').append('\n');
        builder.append("# use_real_skin: 是否优先使用玩家真实皮肤。").append('\n');
        builder.append("# true = 有皮肤时使用真实皮肤，false = 始终使用 Steve 头像。").append('\n');
        builder.append("use_real_skin=").append(useRealSkin).append('\n').append('\n');
        builder.append("# use_player_head_overlay: 是否使用玩家头像悬浮显示。").append('\n');
        builder.append("# true = 使用头像、名称和距离的自定义显示，false = 使用原版名称显示。").append('\n');
        builder.append("use_player_head_overlay=").append(usePlayerHeadOverlay).append('\n').append('\n');
        builder.append("# fade_enabled: 是否启用远距离虚化。").append('\n');
        builder.append("# false = 完全不虚化，true = 按 min_fade_alpha 逐渐虚化。").append('\n');
        builder.append("fade_enabled=").append(fadeEnabled).append('\n').append('\n');
        builder.append("# hide_avatar_beyond_128: 是否在超过 128 格时隐藏头像、名字和距离。").append('\n');
        builder.append("# true = 超过 128 格后不再显示，false = 不限制。").append('\n');
        builder.append("hide_avatar_beyond_128=").append(hideAvatarBeyond128).append('\n').append('\n');
        builder.append("# min_fade_alpha: 虚化开启时的最低不透明度。").append('\n');
        builder.append("# 1.0 = 完全不虚化，0.0 = 完全透明。").append('\n');
        builder.append("min_fade_alpha=").append(minFadeAlpha).append('\n').append('\n');
        builder.append("# min_hover_radius: 头像悬浮判定的最小半径。").append('\n');
        builder.append("# 数值越大，远距离时越容易触发头像悬浮放大。").append('\n');
        builder.append("min_hover_radius=").append(minHoverRadius).append('\n').append('\n');
        builder.append("# distance_text_max_distance: 显示距离文本的最远距离，单位为格。").append('\n');
        builder.append("# 超过这个距离后只显示名字，不显示距离。").append('\n');
        builder.append("distance_text_max_distance=").append(distanceTextMaxDistance).append('\n').append('\n');
        builder.append("# minimap_player_name_mode: 小地图玩家名称显示模式。").append('\n');
        builder.append("# OFF = 关闭，HOLD_ALT = 按住 Alt 显示，ALWAYS = 始终显示。").append('\n');
        // The mode is written as its enum constant name, such as HOLD_ALT.
        builder.append("minimap_player_name_mode=").append(miniMapNameMode.name()).append('\n').append('\n');
        builder.append("# minimap_name_toggle_key: 切换小地图玩家名称模式的快捷键。").append('\n');
        builder.append("# 原版控制菜单只能编辑单键，因此建议直接使用单键，例如 F4。").append('\n');
        builder.append("minimap_name_toggle_key=").append(miniMapNameToggleKey).append('\n').append('\n');
        builder.append("# overlay_toggle_key: 切换玩家头像悬浮显示与原版名称显示的快捷键。").append('\n');
        builder.append("# 原版控制菜单只能编辑单键，因此建议直接使用单键，例如 F7。").append('\n');
        builder.append("overlay_toggle_key=").append(overlayToggleKey).append('\n');

        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(builder.toString());
        } catch (IOException exception) {
            System.err.println("[Player Head Hud] Failed to save " + CONFIG_PATH + '.');
            exception.printStackTrace();
        }
    }

    /**
     * An upper bound of Double.MAX_VALUE leaves the value with no practical ceiling.
     */
    private static double parseDouble(String value, double fallback, double minimum) {
        return parseDouble(value, fallback, minimum, Double.MAX_VALUE);
    }

    private static double parseDouble(String value, double fallback, double minimum, double maximum) {
        try {
            // Any parse failure, including the NullPointerException from a missing key, returns
            // the fallback unclamped; otherwise the value is pinned into [minimum, maximum], e.g.
            // 0.01 with floor 0.05 becomes 0.05.
            return Math.max(minimum, Math.min(Double.parseDouble(value), maximum));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static int parseInt(String value, int fallback, int minimum) {
        try {
            // Integer.parseInt accepts no decimals and no value outside int range, so 20.0 or
            // 99999999999 falls back to the default.
            return Math.max(Integer.parseInt(value), minimum);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static PlayerHeadMiniMapNameMode parseMiniMapNameMode(String value) {
        return PlayerHeadMiniMapNameMode.fromString(value);
    }

    /**
     * Turns a stored hotkey name into an LWJGL key code, with 0 meaning no key and negative codes
     * standing for mouse buttons.
     */
    private static int parseHotkeyCode(String value, String fallbackHotkey) {
        if (value == null) {
            return Keyboard.getKeyIndex(fallbackHotkey);
        }

        String normalized = normalizeHotkey(value, fallbackHotkey);
        String primaryToken = normalized;
        // Only the text before the first comma counts, so F4,LCONTROL resolves as F4 and a leading
        // comma gives an empty token.
        int separator = normalized.indexOf(',');
        if (separator >= 0) {
            primaryToken = normalized.substring(0, separator).trim();
        }

        // An empty token and NONE both mean no key and give code 0.
        if (primaryToken.isEmpty() || "NONE".equals(primaryToken)) {
            return 0;
        }

        // Mouse buttons are stored as negative key codes offset by 101
        if (primaryToken.startsWith("MOUSE")) {
            try {
                // E.g. MOUSE0 gives -101 and MOUSE2 gives -99; a suffix that is not a number falls
                // back to the default key's code.
                int buttonIndex = Integer.parseInt(primaryToken.substring("MOUSE".length()));
                return buttonIndex - 101;
            } catch (NumberFormatException ignored) {
                return Keyboard.getKeyIndex(fallbackHotkey);
            }
        }

        int keyCode = Keyboard.getKeyIndex(primaryToken);
        // An unknown name, which the key lookup gives as 0, is replaced by the fallback key's
        // index.
        return keyCode > 0 ? keyCode : Keyboard.getKeyIndex(fallbackHotkey);
    }

    /**
     * Inverse of parseHotkeyCode: 0 becomes NONE, a negative code becomes MOUSE followed by code +
     * 101, and a positive code becomes its upper-cased key name.
     */
    private static String formatHotkey(int keyCode, String fallbackHotkey) {
        if (keyCode == 0) {
            return "NONE";
        }

        if (keyCode < 0) {
            // E.g. -101 becomes MOUSE0 and -99 becomes MOUSE2, which parseHotkeyCode maps back to
            // the same codes.
            return "MOUSE" + (keyCode + 101);
        }

        String keyName = Keyboard.getKeyName(keyCode);
        // A code with no known key name yields the fallback name instead of an empty string.
        if (keyName == null || keyName.trim().isEmpty()) {
            return fallbackHotkey;
        }

        return keyName.toUpperCase(Locale.ROOT);
    }

    /**
     * Never returns null or blank text, which the equals calls in shouldRewrite and the token
     * handling in parseHotkeyCode rely on.
     */
    private static String normalizeHotkey(String value, String fallbackHotkey) {
        if (value == null) {
            return fallbackHotkey;
        }

        String normalized = value.trim().toUpperCase(Locale.ROOT);
        return normalized.isEmpty() ? fallbackHotkey : normalized;
    }
}
