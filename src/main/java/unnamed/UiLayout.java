/*
 * Shared layout data and text helpers: a small proportional font, tables of four-int rectangles,
 * and six-entry per-stage tables read by the same stage index. wrapText measures characters with
 * the font and inserts line breaks into a copy of the text. It then hands that copy and its line
 * count to splitString.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class UiLayout
{

	static
	{
		// The large and medium fonts are requested but the results are discarded; only the small
		// one is kept in font.
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Each row holds four ints; the first pair steps by the last pair of the preceding cells, as
	 * in a grid cut from one image.
	 */
	public static final int[][] buttonRects =
	{
		{
			0,
				0,
				60,
				13 },
		{
			60,
				0,
				60,
				13 },
		{
			120,
				0,
				60,
				13 },
		{
			0,
				13,
				60,
				13 },
		{
			60,
				13,
				60,
				13 },
		{
			120,
				13,
				60,
				13 },
		{
			0,
				26,
				60,
				13 },
		{
			60,
				26,
				60,
				13 },
		{
			120,
				26,
				60,
				13 },
		{
			0,
				39,
				60,
				13 },
		{
			60,
				39,
				60,
				13 },
		{
			120,
				39,
				29,
				13 },
		{
			149,
				39,
				29,
				13 },
		{
			0,
				52,
				29,
				13 },
		{
			29,
				52,
				29,
				13 },
		{
			58,
				52,
				45,
				13 } };
	public static final int[][] iconRects =
	{
		{
			0,
				0,
				34,
				15 },
		{
			34,
				0,
				34,
				15 },
		{
			0,
				15,
				34,
				15 },
		{
			34,
				15,
				34,
				15 } };
	public static final int[][] labelRects =
	{
		{
			0,
				0,
				52,
				13 },
		{
			52,
				0,
				26,
				13 },
		{
			78,
				0,
				26,
				13 },
		{
			104,
				0,
				26,
				13 },
		{
			0,
				14,
				104,
				13 },
		{
			104,
				14,
				26,
				13 } };
	/**
	 * 匹配每关ID
	 */
	public static final int[] stageIds =
	{ 19, 20, 21, 21, 23, 22 };
	/**
	 * 匹配每关的分数
	 */
	public static final int[] scoreThresholds =
	{ 10000, 15000, 20000, 25000, 30000, 35000 };
	/**
	 * 匹配每关每组的排列数
	 */
	public static final int[] rowCounts =
	{ 2, 3, 3, 4, 4, 5 };

	public final static String[] wrapText(final String s, final Font font, final int width)
	{
		// When the text or font is null, a one-item marker array is returned instead.
		if (s != null && font != null)
		{
			int ns = 0;
			int lines = 0;
			int inserted = 0;
			
			final StringBuffer sb = new StringBuffer(s);
			
			final char[] charArr = s.toCharArray();
			for (int i=0; i < charArr.length; i++)
			{
				if (charArr[i] == '\n')
				{
					++lines;
					ns  = 0;
				}
				else if ((ns += font.charWidth(charArr[i])+ 1) > width)
				{
					// inserted offsets i by the breaks already added to the buffer.
					sb.insert(i+inserted, '\n');
					++lines;
					++inserted;
					ns = font.charWidth(charArr[i])+1;
				}
			}
			
			// Counting the last line and adding a closing newline make the separator count equal
			// lines, so splitString consumes every line.
			++lines;
			sb.append('\n');
			
			return splitString(sb.toString(), '\n', lines);
		}
		else return new String[]{ "BUG split: "+s };
	}
	
	public final static void fillRectColor(final Graphics g, final int col, final int x, final int y, final int w, final int h)
	{		
		g.setColor(col);
		g.fillRect(x, y, w, h);
	}
	
	public final static String[] splitString(final String s, final char c, final int ns)
	{
		String nstr = s;
		int len = ns;
		
		// A count of zero or less is replaced by the number of separators plus one.
		if (len <= 0)
		{
			len = 1;
			int pos = -1;
			
			while ((pos = s.indexOf(c, pos+1)) >= 0) 
				len++;
			
			if (len < 0) 
				return new String[]{ s };
		}

		final String[] result = new String[len];
		
		// Each slot takes the text up to the next separator; once none remain, the leftover text
		// fills every later slot.
		for (int i=0; i < len; i++)
		{
			final int next = nstr.indexOf(c);
			if (next == -1) 
				result[i] = nstr;
			else {
				result[i] = nstr.substring(0, next);
				nstr = nstr.substring(next+1);
			}
		}
		
		return result;
	}
}
