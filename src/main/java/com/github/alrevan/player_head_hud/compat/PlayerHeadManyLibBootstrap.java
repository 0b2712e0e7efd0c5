/*
 * Registers a malilib initialization handler at most once; when malilib runs that handler's
 * registerModHandlers step, it registers the mod's config.
 */
package com.github.alrevan.player_head_hud.compat;

import fi.dy.masa.malilib.event.InitializationHandler;
import fi.dy.masa.malilib.interfaces.IInitializationHandler;

public final class PlayerHeadManyLibBootstrap {
    private static boolean registered;

    private PlayerHeadManyLibBootstrap() {
    }

    /**
     * The registered flag turns repeat calls into no-ops, so only one InitHandler is ever added.
     */
    public static void register() {
        if (registered) {
            return;
        }

        InitializationHandler.getInstance().registerInitializationHandler(new InitHandler());
        registered = true;
    }

    private static class InitHandler implements IInitializationHandler {
        @Override
        public void registerModHandlers() {
            PlayerHeadManyLibConfig.register();
        }
    }
}
