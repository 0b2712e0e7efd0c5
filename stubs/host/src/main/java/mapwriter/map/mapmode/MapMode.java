/*
 * Stand-in for MapWriter's MapMode: the map's place on screen (its centre at xTranslation,
 * yTranslation), its bounds x, y, w, h relative to that centre, and whether it is round or turns with
 * the player.
 */
package mapwriter.map.mapmode;

import java.awt.geom.Point2D;

import mapwriter.map.MapView;

public class MapMode {
    public final int xTranslation;
    public final int yTranslation;
    public final int x;
    public final int y;
    public final int w;
    public final int h;
    public final boolean circular;
    public final boolean rotate;

    public MapMode(int xTranslation, int yTranslation, int w, int h, boolean circular, boolean rotate) {
        this.xTranslation = xTranslation;
        this.yTranslation = yTranslation;
        this.x = -w / 2;
        this.y = -h / 2;
        this.w = w;
        this.h = h;
        this.circular = circular;
        this.rotate = rotate;
    }

    /**
     * The point of a block on the map, relative to the map's centre.
     */
    public Point2D.Double blockXZtoScreenXY(MapView mapView, double blockX, double blockZ) {
        return new Point2D.Double((blockX - mapView.getX()) / mapView.getBlocksPerPixel(), (blockZ - mapView.getZ()) / mapView.getBlocksPerPixel());
    }
}
