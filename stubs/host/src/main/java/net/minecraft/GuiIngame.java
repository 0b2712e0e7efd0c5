/*
 * Stand-in for MITE's in-game HUD, which holds the chat.
 */
package net.minecraft;

public class GuiIngame {
    private final GuiNewChat persistantChatGUI = new GuiNewChat();

    public GuiNewChat getChatGUI() {
        return this.persistantChatGUI;
    }
}
