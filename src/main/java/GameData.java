import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Plays one minesweeper level of GameScreen.styleIndex and GameScreen.levelIndex on a 10×12 field
 * below a strip with the clock and the mines not yet marked with a heart. The statics hold the
 * player's progress, read from the record store when the class is first used.
 */
public class GameData {

    private static final String STORE = "GameData";
    private static final String[] MENU = {"Back", "Help", "Music", "Main menu"};
    /**
     * The field is 10 columns by 12 rows of 12 px blocks, block i at column i % 10 and row i / 10.
     * From LEFT 4 and TOP 16 it ends at x 124 and y 160, inside the 128×160 screen.
     */
    private static final int COLUMNS = 10, ROWS = 12, CELL = 12, LEFT = 4, TOP = 16;

    /**
     * Column 0 is 1 when the style is open (style 0 always); columns 1 to 3 when its levels 2 to 4
     * are open.
     */
    public static int[][] table = new int[4][4];
    /**
     * Minutes and seconds of the best win of each style and level; -1 minutes means none yet.
     */
    public static int[][][] bestTimes = new int[4][4][2];
    /**
     * One more than the highest style whose fourth level has been won; win only ever raises it.
     */
    public static int unlockedCount;

    /**
     * 0 playing, 1 lost, 3 won.
     */
    public int outcome;
    /**
     * Set by finish. From then on the clock stands still and no block opens or takes a mark.
     */
    public boolean finished;
    /**
     * The in-game menu's last choice: 0 back to the level, 1 help, 2 music, 3 main menu.
     */
    public int exitState;
    public int doneFlag;

    private Image mineImage;
    private Image heartImage;
    private Image numberTimeImage;
    private boolean[] mines;
    private boolean[] opened;
    /**
     * 0 none, 1 heart, 2 question mark.
     */
    private int[] marks;
    private int mineCount;
    private int cursor;
    private long startTime;
    private long endTime;
    private boolean menuOpen;
    private int menuIndex;

