package com.github.alrevan.player_head_hud.mixin.client.compat;

import com.github.alrevan.player_head_hud.compat.PlayerHeadMapWriterCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets MapWriter by name, so the mod still loads when MapWriter is absent.
 */
@Pseudo
@Mixin(targets = "mapwriter.map.MapRenderer")
public abstract class MapWriterMapRendererMixin {
    /**
     * Runs right after the icon pass draws the entities, while the matrix is translated to the map
     * centre and turned with a rotating map, which the compat's counter-rotation and circle test
     * assume.
     */
    @Inject(method = "drawIcons", at = @At(value = "INVOKE", target = "Lmapwriter/map/MapRenderer;drawEntities()V", shift = At.Shift.AFTER))
    private void player_head$renderNearbyPlayerHeads(CallbackInfo ci) {
        // At runtime this is the MapRenderer being drawn, so the compat receives the live
        // renderer.
        PlayerHeadMapWriterCompat.renderNearbyPlayerHeads(this);
    }
}
