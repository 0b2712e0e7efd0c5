/*
 * Stand-in for MapWriter's MapRenderer. The map image is not drawn; the icon pass translates to the
 * map's centre, turns with a rotating map and draws the entity icons (none in the stand-in).
 */
package mapwriter.map;

import mapwriter.Mw;
import mapwriter.map.mapmode.MapMode;

import org.lwjgl.opengl.GL11;

public class MapRenderer {
    private final Mw mw;
    private final MapMode mapMode;
    private final MapView mapView;

    public MapRenderer(Mw mw, MapMode mapMode, MapView mapView) {
        this.mw = mw;
        this.mapMode = mapMode;
        this.mapView = mapView;
    }

    public void draw() {
        drawIcons();
    }

    private void drawIcons() {
        GL11.glPushMatrix();
        GL11.glTranslatef(this.mapMode.xTranslation, this.mapMode.yTranslation, 0.0F);
        if (this.mapMode.rotate) {
            GL11.glRotated(this.mw.mapRotationDegrees, 0.0D, 0.0D, 1.0D);
        }
        drawEntities();
        GL11.glPopMatrix();
    }

    private void drawEntities() {
    }
}
