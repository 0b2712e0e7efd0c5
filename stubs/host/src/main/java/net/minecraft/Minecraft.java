/*
 * Stand-in for MITE's Minecraft client. startGame opens the LWJGL display and keyboard as the game
 * does, then lets the loader call the mods' entrypoints and ManyLib finish its start; runTick reads the
 * keys held in the display window, then, with no screen open, the key presses the host's input gave since
 * the last tick (a screen takes them otherwise).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.malilib.event.InitializationHandler;

import net.xiaoyu233.fml.FishModLoader;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    private static Minecraft theMinecraft;
    public GameSettings gameSettings;
    public AbstractClientPlayer thePlayer;
    public World theWorld;
    public GuiScreen currentScreen;
    public GuiIngame ingameGUI;
    public EntityLivingBase pointedEntityLiving;
    public RaycastCollision objectMouseOver;
    public FontRenderer fontRenderer;
    private TextureManager renderEngine;
    private final List<Integer> pressedKeys = new ArrayList<>();

    public Minecraft() {
        theMinecraft = this;
    }

    public static Minecraft getMinecraft() {
        return theMinecraft;
    }

    public static boolean isGuiEnabled() {
        return theMinecraft == null || !theMinecraft.gameSettings.hideGUI;
    }

    public void startGame() throws Exception {
        Display.setDisplayMode(new DisplayMode(854, 480));
        Display.setTitle("Minecraft");
        Display.create();
        Keyboard.create();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        this.gameSettings = new GameSettings();
        this.renderEngine = new TextureManager();
        this.fontRenderer = new FontRenderer();
        this.ingameGUI = new GuiIngame();
        RenderManager.instance.options = this.gameSettings;
        RenderManager.instance.fontRenderer = this.fontRenderer;
        FishModLoader.initializeMods();
        InitializationHandler.getInstance().onGameInitDone();
    }

    public TextureManager getTextureManager() {
        return this.renderEngine;
    }

    public void displayGuiScreen(GuiScreen screen) {
        if (this.currentScreen != null) {
            this.currentScreen.onGuiClosed();
        }
        this.currentScreen = screen;
    }

    /**
     * The host's input: a key went down since the last tick.
     */
    public void pressKey(int keyCode) {
        this.pressedKeys.add(keyCode);
    }

    public void runTick() {
        Display.processMessages();
        if (this.currentScreen == null) {
            for (int keyCode : this.pressedKeys) {
                KeyBinding.onTick(keyCode);
            }
        }
        this.pressedKeys.clear();
    }
}
