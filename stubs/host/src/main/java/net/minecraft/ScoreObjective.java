/*
 * Stand-in for MITE's ScoreObjective.
 */
package net.minecraft;

public class ScoreObjective {
    private final String displayName;

    public ScoreObjective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
