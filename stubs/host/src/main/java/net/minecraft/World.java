/*
 * Stand-in for MITE's client world: its players, its scoreboard and the solid blocks that stop a line
 * of sight.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class World {
    public final List<EntityPlayer> playerEntities = new ArrayList<>();
    private final Vec3Pool vecPool = new Vec3Pool();
    private final Scoreboard worldScoreboard = new Scoreboard();
    private final Set<List<Integer>> solidBlocks = new HashSet<>();

    public Vec3Pool getWorldVec3Pool() {
        return this.vecPool;
    }

    public Scoreboard getScoreboard() {
        return this.worldScoreboard;
    }

    /**
     * Block id 0 is air; any other id is a solid block.
     */
    public void setBlock(int x, int y, int z, int blockId) {
        List<Integer> position = List.of(x, y, z);
        if (blockId == 0) {
            this.solidBlocks.remove(position);
        } else {
            this.solidBlocks.add(position);
        }
    }

    /**
     * Walks from one point to the other in steps of at most a tenth of a block; any solid block on the
     * way blocks the sight.
     */
    public boolean checkForLineOfSight(Vec3 from, Vec3 to, boolean ignoreNonSolid) {
        Vec3 step = Vec3.getDifference(from, to);
        int steps = (int) Math.ceil(step.lengthVector() * 10.0D);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0D : (double) i / steps;
            List<Integer> position = List.of(
                    (int) Math.floor(from.xCoord + step.xCoord * t),
                    (int) Math.floor(from.yCoord + step.yCoord * t),
                    (int) Math.floor(from.zCoord + step.zCoord * t));
            if (this.solidBlocks.contains(position)) {
                return false;
            }
        }
        return true;
    }
}
