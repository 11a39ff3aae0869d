/*
 * Static drawing helpers for a 128 by 160 screen: word-wrapping text by font width, drawing a
 * number from a strip of digit images, drawing a clipped window of an image, and drawing text one
 * character at a time in a fixed color. Each helper that sets a clip resets it to the full 128 by
 * 160 area when done.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberRenderer {
    /**
     * Named short values; none of them is read within this class.
     */
    public static final short CODE_21 = 21;
    public static final short CODE_N2 = -2;
    public static final short CODE_7 = 7;
    public static final short CODE_N5 = -5;
    public static final short CODE_12A = 12;
    public static final short CODE_12B = 12;
    public static final short CODE_22 = 22;
    public static final short CODE_15 = 15;
    public static final short CODE_0A = 0;
    public static final short CODE_35 = 35;
    public static final short CODE_14A = 14;
    public static final short CODE_101 = 101;
    public static final short CODE_102 = 102;
    public static final short CODE_103 = 103;
    public static final short CODE_104 = 104;
    public static final short CODE_105 = 105;
    public static final short CODE_106 = 106;
    public static final short CODE_107 = 107;
    public static final short CODE_108 = 108;
    public static final short CODE_109 = 109;
    public static final short CODE_N3 = -3;
    public static final short CODE_8 = 8;
    public static final short CODE_N6 = -6;
    public static final short CODE_10A = 10;
    public static final short CODE_17 = 17;
    public static final short CODE_18 = 18;
    public static final short CODE_20 = 20;
    public static final short CODE_23 = 23;
    public static final short CODE_10B = 10;
    public static final short CODE_11A = 11;
    public static final short CODE_0B = 0;
    public static final short CODE_N4 = -4;
    public static final short CODE_9 = 9;
    public static final short CODE_N7 = -7;
    public static final short CODE_11B = 11;
    public static final short CODE_160 = 160;
    public static final short CODE_128 = 128;
    public static final short CODE_19 = 19;
    public static final short CODE_13A = 13;
    public static final short CODE_42 = 42;
    public static final short CODE_13B = 13;
    public static final short CODE_14B = 14;
    public static final short CODE_16 = 16;
    public static final short CODE_N1 = -1;
    public static final short CODE_6 = 6;

    // Splits text into lines that fit maxWidth; tabs become eight spaces.
    public static final String[] wrapText(String text, Font font, int maxWidth) {
        if (text == null) {
            return null;
        } else {
            // Raises maxWidth to at least the width of this one character.
            if (maxWidth < font.charWidth('\u6826')) {
                maxWidth = font.charWidth('\u6826');
            }

            int index = 0;
            int lineWidth = 0;
            Vector lines = new Vector();

            while(text.length() > index) {
                switch (text.charAt(index)) {
                    case '\t':
                        // The tab is replaced in place and index does not move, so the next pass
                        // measures the first inserted space.
                        StringBuffer buffer = new StringBuffer(text);
                        buffer.deleteCharAt(index);
                        buffer.insert(index, "        ");
                        text = buffer.toString();
                        break;
                    case '\n':
                        // Ends the line before the newline and drops the newline itself.
                        lines.addElement(text.substring(0, index));
                        text = text.substring(index + 1);
                        index = 0;
                        lineWidth = 0;
                        break;
                    default:
                        // A character that would overflow starts the next line. For example, with
                        // maxWidth 20 and 6-pixel characters, "abcd" fits a, b and c (18 pixels),
                        // and d would reach 24, so the result is "abc" and "d".
                        if (lineWidth + font.charWidth(text.charAt(index)) > maxWidth) {
                            lines.addElement(text.substring(0, index));
                            text = text.substring(index);
                            index = 0;
                            lineWidth = 0;
                        } else {
                            lineWidth += font.charWidth(text.charAt(index));
                            ++index;
                        }
                }
            }

            // The remainder is always added, so empty text gives one empty line.
            lines.addElement(text);
            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
        }
    }

    public static void drawNothing(Graphics graphics, int x, int y, int width, int height){}

    // Draws a number digit by digit from a horizontal strip of digit images.
    public static final void drawNumber(Graphics graphics, Image digitsImage, int number, int x, int y, int digitWidth, int digitHeight, int style, boolean rightAligned) {
        // The strip is clipped to one digit cell and shifted left so that the chosen cell shows
        // through. In style 0, digit d sits at offset d; in style 1, digits 1 to 9 sit at offsets
        // 0 to 8 and zero at 9.
        if (number == 0) {
            graphics.setClip(x, y, digitWidth, digitHeight);
            if (style == 1) {
                graphics.drawImage(digitsImage, x - 9  * digitWidth, y, 0);
            } else {
                graphics.drawImage(digitsImage, x, y, 0);
            }

            graphics.setClip(0, 0, 128, 160);
        } else {
            int digitCount = 0;

            // Counts digits by raising the divisor by tens; a negative number counts zero digits
            // and draws nothing.
            for(int divisor = 1; number / divisor > 0; divisor *= 10) {
                ++digitCount;
            }

            int[] digits = new int[digitCount];
            int place = 1;

            int digitIndex;
            // Digits are stored least significant first; for 305 the array is 5, 0, 3.
            for(digitIndex = 0; number / place > 0; ++digitIndex) {
                digits[digitIndex] = number / place % 10;
                place *= 10;
            }

            int i;
            // Right-aligned drawing starts with the last digit at x and moves left by digitWidth +
            // 2. Otherwise drawing starts with the first digit at x and moves right. For example,
            // 305 with width 7 from x 10 puts 3, 0 and 5 at 10, 19 and 28.
            if (rightAligned) {
                for(i = 0; i < digitCount; ++i) {
                    graphics.setClip(x, y, digitWidth, digitHeight);
                    if (digits[i] == 0) {
                        if (style == 1) {
                            graphics.drawImage(digitsImage, x - 9 * digitWidth, y, 0);
                        } else {
                            graphics.drawImage(digitsImage, x, y, 0);
                        }
                    } else if (style == 1) {
                        graphics.drawImage(digitsImage, x - (digits[i] - 1) * digitWidth, y, 0);
                    } else {
                        graphics.drawImage(digitsImage, x - digits[i] * digitWidth, y, 0);
                    }

                    x = x + -digitWidth - 2;
                }
            } else {
                for(i = digitCount - 1; i >= 0; --i) {
                    graphics.setClip(x, y, digitWidth, digitHeight);
                    if (digits[i] == 0) {
                        if (style == 1) {
                            graphics.drawImage(digitsImage, x - 9 * digitWidth, y, 0);
                        } else {
                            graphics.drawImage(digitsImage, x, y, 0);
                        }
                    } else if (style == 1) {
                        graphics.drawImage(digitsImage, x - (digits[i] - 1) * digitWidth, y, 0);
                    } else {
                        graphics.drawImage(digitsImage, x - digits[i] * digitWidth, y, 0);
                    }

                    x = x + digitWidth + 2;
                }
            }

            graphics.setClip(0, 0, 128, 160);
        }
    }

    public static void fillColorRect(Graphics graphics, int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Shows the width by height window of the image that starts at (offsetX, offsetY), placed at
     * (x, y).
     */
    public static final void drawImageClipped(Graphics graphics, int x, int y, int width, int height, Image image, int offsetX, int offsetY) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
        graphics.setClip(0, 0, 128, 160);
    }

    /**
     * textY and clipY are separate, so text can sit shifted against the clip window and anything
     * outside it is cut off. Each line is placed lineSpacing plus the font height below the one
     * before.
     */
    public static final void drawColoredText(Graphics graphics, int x, int textY, int clipY, int charSpacing, int lineSpacing, int clipWidth, int clipHeight, Font font, String text) {
        graphics.setColor(234, 240, 0);
        graphics.setClip(x, clipY, clipWidth, clipHeight);
        int charX = x;
        int line = 0;

        // Each pass but the last also reads character i + 1 to decide the wrap.
        for(int i = 0, length = text.length(); i < length; ++i) {
            graphics.drawString(text.substring(i, i + 1), charX, textY + line * (lineSpacing + font.getHeight()), 0);
            charX = charX + font.stringWidth(text.substring(i, i + 1)) + charSpacing;
            if (i < length - 1 && charX + font.stringWidth(text.substring(i + 1, i + 2)) + charSpacing > x + clipWidth) {
                ++line;
                charX = x;
            }
        }

        graphics.setClip(0, 0, 128, 160);
    }
}
