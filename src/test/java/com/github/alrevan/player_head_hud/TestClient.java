package com.github.alrevan.player_head_hud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.Minecraft;
import net.minecraft.RenderManager;
import net.minecraft.ResourceLocation;
import net.minecraft.Tessellator;
import net.minecraft.World;

/**
 * Starts the client stand-in once per test JVM (surefire forks one per test class) in a folder with no
 * settings yet, so the loader applies the mixins and calls the mod's entrypoint as in the game.
 */
final class TestClient {
    static final Path CONFIG = Path.of("config", "player_head_hud.properties");
    static Minecraft minecraft;

    private TestClient() {
    }

    /**
     * Later calls return the same client, so only the first clears the settings and builds the
     * world; later tests see whatever state earlier ones left.
     */
    static Minecraft start() throws Exception {
        if (minecraft == null) {
            if (Files.exists(CONFIG)) {
                try (Stream<Path> paths = Files.walk(CONFIG)) {
                    // Reverse order deletes a folder's contents before the folder itself; on a
                    // plain file the walk yields just that file.
                    for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(path);
                    }
                }
            }
            minecraft = new Minecraft();
            minecraft.startGame();
            minecraft.theWorld = new World();
            // addPlayer reads minecraft.theWorld, so the world has to be set first.
            minecraft.thePlayer = addPlayer("Steve", 0.0D, 64.0D, 0.0D);
            minecraft.runTick();
        }
        return minecraft;
    }

    static AbstractClientPlayer addPlayer(String name, double x, double y, double z) {
        AbstractClientPlayer player = new AbstractClientPlayer(minecraft.theWorld, name);
        player.setPosition(x, y, z);
        minecraft.theWorld.playerEntities.add(player);
        return player;
    }

    /**
     * Counts only while no screen is open: runTick drops queued presses otherwise.
     */
    static void press(int keyCode) {
        minecraft.pressKey(keyCode);
        minecraft.runTick();
    }

    static String lastChatLine() {
        List<String> lines = minecraft.ingameGUI.getChatGUI().chatLines;
        // Throws IndexOutOfBoundsException while the chat is still empty.
        return lines.get(lines.size() - 1);
    }

    static String config() throws IOException {
        return Files.readString(CONFIG, StandardCharsets.UTF_8);
    }

    /**
     * Writes the settings file and loads it, as a start with that file would.
     */
    static void loadConfig(String content) throws IOException {
        Files.writeString(CONFIG, content, StandardCharsets.UTF_8);
        PlayerHeadConfig.load();
        minecraft.runTick();
    }

    /**
     * Draws one player as the game's render pass does, seen from the local player.
     */
    static Drawn render(AbstractClientPlayer player) {
        // Cleared first so that Drawn holds only what this one render drew.
        Tessellator.instance.drawnQuads.clear();
        minecraft.fontRenderer.drawnStrings.clear();
        minecraft.getTextureManager().boundTextures.clear();
        RenderManager.instance.cacheActiveRenderInfo(minecraft.thePlayer);
        RenderManager.instance.renderEntity(player);
        // Copied because the next render clears these same lists.
        return new Drawn(new ArrayList<>(minecraft.getTextureManager().boundTextures),
                new ArrayList<>(Tessellator.instance.drawnQuads), new ArrayList<>(minecraft.fontRenderer.drawnStrings));
    }

    record Drawn(List<ResourceLocation> textures, List<Tessellator.Quad> quads, List<String> strings) {
        Tessellator.Quad head() {
            // Takes the first textured quad as the head, and throws NoSuchElementException if none
            // was drawn.
            return this.quads.stream().filter(Tessellator.Quad::textured).findFirst().orElseThrow();
        }

        /**
         * The head's size in the mod's avatar pixels: the quad is 16 units wide at a scale of
         * pixels * distance / 2880.
         */
        long avatarPixels(double distance) {
            double[][] corners = head().corners();
            // Length of the edge from corner 0 to corner 1, in three dimensions.
            double width = Math.hypot(Math.hypot(corners[0][0] - corners[1][0], corners[0][1] - corners[1][1]), corners[0][2] - corners[1][2]);
            // Width is pixels * distance / 180, so 32 pixels at distance 9 gives 1.6, and 1.6 *
            // 180 / 9 = 32. Distances under 1 count as 1.
            return Math.round(width * 180.0D / Math.max(distance, 1.0D));
        }
    }
}
