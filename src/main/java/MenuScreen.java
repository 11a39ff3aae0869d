/*
 * Holds the main menu's images and selected item and draws the menu. Each paint shows a
 * background, one 72 by 20 slice of a strip of item labels chosen by selectedItem, and two arrows
 * that shift back and forth between frames. The menu loop repaints every 100 ms, which drives the
 * arrow animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    private int frameIndex;
    public int selectedItem;
    private Image titleTextImage;
    private Image titleImage;
    private Image backgroundImage;
    private Image menuItemsImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image cursorImage;
    private Image unusedImage;

    public MenuScreen() {
        this.loadImages();
    }

    /**
     * Drops the image references when the menu is left or replaced.
     */
    public void releaseImages() {
        this.titleImage = null;
        this.menuItemsImage = null;
        this.titleTextImage = null;
        this.cursorImage = null;
        this.leftArrowImage = null;
        this.rightArrowImage = null;
        this.backgroundImage = null;
    }

    /**
     * A failed load is printed, and that image stays null.
     */
    private void loadImages() {
        try {
            this.titleImage = Image.createImage("/FengMian.png");
            this.menuItemsImage = Image.createImage("/GameMenu.png");
            this.titleTextImage = Image.createImage("/FengMainNember.png");
            this.cursorImage = Image.createImage("/blackPos.png");
            this.leftArrowImage = Image.createImage("/LJianTou.png");
            this.rightArrowImage = Image.createImage("/RJianTou.png");
            this.backgroundImage = Image.createImage("/FengMianBG.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 8 (left) moves back and 9 (right) moves on, wrapping within 0 to 5.
     */
    public void moveSelection(int direction) {
        if (direction == 8) {
            --this.selectedItem;
            if (this.selectedItem == -1) {
                this.selectedItem = 5;
            }
        } else if (direction == 9) {
            ++this.selectedItem;
            if (this.selectedItem == 6) {
                this.selectedItem = 0;
            }
        }

    }

    public void paintMenu(Graphics graphics) {
        int x = 28;
        int y = 130;
        // Fills the whole 128 by 160 screen in the current color before drawing.
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(this.backgroundImage, 0, 2, 0);
        // The strip holds one 20-pixel row per item. For example, selectedItem 3 shows rows 60 to
        // 79 of the strip at (28, 130).
        NumberRenderer.drawImageClipped(graphics, x, y, 72, 20, this.menuItemsImage, 0, 20 * this.selectedItem);
        // Arrows alternate between two offsets to animate.
        if (this.frameIndex == 0) {
            // Frame 0 puts the arrows at x 18 and 104; frame 1 puts them 2 pixels further out, at
            // 16 and 106.
            graphics.drawImage(this.leftArrowImage, x - 10, y + 5, 0);
            graphics.drawImage(this.rightArrowImage, x + 72 + 4, y + 5, 0);
        } else if (this.frameIndex == 1) {
            graphics.drawImage(this.leftArrowImage, x - 12, y + 5, 0);
            graphics.drawImage(this.rightArrowImage, x + 72 + 6, y + 5, 0);
        }

        // frameIndex alternates 0, 1, 0 on each paint.
        ++this.frameIndex;
        if (this.frameIndex > 1) {
            this.frameIndex = 0;
        }

    }
}
