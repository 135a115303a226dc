/*
 * Measures and draws text in one of two ways: from a glyph atlas image whose per-glyph metrics are
 * read from a stream, or, when no image is given, with a platform Font plus an optional one-pixel
 * outline. In atlas mode a character is looked up through an open-addressing hash table to a glyph
 * index, which selects entries in the parallel metric arrays; unknown characters fall back to the
 * space glyph. drawString places the text by its anchor, clips to each glyph cell, draws the whole
 * atlas shifted into place, and then restores the caller's clip.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {
    private Image image;
    private Font font;
    private int color;
    private int outlineColor;
    /**
     * True unless outlineColor is -1; the outline adds 2 pixels to the reported width and height.
     */
    private boolean hasOutline;
    /**
     * Extra pixels after each glyph's advance; it may be negative.
     */
    private int spacing;
    private byte ascent;
    private byte descent;
    private byte[] xOffsets;
    private short[] yOffsets;
    private byte[] advances;
    private byte[] widths;
    private byte[] heights;
    /**
     * Each entry packs the character in the high 16 bits and the glyph index in the low 16, and 0
     * marks an empty slot. The length is a power of two, so masking replaces a modulo.
     */
    private int[] hashTable;

    public ImageFont(Image image, DataInputStream stream,
            Font font, int color, int outlineColor) throws IOException {
        if (image != null) {
            this.image = image;
            int glyphCount = stream.readShort();
            this.spacing = stream.readByte();
            this.ascent = stream.readByte();
            this.descent = stream.readByte();

            // Smallest power of two not below glyphCount * 4 / 3, which keeps the table at most
            // about three-quarters full. For example, 96 glyphs give 128, while 100 glyphs give
            // 133 and so 256.
            int tableSize = 1;
            while (tableSize < (glyphCount * 4) / 3) {
                tableSize <<= 1;
            }
            this.allocateTable(tableSize);

            this.xOffsets = new byte[glyphCount];
            this.yOffsets = new short[glyphCount];
            this.advances = new byte[glyphCount];
            this.widths = new byte[glyphCount];
            this.heights = new byte[glyphCount];

            // Glyphs come in runs of consecutive characters: an unsigned run-length byte, the
            // first character, then one record per glyph. Indices are handed out from glyphCount -
            // 1 downward, and the character rises by one per record.
            while (glyphCount > 0) {
                int runLen = stream.read();
                char key = stream.readChar();
                while (runLen-- > 0) {
                    int index = --glyphCount;
                    this.xOffsets[index] = stream.readByte();
                    this.yOffsets[index] = stream.readShort();
                    this.advances[index] = stream.readByte();
                    this.widths[index] = stream.readByte();
                    this.heights[index] = stream.readByte();
                    this.insertGlyph(key++, (short) index);
                }
            }
        } else {
            this.font = font;
            this.color = color;
            this.outlineColor = outlineColor;
            this.hasOutline = outlineColor != -1;
        }
    }

    private int glyphIndex(char ch) {
        int idx = findGlyph(ch);
        if (idx == -1) {
            // Missing characters map to the index of the space glyph.
            idx = findGlyph(' ');
        }
        return idx;
    }

    public final int stringWidth(String text) {
        if (this.image != null) {
            int total = 0;
            int i = 0;
            while (i < text.length()) {
                int gi = this.glyphIndex(text.charAt(i));
                total += this.advances[gi] + this.spacing;
                i++;
            }
            // With negative spacing, the overlap after the last character is given back once.
            // Three glyphs of advance 6 with spacing -1 measure 3 * 5 + 1 = 16.
            if (this.spacing < 0) {
                total -= this.spacing;
            }
            return total;
        }
        // The outline adds one pixel on each side.
        return this.font.stringWidth(text) + (this.hasOutline ? 2 : 0);
    }

    public final int charWidth(char ch) {
        if (this.image != null) {
            int gi = this.glyphIndex(ch);
            return this.advances[gi] + this.spacing;
        }
        return this.font.charWidth(ch);
    }

    public final int getExtraSpacing() {
        if (this.image != null) {
            return 0;
        }
        return this.hasOutline ? 2 : 0;
    }

    public final int getHeight() {
        if (this.image != null) {
            return this.ascent + this.descent;
        }
        return this.font.getHeight() + (this.hasOutline ? 2 : 0);
    }

    public final void drawChar(Graphics g, char ch, int x, int y, int anchor) {
        drawString(g, String.valueOf(ch), x, y, anchor);
    }

    public final void drawString(Graphics g, String str, int x, int y, int anchor) {
        if (this.image != null) {
            // A vertically centred request draws nothing on this path.
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= this.stringWidth(str) >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= this.stringWidth(str);
            }
            // Without TOP or BOTTOM, y is the baseline; TOP moves it down by ascent and BOTTOM
            // moves it up by descent.
            if ((anchor & Graphics.TOP) != 0) {
                y += this.ascent;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= this.descent;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                return;
            }

            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();

            int i = 0;
            while (i < str.length()) {
                char ch = str.charAt(i);
                int gi = this.glyphIndex(ch);
                int adv = this.advances[gi];
                if (ch != ' ') {
                    int glyphH = this.heights[gi];
                    int glyphW = this.widths[gi];
                    // Clips to the glyph cell intersected with the caller's clip, so neighbouring
                    // parts of the atlas do not show.
                    int cx = Math.max(clipX, x);
                    int cy = Math.max(clipY, y - glyphH);
                    int cr = Math.max(cx, Math.min(clipX + clipW, x + adv));
                    int cb = Math.max(cy, Math.min(clipY + clipH, y));
                    setClipClamped(g, cx, cy, cr - cx, cb - cy);

                    // xOffsets is read unsigned, 0 to 255. The whole atlas is drawn shifted left
                    // by it and up by yOffsets plus the glyph height, so the glyph's pixels land
                    // in the clipped cell that ends at the baseline.
                    int drawX = x - (this.xOffsets[gi] & 0xFF);
                    int drawY = y - this.yOffsets[gi] - glyphH;
                    g.drawImage(this.image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
                // Spaces are not drawn but still advance the pen.
                x += adv + this.spacing;
                i++;
            }
            // Restores the caller's clip, clamped to the screen.
            setClipClamped(g, clipX, clipY, clipW, clipH);
        } else {
            g.setFont(this.font);
            int origColor = g.getColor();
            if (this.hasOutline) {
                // For a left, right, top or bottom anchor the text moves one pixel inward, so the
                // outline stays within the two extra pixels reported by stringWidth and getHeight.
                if ((anchor & Graphics.LEFT) != 0) {
                    x++;
                } else if ((anchor & Graphics.RIGHT) != 0) {
                    x--;
                }
                if ((anchor & Graphics.TOP) != 0) {
                    y++;
                } else if ((anchor & Graphics.BOTTOM) != 0) {
                    y--;
                }
                // Four copies offset by one pixel in each direction form the outline. The text in
                // color then goes on top, and the Graphics colour is put back afterwards.
                g.setColor(this.outlineColor);
                g.drawString(str, x, y - 1, anchor);
                g.drawString(str, x - 1, y, anchor);
                g.drawString(str, x + 1, y, anchor);
                g.drawString(str, x, y + 1, anchor);
            }
            g.setColor(this.color);
            g.drawString(str, x, y, anchor);
            g.setColor(origColor);
        }
    }

    private void allocateTable(int size) {
        this.hashTable = new int[size];
    }

    private void insertGlyph(char ch, short index) {
        int hash = hashChar(ch);
        int probe = 0;
        while (probe < this.hashTable.length) {
            // Linear probing from the hashed slot. If the table is full, the glyph is left
            // unstored after every slot has been tried.
            if (this.hashTable[hash & this.hashTable.length - 1] == 0) {
                this.hashTable[hash & this.hashTable.length - 1] = (ch << 16) | (index & 0xFFFF);
                return;
            }
            hash++;
            probe++;
        }
    }

    private int findGlyph(char ch) {
        int hash = hashChar(ch);
        int probe = 0;
        while (probe < this.hashTable.length) {
            int stored;
            // An empty slot ends the search, because insertion would have used it.
            if ((stored = this.hashTable[hash & this.hashTable.length - 1]) == 0) {
                return -1;
            }
            if (stored >>> 16 == ch) {
                return stored & 0xFFFF;
            }
            hash++;
            probe++;
        }
        return -1;
    }

    private static int hashChar(char ch) {
        // The product may overflow and wrap to a negative value; masking with length - 1 still
        // yields a valid slot.
        return (ch + 0x1234) * (ch + 0x4321);
    }

    /**
     * Keeps the clip within the Toolkit screen size.
     */
    private static void setClipClamped(Graphics g, int x, int y, int w, int h) {
        // A negative origin shrinks the size by the same amount: x of -5 with width 20 becomes x 0
        // with width 15.
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (y + h >= Toolkit.getScreenHeight()) {
            h = Toolkit.getScreenHeight() - y;
        }
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (x + w >= Toolkit.getScreenWidth()) {
            w = Toolkit.getScreenWidth() - x;
        }
        g.setClip(x, y, w, h);
    }
}
