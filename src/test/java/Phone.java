import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet once in MicroEmulator with no display; with the system class loader its classes
 * are the tests' own, so the running canvas can be pressed and read as the phone does.
 */
class Phone {
    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int KEY_1 = 49, KEY_3 = 51, STAR = 42;
    static GameScreen2 canvas;
    static long started;

    static synchronized void start() {
        if (canvas == null) {
            started = System.currentTimeMillis();
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "160", "GameMIDlet"});
            canvas = (GameScreen2) GameScreen2.getInstance();
        }
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static void waitFor(String what, BooleanSupplier condition) {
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
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int screen() {
        return (Integer) get(canvas, "screenId");
    }

    static void waitScreen(int id) {
        waitFor("screen " + id, () -> screen() == id);
    }

    /**
     * The progress of a new player: only style 0 open, no times, no girl rescued.
     */
    static void fresh() {
        GameData.table = new int[4][4];
        GameData.table[0][0] = 1;
        for (int[][] style : GameData.bestTimes) {
            for (int[] time : style) {
                time[0] = -1;
            }
        }
        GameData.unlockedCount = 0;
    }
}
