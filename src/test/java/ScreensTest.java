/*
 * Checks screen rules by calling the screens' own key and scroll methods on fresh objects, and
 * NumberRenderer by drawing into off-screen images and reading pixels back. The keys here are the
 * game codes 6 up, 7 down, 8 left and 9 right, not phone key codes, and statics a test changes are
 * put back at its end.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the screens rest on: stage keys over the unlock table, scroll bounds, and the drawing
 * helpers.
 */
public class ScreensTest extends Phone {
    @BeforeClass
    public static void phone() {
        start();
    }

    /**
     * Feeds the keys one at a time and records levelIndex after each, so a wrap shows as a jump.
     */
    private static int[] levelsAfter(GameScreen stage, int... keys) {
        int[] levels = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            stage.handleKey(keys[i]);
            levels[i] = GameScreen.levelIndex;
        }
        return levels;
    }

    @Test
    public void stageKeysWrapTheGirlsAndStayAmongTheOpenLevels() {
        GameScreen stage = new GameScreen();
        GameScreen.styleIndex = 0;
        GameScreen.levelIndex = 0;
        stage.handleKey(8);
        assertEquals(3, GameScreen.styleIndex);
        stage.handleKey(9);
        assertEquals(0, GameScreen.styleIndex);
        assertArrayEquals("girl keys leave the level", new int[] {0}, levelsAfter(stage, 7));

        // selectMode 1 is level choice, where only levels marked 1 in table[0] can be reached.
        stage.selectMode = 1;
        GameData.table[0] = new int[] {1, 0, 0, 0};
        assertArrayEquals("one level open", new int[] {0, 0}, levelsAfter(stage, 7, 6));
        GameData.table[0][1] = 1;
        assertArrayEquals(new int[] {1, 0, 1}, levelsAfter(stage, 7, 7, 6));
        GameData.table[0][2] = 1;
        // Down wraps from the last open level to 0, and up from 0 to the last open one: with
        // levels 0 to 2 open and level 1 current, the keys 7, 7, 6 give 2, 0, 2.
        assertArrayEquals(new int[] {2, 0, 2}, levelsAfter(stage, 7, 7, 6));
        GameData.table[0][3] = 1;
        assertArrayEquals(new int[] {3, 0, 3, 2}, levelsAfter(stage, 7, 7, 6, 6));
        stage.selectMode = 0;
        assertArrayEquals("the next girl starts at her first level", new int[] {0}, levelsAfter(stage, 9));
        GameScreen.styleIndex = 0;
        GameData.table[0] = new int[] {1, 0, 0, 0};
        GameScreen.levelIndex = 0;
    }

    @Test
    public void recordsAndHelpScrollWithinTheirText() {
        GameBoardScreen records = new GameBoardScreen();
        // Up at the top keeps offset 0; twenty downs overshoot, so stopping at -13 shows the lower
        // bound holds.
        records.moveScroll(6);
        assertEquals(0, get(records, "scrollOffset"));
        for (int i = 0; i < 20; i++) {
            records.moveScroll(7);
        }
        assertEquals("the last of the 16 rows at the bottom", -13, get(records, "scrollOffset"));

        HelpScreen help = new HelpScreen();
        // After 100 downs, the last wrapped line's y must still fall between 20 and 130 on the 160
        // px screen, and 100 ups must return exactly to the starting scrollY.
        int top = (Integer) get(help, "scrollY"), lineHeight = (Integer) get(help, "lineHeight");
        help.scroll(6);
        assertEquals(top, get(help, "scrollY"));
        for (int i = 0; i < 100; i++) {
            help.scroll(7);
        }
        int lastLine = (Integer) get(help, "scrollY") + (help.wrappedLines.length - 1) * lineHeight;
        assertTrue("the last line shows at " + lastLine, lastLine >= 20 && lastLine < 130);
        for (int i = 0; i < 100; i++) {
            help.scroll(6);
        }
        assertEquals(top, get(help, "scrollY"));
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndAtTheWidth() {
        Font font = Font.getDefaultFont();
        assertNull(NumberRenderer.wrapText(null, font, 50));
        // A tab becomes eight spaces, and a trailing newline leaves an empty last line.
        assertArrayEquals(new String[] {"ab", "        c", ""}, NumberRenderer.wrapText("ab\n\tc\n", font, 1000));
        String text = "Mark the landmine location with heart symbols";
        String[] lines = NumberRenderer.wrapText(text, font, 40);
        assertTrue(lines.length > 1);
        // Joining the lines gives back the text, so breaking drops and adds no characters, spaces
        // included.
        assertEquals(text, String.join("", lines));
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= 40);
        }
        // A width narrower than any character still puts one character on each line.
        String[] narrow = NumberRenderer.wrapText("\u6826\u6826", font, 1);
        assertArrayEquals("a width below one character still takes one a line", new String[] {"\u6826", "\u6826"}, narrow);
    }

    @Test
    public void drawColoredTextDrawsTheLastCharacter() {
        // A new mutable image is all opaque white, so any other pixel shows the W was drawn.
        Image shot = Image.createImage(20, 20);
        NumberRenderer.drawColoredText(shot.getGraphics(), 0, 0, 0, 0, 0, 20, 20, Font.getDefaultFont(), "W");
        int[] pixels = new int[20 * 20];
        shot.getRGB(pixels, 0, 20, 0, 0, 20, 20);
        assertTrue("a one-character text leaves a mark", Arrays.stream(pixels).anyMatch(p -> p != 0xFFFFFFFF));
    }

    /**
     * Draws the number from a strip whose cell c is grey c, and reads back the cell each digit took.
     */
    private static int[] cellsDrawn(int number, int x, int style, boolean rightAligned, int digits) {
        // Cell c covers pixels 4c to 4c + 3 with grey c, e.g. cell 3 is 0x333333, so the blue byte
        // divided by 0x11 gives the cell back.
        int[] strip = new int[40];
        for (int i = 0; i < strip.length; i++) {
            strip[i] = 0xFF000000 | i / 4 * 0x111111;
        }
        Image shot = Image.createImage(128, 160);
        Graphics g = shot.getGraphics();
        NumberRenderer.drawNumber(g, Image.createRGBImage(strip, 40, 1, false), number, x, 0, 4, 1, style, rightAligned);
        int[] cells = new int[digits];
        for (int i = 0; i < digits; i++) {
            int[] pixel = new int[1];
            // Reads the first pixel of each digit, 6 px apart, going leftward from x when
            // right-aligned.
            shot.getRGB(pixel, 0, 1, rightAligned ? x - 6 * i : x + 6 * i, 0, 1, 1);
            cells[i] = (pixel[0] & 0xFF) / 0x11;
        }
        return cells;
    }

    @Test
    public void drawNumberPlacesEachDigitFromItsCell() {
        assertArrayEquals(new int[] {3, 0, 5}, cellsDrawn(305, 0, 0, false, 3));
        assertArrayEquals("right-aligned from the last digit", new int[] {5, 0, 3}, cellsDrawn(305, 20, 0, true, 3));
        // Style 1 draws digit d from cell d - 1 and 0 from cell 9, so 3, 0, 5 read as cells 2, 9,
        // 4.
        assertArrayEquals("style 1 holds 1 to 9, then 0", new int[] {2, 9, 4}, cellsDrawn(305, 0, 1, false, 3));
        assertArrayEquals(new int[] {9}, cellsDrawn(0, 0, 1, false, 1));
        assertArrayEquals(new int[] {0}, cellsDrawn(0, 0, 0, false, 1));
    }
}
