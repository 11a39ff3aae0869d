/*
 * Loads one logo image and draws it centred on a white 128 by 160 screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen {
    private Image logoImage;

    public SplashScreen() {
        this.loadLogo();
    }

    public void releaseLogo() {
        this.logoImage = null;
    }

    private void loadLogo() {
        try {
            this.logoImage = Image.createImage("/Logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void paintLogo(Graphics graphics) {
        // For example, a 100 by 60 logo is drawn at (14, 50).
        int x = (128 - this.logoImage.getWidth()) / 2;
        int y = (160 - this.logoImage.getHeight()) / 2;
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 128, 160);
        graphics.drawImage(this.logoImage, x, y, 0);
    }
}
