/*
 * Shows a help text in a scrollable column over the tiled background, with a Back image at the
 * bottom left. The constructor wraps the text once into wrappedLines and then drops the source
 * string; scroll moves scrollY one line at a time, and paint draws only lines whose y falls in
 * 20..129.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen {

    private Image tileImage;
    private Font font;
    private int lineHeight;
    private Image backImage;
    public String description = "Description:\n Experience the game play of the famous puzzle game, Minesweeper," +
            " as school girls are stuck in the landmine area on a school campus. You have to recue the girls by sweeping the landmines. " +
            "Once you rescue the girl, they will give you hot pictures of themselves as a reward. Mark the landmine location" +
            " with heart symbols or question marks. Help! My hero! Come and save the girls.\n" +
            "\nInstruction:" +
            "\nKey up, down, left, right/ key 2, 8, 4, 6: moves the focus block up, down, left, right." +
            "\nKey fire/ key 5: presses the key on an unchecked block to explore it. Press the key on a checked block to clear the 3x3 area where the blocks have all been figured out." +
            "Key 3: marks the block.";
    public String[] wrappedLines;
    private int scrollY;

    public HelpScreen() {
        scrollY = 30;        
        loadImages();
        font = Font.getDefaultFont();
        // Lines are spaced by the font height plus 3 pixels, which is also the unit each scroll
        // step uses.
        lineHeight = font.getHeight() + 3;
        // Wrapped once here to width 68 with the drawing font; description is nulled right after,
        // so wrappedLines is the only copy paint uses.
        wrappedLines = NumberRenderer.wrapText(description, font, 68);
        description = null;
    }

    public void releaseImages() {
        // Memory cleanup
        font = null;
        tileImage = null;
        backImage = null;
    }

    private void loadImages() {
        try {
            tileImage = Image.createImage("/FengMian.png");
            backImage = Image.createImage("/Back.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scroll(int key) {
        if (key == 6) { // up
            // Key 6 shifts the text down only while scrollY is at most 20, so from the starting 30
            // it does nothing until the text has been scrolled down first.
            if (scrollY <= 20) {
                scrollY += lineHeight;
            }
        } else if (key == 7) { // down
            // Key 7 stops once scrollY is no longer above 120 - lines*lineHeight; with 30 lines of
            // 15 pixels that limit is -330, where the last line ends at y=120.
            if (scrollY > -(wrappedLines.length * lineHeight) + 120) {
                scrollY -= lineHeight;
            }
        }
    }

    public void paint(Graphics g) {
        int backX = 2;
        int backY = 143;

        for (int i = 0; i < 5; i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < 2; j++) {
                    g.drawImage(tileImage, -21 + 94 * j, 0 + 35 * i, 0);
                }
            } else {
                for (int j = 0; j < 3; j++) {
                    g.drawImage(tileImage, -68 + 94 * j, 35 * i, 0);
                }
            }
        }

        for (int i = 0; i < wrappedLines.length; i++) {
            if ((lineHeight * i) + scrollY >= 20 && (lineHeight * i) + scrollY < 130) {
                g.drawString(wrappedLines[i], 30, (lineHeight * i) + scrollY, 0);
            }
        }


        g.drawImage(backImage, backX, backY, 0);
    }
}
