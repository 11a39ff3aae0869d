/*
 * Draws and drives a fixed 128×160 selection menu: a style picker and a level list for the chosen
 * style. The style picker shows each style's portraits inside a tiled border, above a row of four
 * slot markers. The constructor loads the background, slot-marker images and portraits. Border
 * tiles load lazily on first draw, and level-list images load only through loadLevelImages.
 * handleKey sends each key code to the style or level handler chosen by selectMode. Both paint
 * methods read the static styleIndex and levelIndex plus GameData.table, where a [style][level]
 * entry of 1 marks that entry as unlocked.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {

    /**
     * Border tiles per style, where slot i holds the tile whose file name ends in i+1. Each
     * array's length matches its loader's loop count and the highest index its draw method uses.
     */
    private Image[] frame1Images = new Image[6],
    frame2Images = new Image[8],
    frame3Images = new Image[8],
     frame4Images = new Image[9];
    /**
     * portraits holds up to five images, and which slots are drawn depends on the style: styles 0
     * and 1 draw slots 0, 3 and 4, while styles 2 and 3 draw all five.
     */
    private Image selectedFrame, bg, shadow2, shadow3, shadow4, mask, numberFont, portraits[], Head_Map, selKuang, levelIcon, separator, mineCursor;
    /**
     * Static, so the chosen style and level outlive any one GameScreen, and a new instance loads
     * portraits for the style already chosen.
     */
    public static int styleIndex = 0, levelIndex = 0;
    /**
     * 0 routes keys to style selection and 1 to level selection; any other value makes handleKey
     * ignore keys.
     */
    public int selectMode;

    /**
     * portraits must be allocated before loadBgImage, which fills all five of its slots.
     */
    public GameScreen() {
        // loadBgImage fills all five slots with the default set, then loadPortraits overwrites the
        // slots the current style uses; for style 0 or 1, slots 1 and 2 keep the default images.
        portraits=new Image[5];

        loadBgImage();
        loadPortraits();


    }

    /**
     * Drops every image reference and the four frame arrays so the images can be reclaimed;
     * nothing here reloads them.
     */
    public void releaseImages(){
        Head_Map = null;
        selectedFrame = null;
        shadow2 = null;
        shadow3 = null;
        shadow4 = null;
        portraits = null;
        bg = null;
        mask = null;
        levelIcon = null;
        selKuang = null;
        numberFont = null;
        separator = null;
        mineCursor = null;
        frame1Images = null;
        frame2Images = null;
        frame3Images = null;
        frame4Images = null;
        
    }
    /**
     * Style 0 border: the 8-pixel edge tiles are laid first and the corner pieces last, so the
     * corners cover the tile ends. With width 128, (128-46)/8+1 = 11 top and bottom tiles run from
     * x 23 to 103; with height 160, (160-65)/8+1 = 12 side tiles run from y 42 to 130.
     */
    private void drawFrame1(Graphics graphics, int width, int height) {
        
        // The lazy load checks slot 0 only, so if the first file fails to load, slot 0 stays null
        // and loading is retried on every draw.
        if (frame1Images[0] == null) {
            loadFrame1Images();
        }
        for (int i = 0; i < (width - 46) / 8 + 1; i++) {
            graphics.drawImage(frame1Images[4], 23 + i * 8, 0, 0);
            graphics.drawImage(frame1Images[4], 23 + i * 8, height - 8, 0);
        }
        for (int j = 0; j < (height - 65) / 8 + 1; j++) {
            graphics.drawImage(frame1Images[5], 0, 42 + j * 8, 0);
            graphics.drawImage(frame1Images[5], width - 8, 42 + j * 8, 0);
        }

        // The corner pieces differ in size: the top-right one is placed 42 pixels in from the
        // right edge, and the bottom ones 23 pixels up and in.
        graphics.drawImage(frame1Images[0], 0, 0, 0);
        graphics.drawImage(frame1Images[1], width - 42, 0, 0);
        graphics.drawImage(frame1Images[2], 0, height - 23, 0);
        graphics.drawImage(frame1Images[3], width - 23, height - 23, 0);
    }

    /**
     * Style 1 border: 80-pixel edge tiles start 9 pixels in, then the corner pieces go on top. At
     * 128×160, (128-18)/80+1 = 2 top and bottom tiles sit at x 9 and 89, and 2 side tiles sit at y
     * 9 and 88 because the vertical step is 79.
     */
    private void drawFrame2(Graphics graphics, int width, int height) {
        if (frame2Images[0] == null) {
            loadFrame2Images();
        }
        // Two ornaments sit inside the top corners, the right one 9+34 pixels from the right edge.
        graphics.drawImage(frame2Images[0], 9, 9, 0);
        graphics.drawImage(frame2Images[1], width - 9 - 34, 9, 0);
        for (int i = 0; i < (width - 18) / 80 + 1; i++) {
            graphics.drawImage(frame2Images[2], 9 + i * 80, 0, 0);
            graphics.drawImage(frame2Images[2], 9 + i * 80, height - 9, 0);
        }
        for (int j = 0; j < (height - 18) / 80 + 1; j++) {
            graphics.drawImage(frame2Images[3], 0, 9 + j * 79, 0);
            graphics.drawImage(frame2Images[3], width - 9, 9 + j * 79, 0);
        }
        graphics.drawImage(frame2Images[4], 0, 0, 0);
        graphics.drawImage(frame2Images[5], width - 9, 0, 0);
        graphics.drawImage(frame2Images[6], 0, height - 9, 0);
        graphics.drawImage(frame2Images[7], width - 9, height - 9, 0);
    }

    /**
     * Style 2 border, laid out like style 1 but with 39-pixel tiles: at 128×160 that gives 3 top
     * and bottom tiles at x 9, 48 and 87, and 4 side tiles at y 9, 48, 87 and 126.
     */
    private void drawFrame3(Graphics graphics, int width, int height) {
        if (frame3Images[0] == null) {
            loadFrame3Images();
        }
        graphics.drawImage(frame3Images[0], 9, 9, 0);
        graphics.drawImage(frame3Images[1], width - 9 - 34, 9, 0);
        for (int i = 0; i < (width - 18) / 39 + 1; i++) {
            graphics.drawImage(frame3Images[2], 9 + i * 39, 0, 0);
            graphics.drawImage(frame3Images[2], 9 + i * 39, height - 9, 0);
        }
        for (int j2 = 0; j2 < (height - 18) / 39 + 1; j2++) {
            graphics.drawImage(frame3Images[3], 0, 9 + j2 * 39, 0);
            graphics.drawImage(frame3Images[3], width - 9, 9 + j2 * 39, 0);
        }
        graphics.drawImage(frame3Images[4], 0, 0, 0);
        graphics.drawImage(frame3Images[5], width - 9, 0, 0);
        graphics.drawImage(frame3Images[6], 0, height - 9, 0);
        graphics.drawImage(frame3Images[7], width - 9, height - 9, 0);
    }

    /**
     * Style 3 border: 8-pixel corners, 96-pixel horizontal tiles, 94-pixel vertical tiles, two
     * stacked ornaments at the top left (y 8 and 34) and one at the top right. At 128×160 this
     * lays 2 tiles per edge, at x 8 and 104 and at y 8 and 102.
     */
    private void drawFrame4(Graphics graphics, int width, int height) {
        if (frame4Images[0] == null) {
            loadFrame4Images();
        }
        graphics.drawImage(frame4Images[0], 8, 8, 0);
        graphics.drawImage(frame4Images[1], 8, 34, 0);
        graphics.drawImage(frame4Images[2], width - 8 - 34, 8, 0);
        for (int i = 0; i < (width - 18) / 96 + 1; i++) {
            graphics.drawImage(frame4Images[3], 8 + i * 96, 0, 0);
            graphics.drawImage(frame4Images[3], 8 + i * 96, height - 8, 0);
        }
        for (int j = 0; j < (height - 18) / 94 + 1; j++) {
            graphics.drawImage(frame4Images[4], 0, 8 + j * 94, 0);
            graphics.drawImage(frame4Images[4], width - 8, 8 + j * 94, 0);
        }
        graphics.drawImage(frame4Images[5], 0, 0, 0);
        graphics.drawImage(frame4Images[6], width - 8, 0, 0);
        graphics.drawImage(frame4Images[7], 0, height - 8, 0);
        graphics.drawImage(frame4Images[8], width - 8, height - 8, 0);
    }

    /**
     * Loads the current style's portraits over the existing slots; a style outside 0 to 3 loads
     * nothing. Styles 0 and 1 replace only slots 0, 3 and 4, matching what paintScreen draws for
     * them. Styles 2 and 3 fill all five slots from files numbered 11 to 15 and 111 to 115.
     */
    private void loadPortraits() {
        switch (styleIndex) {
            case 0:
                try {
                    // An IOException stops the rest of this case, leaving the later slots with
                    // whatever they held before.
                    portraits[0] = Image.createImage("/1.png");
                    portraits[3] = Image.createImage("/4.png");
                    portraits[4] = Image.createImage("/5.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case 1:
                try {
                    portraits[0] = Image.createImage("/gril_1.png");
                    portraits[3] = Image.createImage("/gril_4.png");
                    portraits[4] = Image.createImage("/gril_5.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    for (int k = 1; k < 6; k++) {
                        portraits[k - 1] = Image.createImage("/gril_" + (k + 10) + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    for (int k = 1; k < 6; k++) {
                        portraits[k - 1] = Image.createImage("/gril_" + (k + 110) + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * File names are built from the style and a 1-based tile number, so array slot i comes from
     * file i+1. An IOException ends the loop and leaves the later slots null.
     */
    private void loadFrame1Images() {
        try {
            for (int i = 0; i < 6; i++) {

                frame1Images[i] = Image.createImage("/kuang_1_" + (i + 1) + ".png");
            }
        } catch (IOException e) {
            System.out.println(e.getMessage() + " \u7951\u90fd");
        }
    }

    private void loadFrame2Images() {
        try {
            for (int i = 0; i < 8; i++) {

                frame2Images[i] = Image.createImage("/kuang_2_" + (i + 1) + ".png");
            }
        } catch (IOException e) {
            System.out.println(e.getMessage() + " \u7951\u90fd");
        }
    }

    private void loadFrame3Images() {
        try {
            for (int i = 0; i < 8; i++) {
                frame3Images[i] = Image.createImage("/kuang_3_" + (i + 1) + ".png");
            }
        } catch (IOException e) {
            System.out.println(e.getMessage() + " \u7951\u90fd");
        }
    }

    private void loadFrame4Images() {
        try {
            for (int i = 0; i < 9; i++) {

                frame4Images[i] = Image.createImage("/kuang_4_" + (i + 1) + ".png");
            }
        } catch (IOException e) {
            System.out.println(e.getMessage() + " \u7951\u90fd");
        }
    }

    /**
     * Any failed image skips every later load in this block, so portraits may stay partly null.
     */
    private void loadBgImage() {
        // bg and the marker-strip images load first, so a failure here also leaves every default
        // portrait unloaded.
        try {
            bg = Image.createImage("/MianBG_0.png");
            Head_Map = Image.createImage("/Head_Map.png");
            selectedFrame = Image.createImage("/Kuang_Map.png");

            shadow2 = Image.createImage("/Shadow_2.png");
            shadow3 = Image.createImage("/Shadow_3.png");
            shadow4 = Image.createImage("/Shadow_4.png");
            mask = Image.createImage("/ZheZhao_Map.png");
            for (int k = 1; k < 6; k++) {
                portraits[k - 1] = Image.createImage("/" + k + ".png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the border for styleIndex; a value outside 0 to 3 draws no border.
     */
    private void drawCurrentFrame(Graphics graphics, int width, int height) {
        switch (styleIndex) {
            case 0:
                drawFrame1(graphics, width, height);
                break;
            case 1:
                drawFrame2(graphics, width, height);
                break;
            case 2:
                drawFrame3(graphics, width, height);
                break;
            case 3:
                drawFrame4(graphics, width, height);
                break;
        }
    }

    /**
     * Not called from the constructor; paintLevels needs these images loaded first.
     */
    public void loadLevelImages() {
        try {
            levelIcon = Image.createImage("/LV.png");
            selKuang = Image.createImage("/selKuang.png");
            numberFont = Image.createImage("/FengMainNember.png");
            mineCursor = Image.createImage("/s_Mine.png");
            separator = Image.createImage("/xian.png");


        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Key codes pass through unchanged: the level handler acts on 6 and 7, and the style handler
     * on 8 and 9.
     */
    public void handleKey(int keyCode) {

        switch (selectMode) {
            case 0:
                handleStyleKey(keyCode);
                break;
            case 1:
                handleLevelKey(keyCode);
                break;
        }
    }

    //样式选择切换
    private void handleStyleKey(int keyCode) {
        // Key 8 steps back and key 9 steps forward through styles 0 to 3, wrapping at each end; the
        // new style starts at its first level, which is open whenever the style is.
        switch (keyCode) {
            case 8:
                styleIndex--;
                if (styleIndex < 0) {
                    styleIndex = 3;
                }
                levelIndex = 0;
                break;
            case 9:
                styleIndex++;
                if (styleIndex > 3) {
                    styleIndex = 0;
                }
                levelIndex = 0;
                break;
        }
        // Runs for every key, not only 8 and 9. Portraits load only when the new style's first
        // level is 1, so for a locked style the array keeps the previous style's images. For
        // styles 1 to 3, paintScreen then skips drawing them.
        if (GameData.table[styleIndex][0] == 1) {
            loadPortraits();
        }
    }

    //关卡选择切换，范围取决于已解锁的关卡
    private void handleLevelKey(int keyCode) {
        // The level count comes from the highest unlocked level, checked from 3 down to 1, and the
        // index wraps within that range. If only level 0 is unlocked, these keys leave the index
        // unchanged. Example: with table[s] = {1,1,1,0} and levelIndex 0, key 6 gives -1, which
        // wraps to 2.
        switch (keyCode) {
            case 6:
                if (GameData.table[styleIndex][3] == 1) {

                    levelIndex--;
                    if (levelIndex < 0) {
                        levelIndex = 3;
                    }
                    break;
                } else if (GameData.table[styleIndex][2] == 1) {

                    levelIndex--;
                    if (levelIndex < 0) {
                        levelIndex = 2;
                    }
                    break;
                } else if (GameData.table[styleIndex][1] == 1) {

                    levelIndex--;
                    if (levelIndex < 0) {
                        levelIndex = 1;
                    }
                    break;
                }
                break;
            // Key 7 steps forward: with levels 0 to 2 open, index 2 becomes 3 and wraps to 0.
            case 7:
                if (GameData.table[styleIndex][3] == 1) {

                    levelIndex++;
                    if (levelIndex > 3) {
                        levelIndex = 0;
                    }
                    break;
                } else if (GameData.table[styleIndex][2] == 1) {

                    levelIndex++;
                    if (levelIndex > 2) {
                        levelIndex = 0;
                    }
                } else if (GameData.table[styleIndex][1] == 1) {
                    levelIndex++;
                    if (levelIndex > 1) {
                        levelIndex = 0;
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Uses a fixed 128×160 layout whatever the canvas size. The slot-marker strip is centred
     * horizontally and sits 3 pixels above the bottom. The four slots are 29 pixels apart, and
     * overlays go 3 pixels right of and 2 pixels below a slot's corner. Example: with a strip 116
     * pixels wide, x = 6, so slot 2's overlay lands at x 6+3+58 = 67.
     */
    public void paintScreen(Graphics graphics) {
        int w = 128,
                h = 160;
        int x = (w - Head_Map.getWidth()) / 2,
                y = h - Head_Map.getHeight() - 3,
                step = 29,
                x0 = 3,
                y0 = 2;
        // Clears the screen with the current colour before drawing the background 2 pixels down.
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(bg, 0, 2, 0);
        drawCurrentFrame(graphics, w, h);

        // Portrait positions are hand-placed per style. Style 0 draws without checking
        // GameData.table, while styles 1 to 3 draw only when their first level is 1.
        switch (styleIndex) {
            
            case 0:
                graphics.drawImage(portraits[0], 19, 9, 0);
                
                graphics.drawImage(portraits[3], 18, 73, 0);
                
                graphics.drawImage(portraits[4], 27, 37, 0);
                break;
            case 1:
                if (GameData.table[1][0] == 1) {
                    graphics.drawImage(portraits[0], 26, 9, 0);
                    
                    graphics.drawImage(portraits[3], 33, 98, 0);
                    
                    graphics.drawImage(portraits[4], 39, 37, 0);
                }
                break;
            case 2:
                if (GameData.table[2][0] == 1) {
                    graphics.drawImage(portraits[0], 27, 8, 0);
                    
                    graphics.drawImage(portraits[1], 49, 75, 0);

                    graphics.drawImage(portraits[2], 56, 45, 0);

                    graphics.drawImage(portraits[3], 27, 38, 0);

                    graphics.drawImage(portraits[4], 23, 26, 0);
                }
                break;
            case 3:
                if (GameData.table[3][0] == 1) {
                    graphics.drawImage(portraits[0], 42, 9, 0);
                    
                    graphics.drawImage(portraits[1], 50, 86, 0);
                    
                    graphics.drawImage(portraits[2], 56, 41, 0);
                    
                    graphics.drawImage(portraits[3], 53, 82, 0);
                    
                    graphics.drawImage(portraits[4], 25, 70, 0);
                }
                break;
        }
        graphics.drawImage(Head_Map, x, y, 0);//头像框
        // The highlight moves 29 pixels per style, so it lands on the selected slot.
        graphics.drawImage(selectedFrame, x + step * styleIndex, y, 0);//光效框

        // 未解锁的头像盖上阴影，已解锁的盖上遮罩，当前选中的不盖
        switch (styleIndex) {
            // Slots 1 to 3 each have their own shadow image. Slot 0 has none, so it only ever gets
            // the mask, and only when it is not the selected style.
            case 0:
                if (GameData.table[1][0] == 0) {
                    graphics.drawImage(shadow2, x + x0 + step * 1, y + y0, 0);//暗效框
                } else {
                    graphics.drawImage(mask, x + x0 + step * 1, y + y0, 0);
                }
                if (GameData.table[2][0] == 0) {
                    graphics.drawImage(shadow3, x + x0 + step * 2, y + y0, 0);
                } else {
                    graphics.drawImage(mask, x + x0 + step * 2, y + y0, 0);
                }

                if (GameData.table[3][0] == 0) {

                    graphics.drawImage(shadow4, x + x0 + step * 3, y + y0, 0);
                    break;
                } else {

                    graphics.drawImage(mask, x + x0 + step * 3, y + y0, 0);
                    break;
                }
            case 1:
                graphics.drawImage(mask, x + x0, y + y0, 0);
                if (GameData.table[1][0] == 0) {
                    graphics.drawImage(shadow2, x + x0 + step * 1, y + y0, 0);
                }
                if (GameData.table[2][0] == 0) {
                    graphics.drawImage(shadow3, x + x0 + step * 2, y + y0, 0);
                } else {
                    graphics.drawImage(mask, x + x0 + step * 2, y + y0, 0);
                }

                if (GameData.table[3][0] == 0) {
                    graphics.drawImage(shadow4, x + x0 + step * 3, y + y0, 0);
                    break;
                } else {

                    graphics.drawImage(mask, x + x0 + step * 3, y + y0, 0);

                    break;
                }
            case 2:
                graphics.drawImage(mask, x + x0, y + y0, 0);
                if (GameData.table[1][0] == 0) {
                    graphics.drawImage(shadow2, x + x0 + step * 1, y + y0, 0);
                } else {
                    graphics.drawImage(mask, x + x0 + step * 1, y + y0, 0);
                }
                if (GameData.table[2][0] == 0) {
                    graphics.drawImage(shadow3, x + x0 + step * 2, y + y0, 0);
                }

                if (GameData.table[3][0] == 0) {
                    graphics.drawImage(shadow4, x + x0 + step * 3, y + y0, 0);
                    break;
                } else {

                    graphics.drawImage(mask, x + x0 + step * 3, y + y0, 0);

                    break;
                }
            case 3:
                graphics.drawImage(mask, x + x0, y + y0, 0);
                if (GameData.table[1][0] == 0) {
                    graphics.drawImage(shadow2, x + x0 + step * 1, y + y0, 0);
                } else {
                    graphics.drawImage(mask, x + x0 + step * 1, y + y0, 0);
                }
                if (GameData.table[2][0] == 0) {
                    graphics.drawImage(shadow3, x + x0 + step * 2, y + y0, 0);
                } else {
                    graphics.drawImage(mask, x + x0 + step * 2, y + y0, 0);
                }

                if (GameData.table[3][0] == 0) {

                    graphics.drawImage(shadow4, x + x0 + step * 3, y + y0, 0);
                }
                break;
        }

    }

    /**
     * Lists the selected style's levels in rows 19 pixels apart, starting at y 46. Each row is
     * labelled with the style number, a separator and the level number. Row 0 is always drawn;
     * rows 1 to 3 are drawn only where GameData.table marks them 1.
     */
    public void paintLevels(Graphics graphics) {
        int ml = 10, mu = 36;
        int my = 19;
        //---------------
        graphics.drawImage(selKuang, ml, mu, 0);
        graphics.drawImage(levelIcon, ml + 10, mu + 10, 0);
        // The label's first number is styleIndex + 1, so with styleIndex 2 the third row reads 3,
        // separator, 3.
        NumberRenderer.drawNumber(graphics, numberFont, styleIndex + 1, ml + 35, mu + 10, 8, 11, 0, true);
        graphics.drawImage(separator, ml + 40, mu + 15, 0);
        NumberRenderer.drawNumber(graphics, numberFont, 1, ml + 48, mu + 10, 8, 11, 0, true);
        //-------------------------
        if (GameData.table[styleIndex][1] == 1) {
            graphics.drawImage(levelIcon, ml + 10, mu + 10 + my * 1, 0);
            NumberRenderer.drawNumber(graphics, numberFont, styleIndex + 1, ml + 35, mu + 10 + my * 1, 8, 11, 0, true);
            graphics.drawImage(separator, ml + 40, mu + 15 + my * 1, 0);
            NumberRenderer.drawNumber(graphics, numberFont, 2, ml + 48, mu + 10 + my * 1, 8, 11, 0, true);

        }
        //--------------------
        if (GameData.table[styleIndex][2] == 1) {
            graphics.drawImage(levelIcon, ml + 10, mu + 10 + my * 2, 0);
            NumberRenderer.drawNumber(graphics, numberFont, styleIndex + 1, ml + 35, mu + 10 + my * 2, 8, 11, 0, true);
            graphics.drawImage(separator, ml + 40, mu + 15 + my * 2, 0);
            NumberRenderer.drawNumber(graphics, numberFont, 3, ml + 48, mu + 10 + my * 2, 8, 11, 0, true);
        }
        if (GameData.table[styleIndex][3] == 1) {
            graphics.drawImage(levelIcon, ml + 10, mu + 10 + my * 3, 0);
            NumberRenderer.drawNumber(graphics, numberFont, styleIndex + 1, ml + 35, mu + 10 + my * 3, 8, 11, 0, true);
            graphics.drawImage(separator, ml + 40, mu + 15 + my * 3, 0);
            NumberRenderer.drawNumber(graphics, numberFont, 4, ml + 48, mu + 10 + my * 3, 8, 11, 0, true);
        }


        // The cursor follows levelIndex on the same 19-pixel rows at x 90; levelIndex 2 puts it at
        // y 36+10+38 = 84.
        graphics.drawImage(mineCursor, ml + 80, mu + 10 + my * levelIndex, 0);

    }
}
