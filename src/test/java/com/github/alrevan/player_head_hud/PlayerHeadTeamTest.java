package com.github.alrevan.player_head_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.github.alrevan.team.system.TeamServer;

import net.minecraft.AbstractClientPlayer;
import net.minecraft.Minecraft;
import net.minecraft.World;

import org.junit.jupiter.api.Test;

/**
 * Runs with the Team stand-in on the class path; the other tests run without it.
 */
class PlayerHeadTeamTest {
    @Test
    void headsFollowTheLocalPlayersTeam() throws Exception {
        // The names match regardless of case. The team is set before start so the first query
        // already sees it.
        TeamServer.setTeam("red", List.of("steve", "ALEX"));
        Minecraft minecraft = TestClient.start();
        AbstractClientPlayer alex = TestClient.addPlayer("Alex", 10.0D, 64.0D, 0.0D);
        AbstractClientPlayer bob = TestClient.addPlayer("Bob", 12.0D, 64.0D, 0.0D);
        // The first tick asks the Team mod; its answer is read on the next.
        minecraft.runTick();
        assertHead(true, alex);
        assertHead(false, bob);

        // A new world asks again at once.
        TeamServer.setTeam("red", List.of("Alex", "Bob"));
        // Steve is no longer on the team, so after the new world's query and the next tick no one
        // gets a head.
        minecraft.theWorld = new World();
        minecraft.runTick();
        minecraft.runTick();
        assertHead(false, alex);
        assertHead(false, bob);

        // Otherwise the answer is asked for every five seconds.
        TeamServer.setTeam("red", List.of("Steve", "Alex"));
        minecraft.theWorld = new World();
        minecraft.runTick();
        minecraft.runTick();
        // The answer from the previous two ticks is kept, so Alex still has a head until five
        // seconds pass.
        TeamServer.setTeam("red", List.of("Steve", "Bob"));
        minecraft.runTick();
        minecraft.runTick();
        assertHead(true, alex);
        // After 5.1 seconds the first tick asks again and the second tick reads the new team.
        Thread.sleep(5100L);
        minecraft.runTick();
        minecraft.runTick();
        assertHead(false, alex);
        assertHead(true, bob);
    }

    private static void assertHead(boolean expected, AbstractClientPlayer player) {
        TestClient.Drawn drawn = TestClient.render(player);
        assertEquals(expected, !drawn.textures().isEmpty(), player.getEntityName());
        // The name is drawn whether or not the head is.
        assertTrue(drawn.strings().get(0).startsWith(player.getEntityName()));
    }
}
