/*
 * Stand-in for MITE's TextureManager. The stand-in ships no art, so each texture is a blank white
 * placeholder made on first use; the textures asked for are kept in order.
 */
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureManager {
    public final List<ResourceLocation> boundTextures = new ArrayList<>();
    private final Map<ResourceLocation, Integer> textureIds = new HashMap<>();

    public void bindTexture(ResourceLocation location) {
        this.boundTextures.add(location);
        Integer textureId = this.textureIds.get(location);
        if (textureId == null) {
            textureId = GL11.glGenTextures();
            this.textureIds.put(location, textureId);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
            ByteBuffer pixels = BufferUtils.createByteBuffer(64 * 32 * 4);
            while (pixels.hasRemaining()) {
                pixels.put((byte) 0xFF);
            }
            pixels.flip();
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 64, 32, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
    }
}
