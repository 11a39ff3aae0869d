import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/**
 * Runs the MIDlet once in MicroEmulator with no display; with the system class loader its classes
 * are the tests' own, so the running canvas can be pressed and read as the phone does.
 */
class Phone {
    /**
     * Raw key codes of the emulated device for the arrows, fire and the two soft keys.
     */
    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int KEY_1 = Canvas.KEY_NUM1, KEY_3 = Canvas.KEY_NUM3, STAR = Canvas.KEY_STAR;
    static GameScreen2 canvas;
    /**
     * How long the phone took from the start to the music question.
     */
    static long logoHeld;

    /**
     * The phone starts once per JVM and is shared by every test class; later calls return at once.
     */
    static synchronized void start() {
        if (canvas == null) {
            long started = System.currentTimeMillis();
            // The 128×160 device matches the size the screens draw.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "160", "GameMIDlet"});
            canvas = (GameScreen2) GameScreen2.getInstance();
            // Screen 13 is the music question, which follows the logo.
            waitScreen(13);
            logoHeld = System.currentTimeMillis() - started;
        }
    }

    /**
     * Presses and lets go of a key through the phone's event queue, and waits until the queue has
     * handled it and the paint it asked for.
     */
    static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        idle();
    }

    static void idle() {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Two passes: the first ends after the key events already queued. A repaint those events
        // ask for may be queued behind it, and the second pass waits past that.
        for (int pass = 0; pass < 2; pass++) {
            CountDownLatch handled = new CountDownLatch(1);
            display.getDisplay().callSerially(handled::countDown);
            waitFor("the phone's event queue", () -> handled.getCount() == 0);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and fails after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A field of an object, or a static one of a class, private or not.
     */
    static Object get(Object owner, String name) {
        try {
            // A Class owner means a static field.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            // Only instance fields declared on the object's own class.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int state(String name) {
        return (Integer) get(canvas, name);
    }

    static void waitScreen(int id) {
        waitFor("screen " + id, () -> state("screenId") == id);
        // Lets the new screen's first events settle before the next press.
        idle();
    }

    static MenuScreen menu() {
        return (MenuScreen) get(canvas, "menuScreen");
    }

    static GameData level() {
        return (GameData) get(canvas, "playScreen");
    }

    /**
     * Moves the main menu to the item and opens it.
     */
    static void choose(int item) {
        waitScreen(10);
        // Waits for each step to land, so no press is lost or counted twice.
        while (menu().selectedItem != item) {
            int from = menu().selectedItem;
            press(RIGHT);
            waitFor("the next menu item", () -> menu().selectedItem != from);
        }
        press(FIRE);
    }

    /**
     * From the menu, fire on the chosen girl and on the chosen level.
     */
    static GameData startLevel() {
        // Item 0 leads to screen 23, where the first fire picks the girl and the second picks the
        // level. Screen 20 is the level.
        choose(0);
        waitScreen(23);
        GameScreen stage = (GameScreen) get(canvas, "stageScreen");
        press(FIRE);
        assertEquals(1, stage.selectMode);
        press(FIRE);
        waitScreen(20);
        waitFor("keys let in", () -> GameScreen2.inputEnabled);
        return level();
    }

    static int cursor(GameData level) {
        return (Integer) get(level, "cursor");
    }

    static void moveTo(GameData level, int block) {
        while (cursor(level) != block) {
            int from = cursor(level);
            // Rows first, then columns; a block's row is block / 10.
            press(block / 10 < from / 10 ? UP : block / 10 > from / 10 ? DOWN : block < from ? LEFT : RIGHT);
            waitFor("the cursor to move", () -> cursor(level) != from);
        }
    }

    /**
     * The block nearest the cursor that holds a mine, or none.
     */
    static int nearest(GameData level, boolean mine) {
        boolean[] mines = (boolean[]) get(level, "mines");
        int from = cursor(level), best = -1;
        for (int i = 0; i < mines.length; i++) {
            // With mine false it finds the nearest block without a mine. Distance is counted in
            // steps across plus steps down, and the result is -1 when no block matches.
            if (mines[i] == mine && (best < 0 || distance(i, from) < distance(best, from))) {
                best = i;
            }
        }
        return best;
    }

    private static int distance(int a, int b) {
        return Math.abs(a % 10 - b % 10) + Math.abs(a / 10 - b / 10);
    }

    /**
     * Opens every block without a mine but the nearest one, then opens that one with fire.
     */
    static void winByKeys(GameData level) {
        int last = nearest(level, false);
        boolean[] mines = (boolean[]) get(level, "mines"), opened = (boolean[]) get(level, "opened");
        for (int i = 0; i < mines.length; i++) {
            // Writes opened directly, leaving the chosen block and the mines shut, so one fire on
            // that block wins.
            opened[i] = !mines[i] && i != last;
        }
        moveTo(level, last);
        press(FIRE);
        waitFor("the win", () -> level.outcome == 3);
    }

    /**
     * GameData as a restarted phone first loads it, reading the same record store.
     */
    static Class<?> restartedGameData() throws Exception {
        // The class file is read again and defined in a child loader, so its static block runs
        // anew and reads the store. Every other class comes from the parent.
        byte[] code = Files.readAllBytes(Paths.get(GameData.class.getResource("GameData.class").toURI()));
        return new ClassLoader(GameData.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Overriding loadClass keeps the parent from returning the GameData already
                // loaded. The new class is a distinct class, so its fields are read by reflection.
                return name.equals("GameData") ? defineClass(name, code, 0, code.length) : super.loadClass(name, resolve);
            }
        }.loadClass("GameData");
    }
}
