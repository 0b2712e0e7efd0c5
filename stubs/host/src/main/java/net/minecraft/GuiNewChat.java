/*
 * Stand-in for MITE's chat: it keeps the lines it was given.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class GuiNewChat {
    public final List<String> chatLines = new ArrayList<>();

    public void printChatMessage(String message) {
        this.chatLines.add(message);
    }
}
