/*
 * Stand-in for MapWriter's MapView: the block the map is centred on, how many blocks one map pixel
 * covers, and the dimension shown.
 */
package mapwriter.map;

public class MapView {
    private final int dimension;
    private final double x;
    private final double z;
    private final double blocksPerPixel;

    public MapView(int dimension, double x, double z, double blocksPerPixel) {
        this.dimension = dimension;
        this.x = x;
        this.z = z;
        this.blocksPerPixel = blocksPerPixel;
    }

    public int getDimension() {
        return this.dimension;
    }

    public double getX() {
        return this.x;
    }

    public double getZ() {
        return this.z;
    }

    public double getBlocksPerPixel() {
        return this.blocksPerPixel;
    }
}
