/*
 * Checks GameData's level rules on fields whose mines the test lays itself: field builds a
 * GameData, whose constructor lays random mines, then swaps in a known mine array and count by
 * reflection. fireAt places the cursor and fires. Wins call save, so they write the phone's record
 * store, which the last test deletes and rewrites.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules a level rests on, on a GameData whose mines the test lays.
 */
public class GameDataTest extends Phone {
    /**
     * Phone.start runs the MIDlet only while no canvas exists, so all test classes share one
     * emulated phone.
     */
    @BeforeClass
    public static void phone() {
        start();
    }

    /**
     * opened and marks stay as the constructor made them, all shut and unmarked; mineCount takes
     * the argument count so that the win check, shut blocks equal to mineCount, fits the laid
     * mines.
     */
    private static GameData field(int... mines) {
        GameData level = new GameData();
        boolean[] laid = new boolean[120];
        for (int mine : mines) {
            laid[mine] = true;
        }
        set(level, "mines", laid);
        set(level, "mineCount", mines.length);
        return level;
    }

    private static void fireAt(GameData level, int block) {
        set(level, "cursor", block);
        level.fire();
    }

    private static boolean[] opened(GameData level) {
        return (boolean[]) get(level, "opened");
    }

    @Test
    public void anEmptyBlockOpensTheBlocksAroundItUpToTheNumbers() {
        // A mine in column 5 of every row: firing on the corner spreads through the empty columns
        // 0 to 3 and stops at the numbered column 4, so columns 6 to 9 are never reached.
        GameData level = field(5, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115);
        fireAt(level, 0);
        for (int i = 0; i < 120; i++) {
            assertEquals("block " + i, i % 10 < 5, opened(level)[i]);
        }
        assertEquals(0, level.outcome);
    }

    @Test
    public void fireOnANumberClearsAroundItOnlyWhenItsHeartsMatch() {
        // Block 11 touches mines 0 and 22, so it shows 2 and its first fire opens it alone.
        GameData level = field(0, 22);
        fireAt(level, 11);
        set(level, "cursor", 0);
        level.mark();
        fireAt(level, 11);
        assertEquals("one heart of two opens nothing", 1, count(opened(level)));
        set(level, "cursor", 22);
        level.mark();
        fireAt(level, 11);
        for (int block : new int[] {1, 2, 10, 12, 20, 21}) {
            assertTrue("block " + block, opened(level)[block]);
        }
        assertFalse(opened(level)[0] || opened(level)[22]);

        // Hearts on 0 and on the empty block 1 also total two, so the clearing opens mine 22.
        GameData wrong = field(0, 22);
        fireAt(wrong, 11);
        for (int block : new int[] {0, 1}) {
            set(wrong, "cursor", block);
            wrong.mark();
        }
        fireAt(wrong, 11);
        assertEquals("a heart on the wrong block lets the clearing open a mine", 1, wrong.outcome);
        assertTrue(wrong.finished);
    }

    private static int count(boolean[] blocks) {
        int count = 0;
        for (boolean block : blocks) {
            count += block ? 1 : 0;
        }
        return count;
    }

    @Test
    public void marksCycleOnShutBlocksOnlyAndAHeartIsNotOpened() {
        GameData level = field(0, 22);
        int[] marks = (int[]) get(level, "marks");
        set(level, "cursor", 50);
        // Marks cycle 1, 2, 0, 1 and end on a heart, so the fire below leaves block 50 shut.
        for (int expected : new int[] {1, 2, 0, 1}) {
            level.mark();
            assertEquals(expected, marks[50]);
        }
        level.fire();
        assertFalse("a heart keeps its block shut", opened(level)[50]);
        fireAt(level, 11);
        level.mark();
        assertEquals("an open block takes no mark", 0, marks[11]);
        fireAt(level, 0);
        set(level, "cursor", 60);
        level.mark();
        assertEquals("a lost level takes no mark", 0, marks[60]);
    }

    /**
     * With one mine at 0 and blocks 2 to 119 open, opening block 1 leaves one shut block, which
     * equals mineCount and wins; moving startTime back makes seconds() return the given time.
     */
    private static void winIn(int seconds, int style, int level) {
        GameScreen.styleIndex = style;
        GameScreen.levelIndex = level;
        GameData game = field(0);
        Arrays.fill(opened(game), 2, 120, true);
        set(game, "startTime", System.currentTimeMillis() - seconds * 1000L);
        fireAt(game, 1);
        assertEquals(3, game.outcome);
    }

    @Test
    public void aWinRecordsAFasterTimeAndOpensTheNextLevelOrGirl() {
        GameData.table = new int[][] {{1, 0, 0, 0}, {1, 0, 0, 0}, {0, 0, 0, 0}, {1, 1, 1, 1}};
        GameData.bestTimes[1][0] = new int[] {-1, 0};
        GameData.unlockedCount = 1;
        // 65 s is kept as {65 / 60, 65 % 60} = {1, 5}; the 70 s win is compared with 1 * 60 + 5
        // and dropped.
        winIn(65, 1, 0);
        assertArrayEquals("the first time", new int[] {1, 5}, GameData.bestTimes[1][0]);
        assertEquals(1, GameData.table[1][1]);
        winIn(70, 1, 0);
        assertArrayEquals("a slower time is not kept", new int[] {1, 5}, GameData.bestTimes[1][0]);
        winIn(3, 1, 0);
        assertArrayEquals(new int[] {0, 3}, GameData.bestTimes[1][0]);

        // A fourth-level win opens the next girl and raises unlockedCount to the style plus one,
        // never lowering it; girl 3 has no next girl but still gives 4.
        winIn(3, 1, 3);
        assertEquals("the next girl", 1, GameData.table[2][0]);
        assertEquals(2, GameData.unlockedCount);
        winIn(3, 0, 3);
        assertEquals("an earlier girl leaves the count", 2, GameData.unlockedCount);
        winIn(3, 3, 3);
        assertEquals("the last girl", 4, GameData.unlockedCount);
        GameScreen.styleIndex = GameScreen.levelIndex = 0;
    }

    @Test
    public void withNoSaveAPhoneStartsAsANewPlayer() throws Exception {
        try {
            // Without a store, a fresh copy of the class, whose static block rereads the store,
            // starts with only girl 0 open, no best times and none rescued.
            RecordStore.deleteRecordStore("GameData");
        } catch (Exception none) {
            // no save yet
        }
        assertFalse(GameData.hasSave());
        Class<?> restarted = restartedGameData();
        int[][] table = (int[][]) restarted.getField("table").get(null);
        assertTrue(Arrays.deepEquals(new int[][] {{1, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, table));
        for (int[][] style : (int[][][]) restarted.getField("bestTimes").get(null)) {
            for (int[] time : style) {
                assertEquals(-1, time[0]);
            }
        }
        assertEquals(0, restarted.getField("unlockedCount").get(null));
        GameData.save();
        assertTrue(GameData.hasSave());
    }
}
