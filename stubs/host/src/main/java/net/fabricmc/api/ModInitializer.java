/*
 * Stand-in for the loader's ModInitializer (FishModLoader, Fabric-like): the "main" entrypoint a mod
 * names in its fml.mod.json.
 */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
