/*
 * Mod entry point that, on initialization, loads the config, registers the mod's resource-pack
 * domain, then tries to hook an optional ManyLib integration. That integration is reached only
 * through reflection. A missing ManyLib config class is skipped silently, and any other failure is
 * printed while the mod keeps loading.
 */
package com.github.alrevan.player_head_hud;

import net.fabricmc.api.ModInitializer;
import net.xiaoyu233.fml.ModResourceManager;

public class PlayerHead implements ModInitializer {
    public static final String MOD_ID = "player_head_hud";

    @Override
    public void onInitialize() {
        PlayerHeadConfig.load();
        ModResourceManager.addResourcePackDomain(MOD_ID);
        player_head$registerManyLibCompat();
    }

    private void player_head$registerManyLibCompat() {
        try {
            Class.forName("fi.dy.masa.malilib.config.ConfigManager");
            Class<?> bootstrapClass = Class.forName("com.github.alrevan.player_head_hud.compat.PlayerHeadManyLibBootstrap");
            bootstrapClass.getMethod("register").invoke(null);
        } catch (ClassNotFoundException ignored) {
            // ManyLib is optional.
        } catch (Throwable throwable) {
            // Compatibility failures are logged; the mod itself continues loading.
            System.err.println("[Player Head Hud] Failed to register ManyLib compatibility.");
            throwable.printStackTrace();
        }
    }
}
