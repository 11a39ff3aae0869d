import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends Phone {
    @BeforeClass
    public static void phone() {
        start();
    }

    @Test
    public void s01StartShowsTheLogoThenAsksAboutMusic() {
        waitScreen(13);
        assertTrue(System.currentTimeMillis() - started >= 2500);
    }

    @Test
    public void s02MusicOnGoesToTheMenuWithTheStartTrack() {
        press(FIRE);
        waitScreen(10);
        assertTrue(MusicOptionScreen.musicOn);
        assertNotNull(((SoundManager) get(canvas, "audioManager")).midiPlayer);
    }
}
