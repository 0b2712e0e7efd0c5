/*
 * Stand-in for MITE's Score.
 */
package net.minecraft;

public class Score {
    private int scorePoints;

    public int getScorePoints() {
        return this.scorePoints;
    }

    public void setScorePoints(int points) {
        // This tells no scoreboard; the game's Score reports a changed value to it.
        this.scorePoints = points;
    }
}
