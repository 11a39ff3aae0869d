/*
 * Draws the music on/off prompt: the tiled background, the title image centred vertically at x=10,
 * and two clipped parts of one yes/no image in the bottom corners. musicOn is a shared flag
 * starting true that this class never changes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MusicOptionScreen {

    private Image tileImage;
    private Image yesNoImage;
    private Image titleImage;
    public static boolean musicOn = true;

    public MusicOptionScreen() {
        loadImages();
    }

    public void releaseImages() {
        // Memory cleanup
        titleImage = null;
        tileImage = null;
        yesNoImage = null;
    }

    public void paint(Graphics g) {
        int i, j;
        int titleX = 10;
        int titleY = (160 - titleImage.getHeight()) / 2;

        for (i = 0; i < 5; i++) {
            if (i % 2 == 0) {
                for (j = 0; j < 2; j++) {
                    g.drawImage(tileImage, -21 + 94 * j, 0 + 35 * i, 0);
                }
            } else {
                for (j = 0; j < 3; j++) {
                    g.drawImage(tileImage, -68 + 94 * j, 35 * i, 0);
                }
            }
        }

        g.drawImage(titleImage, titleX, titleY, 0);

        //paint yes and no
        g.setClip(2, 145, 13, 15);
        g.drawImage(yesNoImage, 2, 146, 0);
        g.setClip(112, 145, 13, 15);
        g.drawImage(yesNoImage, 99, 145, 0);
    }

    private void loadImages() {
        try {
            titleImage = Image.createImage("/Music.png");
            tileImage = Image.createImage("/FengMian.png");
            yesNoImage = Image.createImage("/YesOrNo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