    static {
        // Style 0 starts open; when a save is read, the saved value replaces this one.
        table[0][0] = 1;
        byte[] data = readSave();
        try {
            // With no save, every entry keeps its default: nothing open but style 0, no best time
            // and no girl rescued.
            DataInputStream in = data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
            for (int s = 0; s < 4; s++) {
                for (int l = 0; l < 4; l++) {
                    // Set before the read, so that without a save every slot means no time yet.
                    bestTimes[s][l][0] = -1;
                    if (in != null) {
                        // Per style, then per level, the reads are open flag, minutes and seconds,
                        // with unlockedCount last; this order must match the writes in save.
                        table[s][l] = in.readInt();
                        bestTimes[s][l][0] = in.readInt();
                        bestTimes[s][l][1] = in.readInt();
                    }
                }
            }
            if (in != null) {
                unlockedCount = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GameData() {
        loadImages();
        start();
    }

    public void release() {
        mineImage = null;
        heartImage = null;
        numberTimeImage = null;
    }

    private void loadImages() {
        try {
            mineImage = Image.createImage("/s_Mine.png");
            heartImage = Image.createImage("/s_Heart.png");
            numberTimeImage = Image.createImage("/NumberTime.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int s = 0; s < 4; s++) {
                for (int l = 0; l < 4; l++) {
                    // Writes in the same order the static block reads: 16 triples, then
                    // unlockedCount, 49 ints in all.
                    out.writeInt(table[s][l]);
                    out.writeInt(bestTimes[s][l][0]);
                    out.writeInt(bestTimes[s][l][1]);
                }
            }
            out.writeInt(unlockedCount);
            byte[] data = bytes.toByteArray();
            // The store keeps one record. The first record added gets id 1, and later saves
            // overwrite it.
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasSave() {
        return readSave() != null;
    }

    /**
     * The saved record, or null while there is no store or it is empty.
     */
    private static byte[] readSave() {
        try {
            // Opening with false throws when no store exists, and the catch then returns null.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays the mines of GameScreen.levelIndex at random, five more at each higher level, and starts
     * the clock.
     */
    private void start() {
        // New arrays each time, so a retry or the next level also clears the marks and the opened
        // blocks; the cursor keeps its place.
        mines = new boolean[COLUMNS * ROWS];
        opened = new boolean[COLUMNS * ROWS];
        marks = new int[COLUMNS * ROWS];
        // Levels 0 to 3 lay 10, 15, 20 and 25 mines among 120 blocks.
        mineCount = 10 + 5 * GameScreen.levelIndex;
        Random random = new Random();
        // Draws again when the block already has a mine, so exactly mineCount mines are laid. The
        // loop ends because mineCount stays below 120.
        for (int laid = 0; laid < mineCount; ) {
            int i = random.nextInt(mines.length);
            if (!mines[i]) {
                mines[i] = true;
                laid++;
            }
        }
        outcome = 0;
        finished = false;
        startTime = System.currentTimeMillis();
    }

    /**
     * Seconds since the level started; the clock stops once it has finished.
     */
    private int seconds() {
        // endTime moves only while playing. For example, 65 000 ms elapsed gives 65, which is
        // drawn as 1:05.
        if (!finished) {
            endTime = System.currentTimeMillis();
        }
        return (int) ((endTime - startTime) / 1000);
    }

    private void finish(int result) {
        // Must run before finished is set; otherwise endTime keeps whatever the last call left,
        // not the moment the level ended.
        seconds();
        outcome = result;
        finished = true;
    }

    /**
     * Over the blocks around block i: what 0 counts the mines, 1 counts the hearts, 2 opens them.
     */
    private int around(int i, int what) {
        int count = 0;
        for (int y = i / COLUMNS - 1; y <= i / COLUMNS + 1; y++) {
            for (int x = i % COLUMNS - 1; x <= i % COLUMNS + 1; x++) {
                int j = y * COLUMNS + x;
                // Checks the column and row rather than j, because x of -1 or 10 gives a j in the
                // neighbouring row: for i 10, x -1 is j 9.
                if (x < 0 || x >= COLUMNS || y < 0 || y >= ROWS || j == i) {
                    continue;
                }
                if (what == 2) {
                    // Recurses through open, which marks a block opened before going on, so no
                    // block is entered twice.
                    open(j);
                } else if (what == 0 ? mines[j] : marks[j] == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A block with a heart stays shut; a mine loses, and a block with no mine around opens those
     * around it.
     */
    private void open(int i) {
        // Hearts stay shut even during a flood or a clearing, but a question mark does not stop
        // opening. Once finished, the rest of a clearing opens nothing more.
        if (opened[i] || marks[i] == 1 || finished) {
            return;
        }
        opened[i] = true;
        // A mine loses at once, even on the first move, because the mines are laid before any
        // block is opened.
        if (mines[i]) {
            finish(1);
        } else if (around(i, 0) == 0) {
            around(i, 2);
        }
    }

    /**
     * Records the win: the time when it is the first or faster, the next level or, after the
     * fourth, the next girl open and this one rescued; then saves.
     */
    private void win() {
        finish(3);
        int style = GameScreen.styleIndex, level = GameScreen.levelIndex, time = seconds();
        int[] best = bestTimes[style][level];
        // Compares total seconds: a best of {1, 5} is 65, so 64 replaces it and 65 does not.
        if (best[0] == -1 || time < best[0] * 60 + best[1]) {
            best[0] = time / 60;
            best[1] = time % 60;
        }
        // Levels 0 to 2 open the next level. Level 3 opens the next style's first level, except
        // after style 3.
        if (level < 3) {
            table[style][level + 1] = 1;
        } else {
            if (style < 3) {
                table[style + 1][0] = 1;
            }
            unlockedCount = Math.max(unlockedCount, style + 1);
        }
        save();
    }

    /**
     * Keys 6 up, 7 down, 8 left and 9 right move the cursor within the field, or 6 and 7 the
     * in-game menu's choice.
     */
    public void moveCursor(int key) {
        if (menuOpen) {
            if (key == 6 || key == 7) {
                // Adding length - 1 steps back one place with wrap: from 0, key 6 gives 3.
                menuIndex = (menuIndex + (key == 6 ? MENU.length - 1 : 1)) % MENU.length;
            }
            return;
        }
        int x = cursor % COLUMNS, y = cursor / COLUMNS;
        if (key == 6 && y > 0) {
            cursor -= COLUMNS;
        } else if (key == 7 && y < ROWS - 1) {
            cursor += COLUMNS;
        } else if (key == 8 && x > 0) {
            cursor--;
        } else if (key == 9 && x < COLUMNS - 1) {
            cursor++;
        }
    }

    /**
     * Fire: takes the in-game menu's choice, retries a lost level, plays the level after a won one,
     * or opens the block under the cursor; on an open block whose number equals the hearts around
     * it, opens the blocks around it.
     */
    public void fire() {
        // Reset on every fire, so only the fire that closes the menu reports a choice. Choice 0
        // reads the same as no choice.
        exitState = 0;
        if (menuOpen) {
            menuOpen = false;
            exitState = menuIndex;
        } else if (outcome == 1) {
            start();
        } else if (outcome == 3) {
            GameScreen.levelIndex++;
            start();
        } else if (!opened[cursor]) {
            open(cursor);
        } else if (around(cursor, 0) == around(cursor, 1)) {
            around(cursor, 2);
        }
        int shut = 0;
        for (int i = 0; i < opened.length; i++) {
            if (!opened[i]) {
                shut++;
            }
        }
        // Shut blocks equal the mines only when every other block is open. finished keeps a loss
        // from counting and keeps a won level from winning twice.
        if (!finished && shut == mineCount) {
            win();
        }
    }

    /**
     * Marks the shut block under the cursor: heart, question mark, nothing; in the in-game menu it
     * closes the menu.
     */
    public void mark() {
        if (menuOpen) {
            menuOpen = false;
        } else if (!finished && !opened[cursor]) {
            // Cycles through none, heart, question mark and back to none.
            marks[cursor] = (marks[cursor] + 1) % 3;
        }
    }

    /**
     * Opens the in-game menu, or closes it.
     */
    public void toggleMenu() {
        menuOpen = !menuOpen;
        // Every open or close starts the choice at the first item.
        menuIndex = 0;
    }

    public void paintLevel(Graphics g) {
        // Read once, so every digit of the clock shows the same second.
        int seconds = seconds();
        int hearts = 0;
        NumberRenderer.fillColorRect(g, 0x203050, 0, 0, 128, 160);
        // m:ss as GameBoardScreen draws times: the colon sits 70 px into the strip.
        NumberRenderer.drawNumber(g, numberTimeImage, seconds / 60, 4, 2, 7, 11, 1, false);
        NumberRenderer.drawImageClipped(g, 14, 2, 7, 11, numberTimeImage, 70, 0);
        NumberRenderer.drawNumber(g, numberTimeImage, seconds % 60 / 10, 24, 2, 7, 11, 1, false);
        NumberRenderer.drawNumber(g, numberTimeImage, seconds % 10, 33, 2, 7, 11, 1, false);
        for (int i = 0; i < mines.length; i++) {
            int x = LEFT + i % COLUMNS * CELL, y = TOP + i / COLUMNS * CELL;
            // Shut blocks are grey, an opened mine is red and other open blocks are light grey.
            // CELL - 1 leaves a 1 px gap between blocks.
            NumberRenderer.fillColorRect(g, !opened[i] ? 0x8090A0 : mines[i] ? 0xFF0000 : 0xE0E0E0,
                    x, y, CELL - 1, CELL - 1);
            // Only hearts on shut blocks count toward the mines left.
            boolean heart = !opened[i] && marks[i] == 1;
            if (heart) {
                hearts++;
            }
            // Once finished, every mine shows over any heart, whether the level was won or lost.
            if (finished && mines[i]) {
                g.drawImage(mineImage, x, y, 0);
            } else if (heart) {
                g.drawImage(heartImage, x, y, 0);
            } else if (opened[i] ? around(i, 0) > 0 : marks[i] == 2) {
                g.setColor(0);
                g.drawString(opened[i] ? String.valueOf(around(i, 0)) : "?", x + CELL / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
            if (i == cursor) {
                g.setColor(0xFFFF00);
                // The rectangle lies one pixel outside each side of the 11 px block, in the gaps.
                g.drawRect(x - 1, y - 1, CELL, CELL);
            }
        }
        g.drawImage(mineImage, 90, 2, 0);
        g.setColor(0xFFFFFF);
        // Mines minus hearts; more hearts than mines shows a negative number.
        g.drawString(String.valueOf(mineCount - hearts), 124, 0, Graphics.TOP | Graphics.RIGHT);
        if (finished) {
            NumberRenderer.fillColorRect(g, 0xFFFFFF, 14, 78, 100, 18);
            g.setColor(0);
            g.drawString(outcome == 3 ? "You win!" : "Game over", 64, 80, Graphics.TOP | Graphics.HCENTER);
        }
        if (menuOpen) {
            // Four 20 px rows fill the 80 px box from y 40.
            NumberRenderer.fillColorRect(g, 0xFFFFFF, 24, 40, 80, 80);
            for (int i = 0; i < MENU.length; i++) {
                if (i == menuIndex) {
                    NumberRenderer.fillColorRect(g, 0xF0A0C0, 24, 40 + 20 * i, 80, 20);
                }
                g.setColor(0);
                g.drawString(MENU[i], 64, 43 + 20 * i, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
