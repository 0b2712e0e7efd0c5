/*
 * Stand-in for MITE's GuiScreen: a screen is told when the client closes it.
 */
package net.minecraft;

public class GuiScreen {
    public void onGuiClosed() {
    }
}
