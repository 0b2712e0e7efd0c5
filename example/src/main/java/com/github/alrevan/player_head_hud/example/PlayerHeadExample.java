/*
 * Runs a scripted client session with the mod from the command line and prints what gets drawn.
 * main builds a world around the local player, sorts the arguments into team members, extra
 * players and key names, and ticks twice. It then prints each other player's head texture, width,
 * alpha and text. After every key press it prints and clears the chat and draws again, and it ends
 * with a MapWriter map whose head offsets it prints. clearDrawn empties the shared lists of
 * recorded quads, strings and bound textures before each readout, so each readout covers one
 * entity or one map.
 */
package com.github.alrevan.player_head_hud.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.github.alrevan.team.system.TeamServer;

import mapwriter.Mw;
import mapwriter.map.MapRenderer;
import mapwriter.map.MapView;
import mapwriter.map.mapmode.MapMode;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.EntityPlayer;
import net.minecraft.Minecraft;
import net.minecraft.RenderManager;
import net.minecraft.Tessellator;
import net.minecraft.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Does the host's part for a short run of the mod. Arguments: other players as Name@x,y,z (the local
 * player Steve stands at 0,64,0 looking along +Z), keys to press by name (F7, F4), and, with the Team
 * stand-in, team=Name,Name for the members of Steve's team.
 */
public final class PlayerHeadExample {
    private PlayerHeadExample() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft();
        minecraft.startGame();
        minecraft.theWorld = new World();
        // addPlayer also puts the local player in the world's player list, so drawPlayers has to
        // skip it explicitly.
        minecraft.thePlayer = addPlayer(minecraft.theWorld, "Steve", 0.0D, 64.0D, 0.0D);

        List<String> keys = new ArrayList<>();
        for (String argument : args) {
            // team=Alex,Bob puts Alex, Bob and Steve on one team named example; Steve is appended
            // so the local player shares that team.
            if (argument.startsWith("team=")) {
                List<String> members = new ArrayList<>(List.of(argument.substring("team=".length()).split(",")));
                members.add("Steve");
                TeamServer.setTeam("example", members);
            } else if (argument.contains("@")) {
                String[] position = argument.substring(argument.indexOf('@') + 1).split(",");
                addPlayer(minecraft.theWorld, argument.substring(0, argument.indexOf('@')),
                        Double.parseDouble(position[0]), Double.parseDouble(position[1]), Double.parseDouble(position[2]));
            } else {
                // Any other argument is a key name such as F7, resolved with Keyboard.getKeyIndex
                // only when it is pressed.
                keys.add(argument);
            }
        }

