/*
 * Shows one of four portraits at a time, chosen by selectedIndex, inside a heart frame over the
 * tiled background, with a title strip, a Back image and at most one arrow. moveSelection steps
 * selectedIndex by key within bounds set by GameData.unlockedCount, and paint moves it from -1 to
 * 0 as soon as that count is nonzero. The constructor loads the images and releaseImages drops
 * them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the gallery of rescued girls; selectedIndex stays -1 until at least one girl is rescued.
 */
public class MainMenuScreen {

    /**
     * Index into girlImages of the portrait shown; -1 means none.
     */
    private int selectedIndex;
    /**
     * Static state that nothing in the game reads or writes.
     */
    public static int stateFlag;
    private int animFrame;
    private Image backImage;
    private Image tileImage;
    private Image menuTitleImage;
    private Image heartFrameImage;
    private Image leftArrowImage;
    private Image[] girlImages;
    private Image rightArrowImage;
    private Image heartImage;

    public MainMenuScreen() {
        // The array must exist before loadImages fills its four slots.
        girlImages = new Image[4];
        selectedIndex = -1;
        loadImages();
    }

    public void releaseImages() {
        // Memory cleanup
        tileImage = null;
        girlImages = null;
        backImage = null;
        rightArrowImage = null;
        leftArrowImage = null;
        menuTitleImage = null;
        heartImage = null;
        heartFrameImage = null;
    }

    private void loadImages() {
        try {
            tileImage = Image.createImage("/FengMian.png");
            girlImages[0] = Image.createImage("/1.png");
            girlImages[1] = Image.createImage("/gril_1.png");
            girlImages[2] = Image.createImage("/gril_11.png");
            girlImages[3] = Image.createImage("/gril_111.png");
            backImage = Image.createImage("/Back.png");
            rightArrowImage = Image.createImage("/RJianTou.png");
            leftArrowImage = Image.createImage("/LJianTou.png");
            menuTitleImage = Image.createImage("/GameMenu.png");
            heartImage = Image.createImage("/s_Heart.png");
            heartFrameImage = Image.createImage("/HeartKuang.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key 8 from 0 gives -1, which is turned back to 0, so the first portrait is the lowest
     * reachable once one is shown; from -1 it gives -2, clamped back to -1.
     */
    public void moveSelection(int key) {
        switch (key) {
            case 8: // left
                selectedIndex--;
                if (selectedIndex != -1) {
                    if (selectedIndex < -1) {
                        selectedIndex = -1;
                    }
                } else {
                    selectedIndex = 0;
                }
                break;

            case 9: // right
                selectedIndex++;
                // Clamps to the last unlocked index: with unlockedCount 3, moving right from 2
                // gives 3 and is set back to 2; with a count of 0 the result is -1.
                if (selectedIndex > GameData.unlockedCount - 1) {
                    selectedIndex = GameData.unlockedCount - 1;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        int i, j;
        int titleImageX = 28; //1/2(128-72)

        int backX = 2;
        int backY = 143;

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

        if (selectedIndex == -1 && GameData.unlockedCount != 0) {
            selectedIndex = 0;
        }

        // Each case draws the same heart frame, the portrait at its own x and one or two heart
        // images; -1 or an index above 3 draws no portrait.
        switch (selectedIndex) {
            case 0: // First girl
                g.drawImage(heartFrameImage, 20, 29, 0); //bg
                g.drawImage(girlImages[0], 23, 29, 0);
                g.drawImage(heartImage, 63, 111, 0);
                break;
            case 1: // Second girl
                g.drawImage(heartFrameImage, 20, 29, 0); //bg
                g.drawImage(girlImages[1], 33, 29, 0);
                g.drawImage(heartImage, 67, 75, 0); //2 hearts
                g.drawImage(heartImage, 51, 78, 0);
                break;
            case 2: // Third girl
                g.drawImage(heartFrameImage, 20, 29, 0); //bg
                g.drawImage(girlImages[2], 34, 28, 0);
                g.drawImage(heartImage, 53, 99, 0);
                break;
            case 3: // Fourth girl
                g.drawImage(heartFrameImage, 20, 29, 0); //bg
                g.drawImage(girlImages[3], 48, 29, 0);
                g.drawImage(heartImage, 70, 76, 0); //2 hearts                
                g.drawImage(heartImage, 83, 80, 0);
                break;
        }

        g.drawImage(backImage, backX, backY, 0);
        // Passes 40 as the last argument, where GameBoardScreen passes 60 for the same title
        // image.
        NumberRenderer.drawImageClipped(g, titleImageX, 5, 72, 20,
                menuTitleImage, 0, 40);

        // Only one arrow is drawn, beside the heart frame halfway down it: right while more girls
        // remain, otherwise left when not on the first; with one girl unlocked neither appears.
        if (GameData.unlockedCount >= 2) {
            if (selectedIndex < GameData.unlockedCount - 1) {
                g.drawImage(rightArrowImage, 114, 74, 0);
            } else if (selectedIndex != 0) {
                g.drawImage(leftArrowImage, 6, 74, 0);
            }
        }
    }
}
