/*
 * Stand-in for MITE's FontRenderer: every character is 6 pixels wide, and each string drawn is kept
 * with its colour as "text #AARRGGBB".
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    public int FONT_HEIGHT = 9;
    public final List<String> drawnStrings = new ArrayList<>();

    public int getStringWidth(String text) {
        return text.length() * 6;
    }

    public int drawString(String text, int x, int y, int color) {
        this.drawnStrings.add(String.format("%s #%08X", text, color));
        return x + getStringWidth(text);
    }

    public int drawStringWithShadow(String text, int x, int y, int color) {
        return drawString(text, x, y, color);
    }
}
