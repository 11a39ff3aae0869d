/*
 * Draws a level-select screen of 16 rows, each with a level label, a two-digit level number, a
 * separator line and, when one is stored, the best time from GameData.bestTimes. The constructor
 * loads every image and paint draws from those fields, so paint belongs between construction and
 * releaseImages. moveScroll changes scrollOffset, which paint turns into a vertical shift of 30
 * pixels per step, skipping rows whose top falls outside 45..130.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBoardScreen {

    private int scrollOffset;    
    private int frame;
    private Image backImage;
    private Image numberImage;
    private Image tileImage;
    private Image menuTitleImage;
    private Image guideArrow0Image;
    private Image guideArrow1Image;
    private Image levelImage;

    private Image numberTimeImage;
    private Image lineImage;

    public GameBoardScreen() {
        loadImages();
    }

    public void releaseImages() {
        tileImage = null;
        numberImage = null;
        numberTimeImage = null;
        lineImage = null;
        menuTitleImage = null;
        guideArrow0Image = null;
        guideArrow1Image = null;
        backImage = null;
        levelImage = null;
    }

    /**
     * An IOException on one image skips the loads after it, leaving those fields null; the error
     * is only printed.
     */
    private void loadImages() {
        try {
            tileImage = Image.createImage("/FengMian.png");
            numberImage = Image.createImage("/FengMainNember.png");
            numberTimeImage = Image.createImage("/NumberTime.png");
            lineImage = Image.createImage("/xian.png");
            menuTitleImage = Image.createImage("/GameMenu.png");
            guideArrow0Image = Image.createImage("/GuideArrow0.png");
            guideArrow1Image = Image.createImage("/GuideArrow1.png");
            backImage = Image.createImage("/Back.png");
            levelImage = Image.createImage("/LV.png");                        

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key 6 scrolls up and 7 down; scrollOffset stays within -13..0, one step per row, so the last
     * of the 16 rows can be shown.
     */
    public void moveScroll(int key) {
        switch (key) {
            case 6: // up
                scrollOffset++;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                break;

            case 7: // down
                scrollOffset--;
                if (scrollOffset < -13) {
                    scrollOffset = -13;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        int startX = 40;
        int startY = 45;
        int itemHeight = 30;
        //number y axis
        int numY = 0;
        int menuTitleImageX = 28; //1/2(128-72)
        int menuTitleImageY = 15;
        //scroll step per row
        int singleScrollOffset = 30;
        int i, j, k;
        k = 0;
        j = 0;

        // Tiles the background in 35-pixel rows: even rows put two tiles at x=-21 and 73, odd rows
        // three at -68, 26 and 120, so each row is offset 47 pixels from the last and five rows
        // reach y=175, past the 160-pixel bottom.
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

        // Passes 60 as the last argument, where MainMenuScreen passes 40 for the same title image.
        NumberRenderer.drawImageClipped(g, menuTitleImageX, menuTitleImageY,
                72, 20,
                menuTitleImage, 0, 60);

        // These counters follow the row as k = i/4 and j = i%4: j advances each row and, past 3,
        // resets to 0 while k advances.
        k = 0;
        j = 0;
        //level numbers
        for (i = 0; i < 16; i++) {
            // A row is drawn only if its top y = 45 + 30*i + 30*scrollOffset lies in 45..130; with
            // scrollOffset -2, row 1 lands at 15 and is skipped, rows 2 to 4 land at 45, 75 and
            // 105, and row 5 at 135 is skipped.
            if ((startY + itemHeight * i + scrollOffset * singleScrollOffset) >= 45 && (startY + itemHeight * i + scrollOffset * singleScrollOffset) <= 130) {
                // Each digit comes from numberImage through an 8x11 clip: shifting the image left
                // by 8*(k+1) puts its cell k+1 in the clip at x=40, and the second digit shows
                // cell j+1 at x=54, so row 6 (k=1, j=2) shows cells 2 and 3.
                g.setClip(startX, startY + itemHeight * i + scrollOffset * singleScrollOffset, 8, 11);
                g.drawImage(numberImage, startX - 8 * (k + 1), startY + itemHeight * i + scrollOffset * singleScrollOffset, 0);
                g.setClip(startX + 14, startY + itemHeight * i + scrollOffset * singleScrollOffset, 8, 11);
                g.drawImage(numberImage, startX + 14 - 8 * (j + 1), startY + itemHeight * i + scrollOffset * singleScrollOffset, 0);
            }
            j++;
            if (j > 3) {
                k++;
                j = 0;
            }
        }
        // Restores the full 128x160 clip; otherwise the later drawing would stay limited to the
        // last digit box.
        g.setClip(0, 0, 128, 160);

        //lines, LV1 LV2
        for (i = 0; i < 16; i++) {
            // The separator sits 6 pixels below the row top at x=48 and the level label at x=15.
            if ((startY + itemHeight * i + 6 + scrollOffset * singleScrollOffset) >= 45 && (startY + itemHeight * i + scrollOffset * singleScrollOffset) <= 130) {
                g.drawImage(lineImage, startX + 8, startY + itemHeight * i + 6 + scrollOffset * singleScrollOffset, 0);
                g.drawImage(levelImage, startX - 25, startY + itemHeight * i + scrollOffset * singleScrollOffset, 0);
            }
        }

        //best time display
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 4; j++) {
                // numY runs 0..15 across both loops, so bestTimes[i][j] belongs to row i*4+j, the
                // row whose number shows cells i+1 and j+1; a first value of -1 means no time is
                // stored and nothing is drawn.
                if ((startY + itemHeight * numY + scrollOffset * singleScrollOffset) >= 45 && (startY + itemHeight * numY + scrollOffset * singleScrollOffset) <= 130) {
                    if (GameData.bestTimes[i][j][0] != -1) {
                        NumberRenderer.drawNumber(g, numberTimeImage, 
                                GameData.bestTimes[i][j][0],
                                startX + 130 - 90,
                                startY + itemHeight * numY + scrollOffset * singleScrollOffset,
                                7, 11, 1, false);
                        
                        // The second value is padded to two places: 7 draws a 0 at x=100 and the 7
                        // at x=110, while 42 is drawn once at x=100.
                        if (GameData.bestTimes[i][j][1] < 10)//0-9
                        {
                            NumberRenderer.drawNumber(g, numberTimeImage,
                                    0,
                                    startX + 150 - 90,
                                    startY + itemHeight * numY + scrollOffset * singleScrollOffset,
                                    7, 11, 1, false);
                            //2 digit
                            NumberRenderer.drawNumber(g, numberTimeImage, 
                                    GameData.bestTimes[i][j][1],
                                    startX + 160 - 90,
                                    startY + itemHeight * numY + scrollOffset * singleScrollOffset,
                                    7, 11, 1, false);
                            
                        } else {                            
                            NumberRenderer.drawNumber(g, numberTimeImage, 
                                    GameData.bestTimes[i][j][1],
                                    startX + 150 - 90,
                                    startY + itemHeight * numY + scrollOffset * singleScrollOffset,
                                    7, 11, 1, false);
                        }
                        
                        // The separator is the 7-pixel cell at index 10 of numberTimeImage: the
                        // image sits at x=20, 70 pixels left of the 7x11 clip at x=90, so only its
                        // columns 70..76 show, between the first value at x=80 and the second at
                        // x=100.
                        g.setClip(startX + 140 - 90, startY + itemHeight * numY + scrollOffset * singleScrollOffset, 7, 11);
                        //colon
                        g.drawImage(numberTimeImage, startX + 140 - 70 - 90, startY + itemHeight * numY + scrollOffset * singleScrollOffset, 0);                                                                                            
                        
                        g.setClip(0, 0, 128, 160);                        
                    }
                }                
                numY++;
            }
        }
        // frame toggles 0/1 each paint, so the guide arrow, at the bottom right across from Back,
        // alternates images every repaint.
        if (frame == 0) {
            g.drawImage(guideArrow0Image, 118, 146, 0);
        }

        if (frame == 1) {
            g.drawImage(guideArrow1Image, 118, 146, 0);
        }

        frame++;
        if (frame > 1) {
            frame = 0;
        }

        g.drawImage(backImage, 2, 143, 0);
    }
}
