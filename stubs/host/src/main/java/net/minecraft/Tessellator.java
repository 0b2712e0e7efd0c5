/*
 * Stand-in for MITE's Tessellator: it draws its quads with GL11 and keeps each one as it reached the
 * eye, its corners carried through the modelview matrix, with its colour and whether texturing was on.
 */
package net.minecraft;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Tessellator {
    public static final Tessellator instance = new Tessellator();
    public final List<Quad> drawnQuads = new ArrayList<>();
    private final List<double[]> vertices = new ArrayList<>();
    private final FloatBuffer modelview = BufferUtils.createFloatBuffer(16);
    private float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public record Quad(float[] color, boolean textured, double[][] corners) {
    }

    public void startDrawingQuads() {
        this.vertices.clear();
    }

    public void setColorRGBA_F(float red, float green, float blue, float alpha) {
        this.color = new float[] {red, green, blue, alpha};
    }

    public void addVertexWithUV(double x, double y, double z, double u, double v) {
        this.vertices.add(new double[] {x, y, z, u, v});
    }

    public void addVertex(double x, double y, double z) {
        addVertexWithUV(x, y, z, 0.0D, 0.0D);
    }

    /**
     * Unlike Minecraft's Tessellator, draw neither throws when drawing was not started nor clears
     * the vertices afterwards.
     */
    public void draw() {
        boolean textured = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, this.modelview);
        GL11.glBegin(GL11.GL_QUADS);
        // Every vertex takes the colour last set before draw, whereas Minecraft's Tessellator
        // stores the current colour with each vertex.
        GL11.glColor4f(this.color[0], this.color[1], this.color[2], this.color[3]);
        for (double[] vertex : this.vertices) {
            GL11.glTexCoord2d(vertex[3], vertex[4]);
            GL11.glVertex3d(vertex[0], vertex[1], vertex[2]);
        }
        GL11.glEnd();

        for (int first = 0; first + 4 <= this.vertices.size(); first += 4) {
            double[][] corners = new double[4][3];
            for (int corner = 0; corner < 4; corner++) {
                double[] vertex = this.vertices.get(first + corner);
                for (int axis = 0; axis < 3; axis++) {
                    corners[corner][axis] = this.modelview.get(axis) * vertex[0] + this.modelview.get(4 + axis) * vertex[1]
                            + this.modelview.get(8 + axis) * vertex[2] + this.modelview.get(12 + axis);
                }
            }
            this.drawnQuads.add(new Quad(this.color, textured, corners));
        }
    }
}
