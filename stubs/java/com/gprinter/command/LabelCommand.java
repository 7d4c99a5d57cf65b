// Stand-in: replaces com.gprinter.command.LabelCommand (Gprinter SDK). Builds the label printer's
// TSPL command bytes: each add* appends one command line ending in CR LF, text in GB2312; a bitmap
// is sent as rows of 1-bit pixels, 8 to a byte, most significant bit first, a dark pixel is a 0 bit
// and a light pixel a 1 bit, as TSPL's BITMAP wants.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Each add call encodes its command line and appends the bytes to one shared vector, so getCommand
 * returns every command in call order. addBitmap alone writes binary rows, and it scales the image
 * first unless the image is already nWidth dots wide.
 */
public class LabelCommand {

    private static final String CHARSET = "GB2312";

    public enum DIRECTION {
        /**
         * Only FORWARD exists in this stub; the SDK's enum also has BACKWARD.
         */
        FORWARD(0);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MIRROR {
        NORMAL(0);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RESPONSE_MODE {
        ON("ON");

        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ROTATION {
        /**
         * Only ROTATION_0 exists in this stub; the SDK also offers 90, 180 and 270 degrees.
         */
        ROTATION_0(0);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FONTMUL {
        MUL_1(1);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** TSPL BITMAP mode: OVERWRITE = 0. */
    private static final int BITMAP_MODE_OVERWRITE = 0;

    public enum FOOT {
        F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public LabelCommand() {
    }

    private void addStrToCommand(String str) {
        byte[] bytes;
        try {
            bytes = str.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        addBytes(bytes);
    }

    private void addBytes(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        addStrToCommand("SIZE " + width + " mm," + height + " mm\r\n");
    }

    public void addGap(int gap) {
        addStrToCommand("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addStrToCommand("DIRECTION " + direction.getValue() + "," + mirror.getValue() + "\r\n");
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        addStrToCommand("SET RESPONSE " + mode.getValue() + "\r\n");
    }

    public void addReference(int x, int y) {
        addStrToCommand("REFERENCE " + x + "," + y + "\r\n");
    }

    public void addTear(EscCommand.ENABLE enable) {
        addStrToCommand("SET TEAR " + enable.getValue() + "\r\n");
    }

    public void addCls() {
        addStrToCommand("CLS\r\n");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal,
                        String text) {
        addStrToCommand("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue()
                + "," + xScal.getValue() + "," + yScal.getValue() + ",\"" + text + "\"\r\n");
    }

    /**
     * Draws the bitmap scaled to nWidth dots wide (height in proportion) at x,y, overwrite mode.
     */
    public void addBitmap(int x, int y, int nWidth, Bitmap b) {
        if (b == null) {
            return;
        }
        int height = b.getHeight() * nWidth / b.getWidth();
        Bitmap scaled = (b.getWidth() == nWidth && b.getHeight() == height)
                ? b : Bitmap.createScaledBitmap(b, nWidth, height, true);
        int widthBytes = (nWidth + 7) / 8;
        addStrToCommand("BITMAP " + x + "," + y + "," + widthBytes + "," + height + ","
                + BITMAP_MODE_OVERWRITE + ",");
        int[] pixels = new int[nWidth];
        byte[] row = new byte[widthBytes];
        for (int j = 0; j < height; j++) {
            scaled.getPixels(pixels, 0, nWidth, 0, j, nWidth, 1);
            for (int k = 0; k < widthBytes; k++) {
                row[k] = (byte) 0xFF;
            }
            for (int i = 0; i < nWidth; i++) {
                if (isDark(pixels[i])) {
                    row[i / 8] &= (byte) ~(0x80 >> (i % 8));
                }
            }
            addBytes(row);
        }
        addStrToCommand("\r\n");
    }

    private static boolean isDark(int pixel) {
        int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return grey < 128;
    }

    public void addPrint(int m, int n) {
        addStrToCommand("PRINT " + m + "," + n + "\r\n");
    }

    public void addSound(int level, int interval) {
        addStrToCommand("SOUND " + level + "," + interval + "\r\n");
    }

    public void addCashdrwer(FOOT foot, int m, int n) {
        addStrToCommand("CASHDRAWER " + foot.getValue() + "," + m + "," + n + "\r\n");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
