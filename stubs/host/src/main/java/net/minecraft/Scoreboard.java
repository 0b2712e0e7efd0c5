/*
 * Stand-in for MITE's Scoreboard: the objective shown in each display slot (2 is below names) and
 * each player's score in an objective, starting at 0.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final ScoreObjective[] objectiveDisplaySlots = new ScoreObjective[3];
    private final Map<List<Object>, Score> scores = new HashMap<>();

    public void setObjectiveInDisplaySlot(int slot, ScoreObjective objective) {
        this.objectiveDisplaySlots[slot] = objective;
    }

    public ScoreObjective func_96539_a(int slot) {
        return this.objectiveDisplaySlots[slot];
    }

    public Score func_96529_a(String playerName, ScoreObjective objective) {
        return this.scores.computeIfAbsent(List.of(playerName, objective), ignored -> new Score());
    }
}
