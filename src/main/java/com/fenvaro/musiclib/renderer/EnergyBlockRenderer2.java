/*
 * Draws a bar-style spectrum of short horizontal blocks with a mirrored, fading white reflection.
 * resize must run first, because block width, gap, spacing and stroke width stay zero until it
 * does. Each drawSecondary call reduces byte pairs to magnitudes, updates 26 falling-peak values
 * in levels, and draws columns through drawColumn with a random color per block. Setting active to
 * false feeds zeros, so the levels sink back to zero over later frames.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class EnergyBlockRenderer2 extends BaseRenderer {
    private final String tag = "EnergyBlockRenderer";
    private Paint paint;
    protected byte levels[] = new byte[26];
    private int gap = 0;
    private int lineSpacing = 0;

    private int sensitivity = 0;
    private float strokeWidth = 0;
    private float blockWidth = 0;

    boolean active = true;

    public EnergyBlockRenderer2(Paint paint) {
        this.paint = paint;
        sensitivity = 7;
    }

    public void resize(int width, int height, int foregroundWidth, int foregroundHeight) {
        float w = foregroundWidth - width;
        float h = foregroundHeight - height;
        // Sizes come from the differences of the two size pairs. A width difference of 470 gives
        // blocks 10 wide and gaps of (470 - 260) / 27 = 7. A height difference of 320 gives
        // spacing 10 and a stroke of about 2.1.
        strokeWidth = (float) (h / 300 * 2.0);
        blockWidth = (float) (w / 470 * 10.0);
        gap = (int) ((w - 26 * blockWidth) / 27);
        lineSpacing = (int) ((h) / 32);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {

    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {
        int x, k;

        // Output buffer for audio bytes
        byte[] data = new byte[bytes.length / 2 + 1];

        // Check active
        if (active) {
            data[0] = (byte) Math.abs(bytes[1]);
            // Each pair (bytes[i], bytes[i + 1]) becomes its hypotenuse capped at 127, so bytes
            // needs an even length to keep i + 1 in range.
            for (int i = 2, j = 1; i < bytes.length; ) {
                data[j] = (byte) Math.min(Byte.MAX_VALUE, Math.hypot(bytes[i], bytes[i + 1]));
                i += 2;
                j++;
            }
        } else {
            for (int i = 0; i < 26; i++) {
                data[i] = 0;
            }
        }

        for (int i = 0; i < 26; i++) {
            // Bins are read in reverse, data[26] down to data[1], and divided by sensitivity 7, so
            // a level is at most 18.
            byte a = (byte) (Math.abs(data[26 - i]) / sensitivity);

            // A level rises at once to a higher value and otherwise falls by one per frame, so a
            // level of 10 facing a new value of 4 becomes 9.
            if (a > this.levels[i]) {
                this.levels[i] = a;
            } else if (this.levels[i] > 0) {
                this.levels[i]--;
            }
        }

        // Slots 0 to 8 show levels 0 to 8.
        for (x = 0, k = -4; x < 9; x++) {
            drawColumn(canvas,
                    strokeWidth / 2 + gap + x * (blockWidth + gap),
                    levels[x],
                    rect);
        }

        // k runs from -3 to 14, so slots 9 to 26 show levels 25 down to 8.
        for (x = 26; x >= 9; x--) {
            k++;
            drawColumn(canvas,
                    strokeWidth / 2 + gap + (13 + k - 1) * (blockWidth + gap),
                    this.levels[x - 1],
                    rect);
        }
    }

    protected void drawColumn(Canvas canvas, float left, byte height, Rect rect) {
        float left1, top1;
        float right1, bottom1;
        // Silence still draws one block per column.
        if (height == 0) {
            height = 1;
        }

        // Colored blocks above the centre line, fading white reflection below it
        for (int i = 0; i < height; i++) {
            left1 = left;
            // i * lineSpacing / 2 is integer arithmetic, so with spacing 10 the blocks step by 5
            // pixels, starting one spacing above half the height.
            top1 = rect.height() / 2 - i * lineSpacing / 2 - lineSpacing;
            right1 = left + blockWidth;
            bottom1 = rect.height() / 2 + i * lineSpacing / 2 + lineSpacing;
            paint.setColor(randomColor());
            canvas.drawLine(left1, top1, right1, top1, paint);
            // Only the first seven blocks get a reflection, with alpha falling by 16 each, from
            // 100 to 4.
            if (i <= 6 && height > 0) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(100 - i * 16);
                canvas.drawLine(left1, bottom1, right1, bottom1, paint);
            }
        }
    }

    private int randomColor() {

        int[] colorArr = new int[]{Color.RED, Color.YELLOW, Color.MAGENTA,
                Color.BLUE,
                Color.GREEN,
                Color.GRAY,
                Color.CYAN,
                Color.LTGRAY,
                Color.TRANSPARENT
        };
        // nextInt(length - 1) yields 0 to 7, so the last entry, TRANSPARENT, is never returned.
        int randomInt = new Random().nextInt(colorArr.length - 1);
        return colorArr[randomInt];

    }


}
