/*
 * Hooks the end of every client tick so the player-head controller runs its per-tick logic once
 * the vanilla tick work is finished.
 */
package com.github.alrevan.player_head_hud.mixin.client;

import com.github.alrevan.player_head_hud.PlayerHeadClientController;

import net.minecraft.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftHotkeyMixin {
    /**
     * Injecting at TAIL means the controller sees state already updated by the current tick.
     */
    @Inject(method = "runTick", at = @At("TAIL"))
    private void player_head$handleFallbackHotkey(CallbackInfo ci) {
        PlayerHeadClientController.onClientTick();
    }
}
