/*
 * Checks ExpFix's conversions between level and experience in both directions, and that a total
 * set on a player reads back exactly.
 */
package com.prilenex.mc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ExpFixTest {

    @Test
    void curveAtItsBendsAndBack() {
        int[][] levelsAndExp = {{1, 7}, {16, 352}, {17, 394}, {31, 1507}, {32, 1628}, {100, 30970}};
        for (int[] pair : levelsAndExp) {
            assertEquals(pair[1], ExpFix.convertLevelToExp(pair[0]), "level " + pair[0]);
            assertEquals(pair[0], ExpFix.convertExpToLevel(pair[1]), "experience " + pair[1]);
            // Each total is an exact threshold: one point less, such as 393, gives the level
            // below.
            assertEquals(pair[0] - 1, ExpFix.convertExpToLevel(pair[1] - 1), "experience " + (pair[1] - 1));
        }
        assertEquals(0, ExpFix.convertLevelToExp(0));
        assertEquals(0, ExpFix.convertLevelToExp(-10));
    }

    @Test
    void playerHoldsExactlyTheExperienceSet() {
        StandInPlayer player = new StandInPlayer("Alice");
        // 400 is 6 over level 17's 394, so those 6 must be kept as progress.
        ExpFix.setTotalExperience(player, 400);

        assertEquals(17, player.getLevel());
        assertEquals(400, ExpFix.getTotalExperience(player));
        ExpFix.setTotalExperience(player, 1628);
        assertEquals(32, player.getLevel());
        // 1628 is exactly level 32's threshold, which leaves no progress.
        assertEquals(0f, player.getExp());
    }
}
