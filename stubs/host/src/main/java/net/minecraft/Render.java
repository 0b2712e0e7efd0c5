/*
 * Stand-in for MITE's Render, the base of the entity renderers.
 */
package net.minecraft;

public abstract class Render {
    protected RenderManager renderManager;

    public FontRenderer getFontRendererFromRenderManager() {
        return this.renderManager.fontRenderer;
    }
}
