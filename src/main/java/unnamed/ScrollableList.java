/*
 * Holds up to 80 entries read from a bundled binary resource, with a cursor over them shown a page
 * at a time. load fills entries and count; after that, the move and page methods shift cursor and
 * windowStart. The single-step moves end with clampWindow to keep the cursor inside the visible
 * window. A cursor of -1 blocks every move.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ScrollableList
{

	public final static class Entry
	{
		public byte id;
		public byte fanValue;
		public String fanName;
		public String description;
		/**
		 * Eighteen tile slots, preset to -1 so the slots past the stored tile count stay -1.
		 */
		public byte[] tiles = new byte[18];

		public Entry()
		{
			for (int i = 0; i < 18; i++)
			{
				tiles[i] = -1;
			}
		}
	}

	/**
	 * 页面显示项数
	 */
	public int pageSize = 7;
	/**
	 * 上边界
	 */
	public int windowStart = 0;
	/**
	 * 当前项
	 */
	public int cursor = 0;
	public Entry[] entries = new Entry[80];
	public int count = 80;

	public final void clampWindow()
	{
		if (cursor < windowStart) // 当前项目在窗口上界之上.
		{
			// 窗口上界改为当前项目
			windowStart = cursor;
		}
		if (cursor >= count) // 当前项目超出最后项目.
		{
			// 当前项目改为最后项目
			cursor = count - 1;
		}
		// When the cursor passes the bottom of the page, the window jumps so the cursor becomes
		// its top row: pageSize 7, windowStart 0 and cursor 7 give windowStart 7.
		if (cursor >= windowStart + pageSize) // 当前项目在页面下界之下.
		{
			// 窗口上界改为当前项目.
			windowStart = cursor;
		}
	}

	public final void moveDown()
	{
		// 向下移动当前项

		if ((cursor != -1) && (cursor + 1 < count)) // 当前项不越界
			cursor++; // 移动当前项到下一项

		clampWindow();
	}

	public final void moveUp()
	{
		// 向上移动当前项

		if ((cursor != -1) && (cursor > 0))
		{
			cursor--;
		}

		clampWindow();
	}

	public final void pageDown()
	{
		// Paging only happens when another page exists. The cursor is then clamped to the last
		// entry but windowStart is not, so count 10 and cursor 5 give cursor 9 and windowStart 7.
		if (cursor != -1 && windowStart + pageSize < count)
		{
			cursor += pageSize;
			windowStart += pageSize;
		}
		if (cursor >= count)
			cursor = count - 1;
	}

	public final void pageUp()
	{
		if (cursor != -1 && cursor - pageSize >= 0)
		{
			cursor -= pageSize;
			windowStart -= pageSize;
		}
		// windowStart can go below zero above and is reset here: cursor 8 with windowStart 3 gives
		// cursor 1 and windowStart 0.
		if (windowStart < 0)
		{
			if (cursor < 0)
			{
				cursor = 0;
			}
			windowStart = 0;
		}
	}

	private void readEntry(DataInputStream dis, int index, Entry entry) throws IOException
	{
		// Ids are one-based, and the name and value come from the MahjongScorer tables at index +
		// 1.
		entry.id = (byte) (index + 1);
		entry.fanValue = MahjongScorer.fanValues[index + 1];
		entry.fanName = MahjongScorer.fanNames[index + 1];

		entry.description = dis.readUTF();
		System.out.println(entry.description);

		// A signed count byte precedes the tiles; a count over 18 overruns tiles and throws.
		byte num = dis.readByte();
		for (int j = 0; j < num; j++)
		{
			entry.tiles[j] = dis.readByte();
		}
	}

	public final void load() throws IOException
	{
		// The resource is read as data: an int count, then each entry's UTF string and tiles. A
		// count over 80 overruns entries.
		InputStream input = getClass().getResourceAsStream("/res/game/FanShow_j.png");
		DataInputStream dis = new DataInputStream(input);

		count = dis.readInt();
		for (int i = 0; i < count; i++)
		{
			entries[i] = new Entry();
			readEntry(dis, i, entries[i]);
		}
		input.close();
	}
}
