/*
 * Static drawing and random helpers for an LCDUI Graphics. Clipped blits cut one cell out of a
 * strip image, and drawDigits renders number strings from a digit strip through them. There is
 * also a box-centering draw and a lazily seeded random range.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	private static Random _random;
	
	public static final int randomInt(final int min, final int max)
	{
		// The shared generator is seeded from the clock on first use. The modulo yields min..max
		// inclusive: min 1, max 6 maps num % 6 (0..5) to 1..6.
		if (_random == null)
			_random = new Random(System.currentTimeMillis());

		int num = _random.nextInt();
		if (num < 0)
			num = -num;

		return (num % (max - min + 1)) + min;
	}
	
	public static final void drawImageClipped(final Graphics g, final Image image, final int x, final int y, final int sx, final int sy, final int w, final int h, final int anchor)
	{
		// Clipping to the w by h box and shifting the image by (sx, sy) shows just that cell at
		// (x, y). The clip is then set to a fixed 240 by 320 area, not to its previous value.
		g.setClip(x, y, w, h);
		
		g.drawImage(image, x-sx, y-sy, anchor);
		
		g.setClip(0, 0, 240, 320);
	}
	
	public static final void drawDigits(final Graphics g, final Image digitImage, String digits, final int x, final int y, final int w, final int h, final int margin, final int size)
	{
		// A size of -1 skips padding; otherwise leading zeros fill to size, so "7" with size 3
		// becomes "007".
		if (size != -1)
		{
			while (digits.length() < size)
				digits = "0"+digits;
		}
		
		for (int i = 0; i < digits.length(); i++)
		{
			// Each character must be a digit or parseInt throws. Digit n is cut from column n*w of
			// the strip, and the i-th digit lands at x + i*(w + margin).
			final int index = Integer.parseInt(String.valueOf(digits.charAt(i)));
			drawImageClipped(g, digitImage, x + w*i + i*margin, y, w*index, 0, w, h, 0);
		}
	}

	public static final void drawImageCentered(final Graphics g, final Image image, final int bx, final int by, final int w, final int h)
	{
		// Draw the image centered in the box specified
		final int x = bx + ((w - image.getWidth()) >> 1);
		// Halving the spare room centers the image: a box 100 wide and an image 40 wide give x =
		// bx + 30, and a larger image gets a negative offset.
		final int y = by + ((h - image.getHeight()) >> 1);
		
		g.drawImage(image, x, y, 0);
	}
}
