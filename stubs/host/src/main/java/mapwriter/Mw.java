/*
 * Stand-in for MapWriter's Mw: the map's turn and the dimension the player is in.
 */
package mapwriter;

public class Mw {
    public double mapRotationDegrees;
    public int playerDimension;
}
