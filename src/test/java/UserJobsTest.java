/*
 * Plays the player's jobs through the one running MIDlet: keys go through Phone.press into the
 * emulator's event queue, and screen state is read by reflection on the canvas. NAME_ASCENDING
 * makes the s01 to s13 prefixes the running order, and each test picks up on the screen the one
 * before left. The screen ids waited on are 13 music question, 10 main menu, 23 stage select, 20
 * level, 12 help, 21 records and 22 gallery.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * The jobs of ../shared/JOBS.md in the order a player meets them, each through the running MIDlet;
 * each starts where the one before it left the phone. Exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserJobsTest extends Phone {
    @BeforeClass
    public static void phone() {
        start();
    }

    private static SoundManager sound() {
        return (SoundManager) get(canvas, "audioManager");
    }

    @Test
    public void s01StartHoldsTheLogoThenAsksAboutMusic() {
        // logoHeld is measured once, from launching the emulator to the music question screen, so
        // 2500 ms is the least time the logo may show.
        assertEquals(13, state("screenId"));
        assertTrue("the logo held " + logoHeld + " ms", logoHeld >= 2500);
    }

    @Test
    public void s02FireAtTheMusicQuestionPlaysTheStartTrackInTheMenu() {
        // Fire answers yes, so music is on and a MIDI player exists in the menu.
        press(FIRE);
        waitScreen(10);
        assertTrue(MusicOptionScreen.musicOn);
        assertNotNull(sound().midiPlayer);
    }

    @Test
    public void s03MenuWrapsBothWays() {
        // From the first item, left wraps to item 5, the last of six, and right goes back to 0.
        press(LEFT);
        waitFor("the last item", () -> menu().selectedItem == 5);
        press(RIGHT);
        waitFor("the first item", () -> menu().selectedItem == 0);
    }

    @Test
    public void s04StageSelectStartsAnOpenLevel() {
        // Only girl 0's levels 0 and 1 are open and girl 3 is locked, so the keys below meet both
        // locks.
        GameScreen.styleIndex = 0;
        GameScreen.levelIndex = 0;
        GameData.table[0] = new int[] {1, 1, 0, 0};
        GameData.table[3][0] = 0;
        choose(0);
        waitScreen(23);
        GameScreen stage = (GameScreen) get(canvas, "stageScreen");
        press(LEFT);
        assertEquals(3, GameScreen.styleIndex);
        press(FIRE);
        assertEquals("a locked girl shows no levels", 0, stage.selectMode);
        press(RIGHT);
        press(FIRE);
        assertEquals(1, stage.selectMode);
        press(DOWN);
        assertEquals(1, GameScreen.levelIndex);
        // Down from level 1 wraps to 0, since only two levels are open.
        press(DOWN);
        assertEquals(0, GameScreen.levelIndex);
        // Each right soft backs out one step: first to girl choice, then to the menu.
        press(RIGHT_SOFT);
        assertEquals(0, stage.selectMode);
        press(RIGHT_SOFT);
        waitScreen(10);
        assertNotNull(startLevel());
        assertNotNull(sound().midiPlayer);
    }

    @Test
    public void s05aLevelsAreLostRetriedAndWonUpToTheNextGirl() {
        // No best time for girl 0 level 0, girl 1 locked and no girl rescued, so the changes the
        // wins make can be seen.
        GameData.bestTimes[0][0][0] = -1;
        GameData.table[1][0] = 0;
        GameData.unlockedCount = 0;
        GameData level = level();
        moveTo(level, nearest(level, true));
        press(FIRE);
        waitFor("the loss", () -> level.outcome == 1 && level.finished);
        // The retry's start() makes a new mines array, so a different reference shows the level
        // was laid again.
        Object field = get(level, "mines");
        press(FIRE);
        waitFor("the retry", () -> level.outcome == 0 && get(level, "mines") != field);

        winByKeys(level);
        assertNotEquals(-1, GameData.bestTimes[0][0][0]);
        assertEquals(1, GameData.table[0][1]);
        assertTrue(GameData.hasSave());
        // Fire after a win plays the next level, and the star key gives a win at once; levels 1
        // and 2 pass this way.
        for (int next = 1; next < 3; next++) {
            press(FIRE);
            int index = next;
            waitFor("level " + next, () -> GameScreen.levelIndex == index && level.outcome == 0);
            press(STAR);
            waitFor("the forced win", () -> level.outcome == 3 && level.finished);
        }
        press(FIRE);
        waitFor("the fourth level", () -> GameScreen.levelIndex == 3 && level.outcome == 0);
        // Winning the fourth level opens girl 1 and counts one girl rescued; the next fire returns
        // to the main menu with level 0.
        winByKeys(level);
        assertEquals(1, GameData.table[1][0]);
        assertEquals(1, GameData.unlockedCount);
        press(FIRE);
        waitScreen(10);
        assertEquals(0, GameScreen.levelIndex);
    }

    @Test
    public void s05bRightSoftAfterAWinGoesToTheMenu() {
        GameData level = startLevel();
        // After a win, right soft leaves the level and the canvas no longer holds its GameData.
        press(STAR);
        waitFor("the forced win", () -> level.outcome == 3);
        press(RIGHT_SOFT);
        waitScreen(10);
        assertNull(level());
    }

    /**
     * Opens the in-game menu with the key and fires on the item, going up to the last one (which
     * wraps) and down to the others.
     */
    private static void chooseInGame(GameData level, int key, int item) {
        press(key);
        waitFor("the in-game menu", () -> (Boolean) get(level, "menuOpen"));
        while ((Integer) get(level, "menuIndex") != item) {
            int from = (Integer) get(level, "menuIndex");
            // toggleMenu starts at choice 0, so one up reaches 3 through (0 + 3) % 4, and downs
            // count up to 1 or 2.
            press(item == 3 ? UP : DOWN);
            waitFor("the next choice", () -> (Integer) get(level, "menuIndex") != from);
        }
        press(FIRE);
    }

    @Test
    public void s06InGameMenuGoesToHelpAndMusicAndBackToTheLevelOrToTheMenu() {
        GameData level = startLevel();
        // The cursor moves to 1 so that coming back from help shows the same level kept its state.
        press(RIGHT);
        waitFor("the cursor", () -> cursor(level) == 1);
        chooseInGame(level, LEFT_SOFT, 1);
        waitScreen(12);
        press(FIRE);
        waitScreen(20);
        assertSame(level, level());
        assertEquals(1, cursor(level));

        // Key 1 opens the same menu; Music leads to the music question, where right soft turns
        // music off and drops the player before returning to the level.
        chooseInGame(level, KEY_1, 2);
        waitScreen(13);
        press(RIGHT_SOFT);
        waitScreen(20);
        assertFalse(MusicOptionScreen.musicOn);
        assertNull(sound().midiPlayer);
        assertSame(level, level());

        chooseInGame(level, LEFT_SOFT, 3);
        waitScreen(10);
        assertNull(level());
    }

    @Test
    public void s07HelpScrollsAndGoesBack() {
        choose(1);
        waitScreen(12);
        HelpScreen help = (HelpScreen) get(canvas, "helpScreen");
        int top = (Integer) get(help, "scrollY");
        // Down lowers scrollY to move the text up; up restores it exactly.
        press(DOWN);
        waitFor("the text down", () -> (Integer) get(help, "scrollY") < top);
        press(UP);
        waitFor("the text back up", () -> (Integer) get(help, "scrollY") == top);
        press(LEFT_SOFT);
        waitScreen(10);
    }

    /**
     * Whether the gallery drawn with two girls rescued differs from the same girl drawn with one,
     * where no arrow shows.
     */
    private static boolean arrowShown(MainMenuScreen gallery) {
        // The same gallery is painted twice off-screen, with one and then two girls rescued, which
        // leaves unlockedCount at 2.
        int[][] shots = new int[2][128 * 160];
        for (int count = 1; count <= 2; count++) {
            Image shot = Image.createImage(128, 160);
            GameData.unlockedCount = count;
            gallery.paint(shot.getGraphics());
            shot.getRGB(shots[count - 1], 0, 128, 0, 0, 128, 160);
        }
        return !Arrays.equals(shots[0], shots[1]);
    }

    @Test
    public void s08GalleryShowsTheRescuedGirls() {
        GameData.unlockedCount = 2;
        choose(2);
        waitScreen(22);
        MainMenuScreen gallery = (MainMenuScreen) get(canvas, "galleryScreen");
        waitFor("the first girl", () -> (Integer) get(gallery, "selectedIndex") == 0);
        assertTrue("the right arrow on the screen", arrowShown(gallery));
        press(RIGHT);
        waitFor("the second girl", () -> (Integer) get(gallery, "selectedIndex") == 1);
        assertTrue("the left arrow on the screen", arrowShown(gallery));
        press(LEFT);
        waitFor("the first girl", () -> (Integer) get(gallery, "selectedIndex") == 0);
        press(FIRE);
        waitScreen(10);
    }

    private static int[] timeShown(GameBoardScreen records) {
        Image shot = Image.createImage(128, 160);
        records.paint(shot.getGraphics());
        int[] minutes = new int[7 * 11];
        // Reads the 7 by 11 block at (80, 45), the size of one NumberTime digit, where the test
        // expects the first level's minutes.
        shot.getRGB(minutes, 0, 7, 80, 45, 7, 11);
        return minutes;
    }

    @Test
    public void s09RecordsShowTheBestTimesAndScroll() {
        choose(3);
        waitScreen(21);
        GameBoardScreen records = (GameBoardScreen) get(canvas, "recordsScreen");
        // The screen is painted with the best time and again with minutes -1, meaning none; the
        // time is put back before the check.
        int[] time = GameData.bestTimes[0][0].clone();
        int[] shown = timeShown(records);
        GameData.bestTimes[0][0][0] = -1;
        int[] none = timeShown(records);
        GameData.bestTimes[0][0] = time;
        assertFalse("the first level's time is drawn", Arrays.equals(shown, none));
        press(DOWN);
        // One down scrolls a row, to offset -1; up returns to 0.
        waitFor("a row down", () -> (Integer) get(records, "scrollOffset") == -1);
        press(UP);
        waitFor("a row up", () -> (Integer) get(records, "scrollOffset") == 0);
        press(FIRE);
        waitScreen(10);
    }

    @Test
    public void s10MusicSettingTurnsTheStartTrackOn() {
        choose(4);
        waitScreen(13);
        // Fire turns music back on after s06 turned it off.
        press(FIRE);
        waitScreen(10);
        assertTrue(MusicOptionScreen.musicOn);
        assertNotNull(sound().midiPlayer);
    }

    @Test
    public void s11ProgressIsReadBackAfterARestart() throws Exception {
        GameData.table[2][0] = 1;
        GameData.bestTimes[1][2] = new int[] {1, 7};
        GameData.unlockedCount = 2;
        // After save, a fresh copy of GameData rereads the store in its static block, so equal
        // statics show the record reads back as written.
        GameData.save();
        Class<?> restarted = restartedGameData();
        assertTrue(Arrays.deepEquals(GameData.table, (int[][]) restarted.getField("table").get(null)));
        assertTrue(Arrays.deepEquals(GameData.bestTimes, (int[][][]) restarted.getField("bestTimes").get(null)));
        assertEquals(2, restarted.getField("unlockedCount").get(null));
    }

    @Test
    public void s12OpenUrlHandsTheUrlToThePhone() {
        List<String> asked = new Vector<>();
        // The emulator reports the platform request as a message; the listener collects each
        // message text so the requested address can be found.
        Message.addListener((level, title, text, error) -> asked.add(text));
        assertTrue(GameMIDlet.openUrl("http://localhost/"));
        waitFor("the phone asked", () -> asked.toString().contains("http://localhost/"));
    }

    @Test
    public void s13ExitDestroysTheMIDlet() {
        // Menu item 5 exits: the MIDlet's static instance is cleared and the emulator no longer
        // runs GameMIDlet, so this test comes last.
        choose(5);
        waitFor("the MIDlet gone", () -> get(GameMIDlet.class, "instance") == null);
        waitFor("the phone back", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }
}