        // The Team mod's answer to the first tick's query is read on the next tick.
        minecraft.runTick();
        minecraft.runTick();
        drawPlayers(minecraft);
        for (String key : keys) {
            System.out.println("> press " + key);
            // One tick follows each press, and in that tick the mod handles the key and may post a
            // chat line naming the new mode.
            minecraft.pressKey(Keyboard.getKeyIndex(key));
            minecraft.runTick();
            minecraft.ingameGUI.getChatGUI().chatLines.forEach(line -> System.out.println("chat: " + line));
            // Clearing keeps this press's chat lines from being printed again after the next
            // press.
            minecraft.ingameGUI.getChatGUI().chatLines.clear();
            drawPlayers(minecraft);
        }
        // The minimap is drawn once, after all presses, so it reflects the final name mode.
        drawMinimap(minecraft);
    }

    /**
     * Creates a player, places it and registers it in the world's player list, which drawPlayers
     * iterates.
     */
    private static AbstractClientPlayer addPlayer(World world, String name, double x, double y, double z) {
        AbstractClientPlayer player = new AbstractClientPlayer(world, name);
        player.setPosition(x, y, z);
        world.playerEntities.add(player);
        return player;
    }

    private static void drawPlayers(Minecraft minecraft) {
        // Records the local player as the viewpoint before any entity is rendered.
        RenderManager.instance.cacheActiveRenderInfo(minecraft.thePlayer);
        for (EntityPlayer player : minecraft.theWorld.playerEntities) {
            if (player == minecraft.thePlayer) {
                continue;
            }
            // Clearing per player makes the recorded quads, strings and textures belong to this
            // player alone.
            clearDrawn(minecraft);
            RenderManager.instance.renderEntity(player);
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%s at %.1f blocks:",
                    player.getEntityName(), Math.sqrt(player.getDistanceSqToEntity(minecraft.thePlayer))));
            // The first textured quad is read as the head; when none was drawn, as with the
            // overlay off, head is null and the head part of the line is left out.
            Tessellator.Quad head = Tessellator.instance.drawnQuads.stream().filter(Tessellator.Quad::textured).findFirst().orElse(null);
            if (head != null) {
                // The width is the distance between the first two corners, e.g. corners at 0,0,0
                // and 0.3,0,0 give 0.300 blocks.
                double width = Math.sqrt(squaredDistance(head.corners()[0], head.corners()[1]));
                // The first bound texture is printed as the head's skin, and index 3 of the quad
                // colour as its alpha.
                line.append(String.format(Locale.ROOT, " head %s, %.3f blocks wide, alpha %.2f;",
                        minecraft.getTextureManager().boundTextures.get(0), width, head.color()[3]));
            }
            // Lists every string drawn for this player, such as the name and distance lines, or
            // prints no text when there were none.
            line.append(minecraft.fontRenderer.drawnStrings.isEmpty() ? " no text" : " text " + minecraft.fontRenderer.drawnStrings);
            System.out.println(line);
        }
    }

    private static void drawMinimap(Minecraft minecraft) {
        Mw mw = new Mw();
        // xTranslation and yTranslation, 380 and 60 here, are subtracted below as the map centre.
        MapMode mapMode = new MapMode(380, 60, 100, 100, true, false);
        clearDrawn(minecraft);
        // Resetting the matrix keeps transforms from earlier draws out of the corner positions
        // read back.
        GL11.glLoadIdentity();
        // The view is centred on the local player at scale 2.0 in dimension 0; the map test shows
        // that a view of another dimension draws no heads.
        new MapRenderer(mw, mapMode, new MapView(0, minecraft.thePlayer.posX, minecraft.thePlayer.posZ, 2.0D)).draw();
        List<Tessellator.Quad> heads = Tessellator.instance.drawnQuads.stream().filter(Tessellator.Quad::textured).toList();
        // Each head is two quads, the face and the hat.
        for (int index = 0; index < heads.size(); index += 2) {
            // The centre is the midpoint of opposite corners 0 and 2 of the face quad; a face from
            // 400,55 to 408,63 gives 404,59 and prints +24, -1.
            double[][] corners = heads.get(index).corners();
            System.out.printf(Locale.ROOT, "minimap head at %+.0f, %+.0f from the map centre%n",
                    (corners[0][0] + corners[2][0]) / 2.0D - mapMode.xTranslation, (corners[0][1] + corners[2][1]) / 2.0D - mapMode.yTranslation);
        }
        // These are the names drawn beside the heads; the list is empty when the name mode hides
        // them.
        System.out.println("minimap text " + minecraft.fontRenderer.drawnStrings);
    }

    /**
     * Every draw appends to these three lists, so they must be emptied before each readout.
     */
    private static void clearDrawn(Minecraft minecraft) {
        Tessellator.instance.drawnQuads.clear();
        minecraft.fontRenderer.drawnStrings.clear();
        minecraft.getTextureManager().boundTextures.clear();
    }

    /**
     * Squared Euclidean distance of two 3D points, e.g. 0,0,0 and 3,4,0 give 25; the caller takes
     * the root.
     */
    private static double squaredDistance(double[] first, double[] second) {
        double dx = first[0] - second[0];
        double dy = first[1] - second[1];
        double dz = first[2] - second[2];
        return dx * dx + dy * dy + dz * dz;
    }
}
