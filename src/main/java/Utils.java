/*
 * Holds static helpers for drawing, loading and record storage, and four parallel fan tables:
 * fanNames, fanScores, fanDescriptions and patternIndex share one order, and GameController reads
 * each at position results[i] - 1. Drawing helpers take the caller's Graphics and leave its clip
 * as they found it. saveRecord and loadRecord both catch every exception, so a failed save shows
 * only as a printed stack trace and a failed load as null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Drawing, record-store and text helpers shared by the canvas and the controller, and the game's
 * fixed data: player names and the table of 80 fans.
 */
public class Utils {

	// Slot 2 takes one of these with its portrait; the others fill the computer seats.
	public static final String[] playerNames = {
		"范长风", "柳如烟", "萧千山", "秦月儿", "龙啸天", "苏小妹", "白云飞", "花满楼"
	};

	/**
	 * Entry i belongs with fanScores[i], fanDescriptions[i] and patternIndex[i]; reordering one
	 * array without the others pairs names with wrong scores, descriptions and example hands.
	 */
	public static final String[] fanNames = {
		"大四喜", "大三元", "绿一色", "九莲宝灯", "四杠", "连七对", "十三幺",
		"清幺九", "小四喜", "小三元", "字一色", "四暗刻", "一色双龙会",
		"一色四同顺", "一色四节高",
		"一色四步高", "三杠", "混幺九",
		"七对", "七星不靠", "全双刻", "清一色", "一色三同顺", "一色三节高", "全大", "全中", "全小",
		"清龙", "三色双龙会", "一色三步高", "全带五", "三同刻", "三暗刻",
		"全不靠", "组合龙", "大于五", "小于五", "三风刻",
		"花龙", "推不倒", "三色三同顺", "三色三节高", "无番和", "妙手回春", "海底捞月", "杠上开花", "抢杠和",
		"碰碰和", "混一色", "三色三步高", "五门齐", "全求人", "双暗杠", "双箭刻",
		"全带幺", "不求人", "双明杠", "和绝张",
		"箭刻", "圈风刻", "门风刻", "门前清", "平和", "四归一", "双同刻", "双暗刻", "暗杠", "断幺",
		"一般高", "喜相逢", "连六", "老少副", "幺九刻", "明杠", "缺一门", "无字", "边张", "坎张", "单钓将", "自摸"
	};

	/**
	 * A byte holds these because the largest score is 88. GameController sums them per round and
	 * charges a discarder the sum plus 8; a round with one 24-fan and one 2-fan entry costs the
	 * discarder 34.
	 */
	public static final byte[] fanScores = {
		88, 88, 88, 88, 88, 88, 88,
		64, 64, 64, 64, 64, 64,
		48, 48,
		32, 32, 32,
		24, 24, 24, 24, 24, 24, 24, 24, 24,
		16, 16, 16, 16, 16, 16,
		12, 12, 12, 12, 12,
		8, 8, 8, 8, 8, 8, 8, 8, 8,
		6, 6, 6, 6, 6, 6, 6,
		4, 4, 4, 4,
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	/**
	 * One sentence per fan in fanNames order; drawWrappedText can break these at the available
	 * width.
	 */
	public static final String[] fanDescriptions = {
		"东南西北四种风牌各有一副刻子或杠。",
		"中、发、白三种箭牌各有一副刻子或杠。",
		"全由条子的二、三、四、六、八和发财组成。",
		"同一花色的一一一、二至八各一、九九九，再加本色任一张成和。",
		"和牌时手里有四副杠。",
		"同一花色相连的七个对子。",
		"一、九万条饼各一张，七种字牌各一张，其中一种成对。",
		"全由一和九的数牌组成的刻子和将牌。",
		"三种风牌的刻子，第四种风牌作将。",
		"两种箭牌的刻子，第三种箭牌作将。",
		"全由风牌和箭牌组成。",
		"四副刻子都是自己摸来的暗刻。",
		"同一花色两副一二三、两副七八九，以五作将。",
		"同一花色四副完全相同的顺子。",
		"同一花色四副刻子，数字依次递增一。",
		"同一花色四副顺子，起点依次递增一或递增二。",
		"和牌时手里有三副杠。",
		"全由幺九数牌和字牌组成的刻子和将牌。",
		"由七个对子组成的和牌。",
		"七种字牌各一张，另有七张分属三门、互不相连的数牌。",
		"全由二、四、六、八的刻子和将牌组成。",
		"全由同一种花色的数牌组成。",
		"同一花色三副完全相同的顺子。",
		"同一花色三副刻子，数字依次递增一。",
		"全由七、八、九的数牌组成。",
		"全由四、五、六的数牌组成。",
		"全由一、二、三的数牌组成。",
		"同一花色从一到九连成三副顺子。",
		"两种花色各有一二三和七八九，第三种花色的五作将。",
		"同一花色三副顺子，起点依次递增一或递增二。",
		"每副顺子、刻子和将牌都带有五。",
		"三种花色同一数字的三副刻子。",
		"手中有三副暗刻。",
		"十四张互不成组的单张，取自一四七、二五八、三六九与字牌。",
		"三种花色的一四七、二五八、三六九组成九张，另有一组一将。",
		"全由六至九的数牌组成。",
		"全由一至四的数牌组成。",
		"三种风牌的刻子。",
		"三种花色的一二三、四五六、七八九各一副。",
		"全由图案上下对称的牌组成。",
		"三种花色各有一副相同数字的顺子。",
		"三种花色各一副刻子，数字依次递增一。",
		"和牌后数不出任何其他番种。",
		"自摸牌墙上最后一张牌和牌。",
		"和别人打出的最后一张牌。",
		"开杠后补摸的牌正好和牌。",
		"和别人加杠的那张牌。",
		"由四副刻子或杠加一对将牌组成。",
		"由一种花色的数牌加字牌组成。",
		"三种花色各一副顺子，起点依次递增一。",
		"万、条、饼、风、箭五类牌齐全。",
		"四副全靠吃碰杠，单钓别人打出的牌和牌。",
		"手中有两副暗杠。",
		"两种箭牌的刻子。",
		"每副顺子、刻子和将牌都带有幺九或字牌。",
		"没有吃碰明杠，自摸和牌。",
		"手中有两副明杠。",
		"所和的牌在桌面上已经亮出三张。",
		"中、发、白其中一种的刻子。",
		"与本圈风相同的风牌刻子。",
		"与自己门风相同的风牌刻子。",
		"没有吃碰明杠，和别人打出的牌。",
		"四副顺子加一对数牌作将，没有字牌。",
		"同一张牌四张都在牌中，但没有开杠。",
		"两种花色同一数字的两副刻子。",
		"手中有两副暗刻。",
		"手中有一副暗杠。",
		"没有一、九和字牌。",
		"同一花色两副相同的顺子。",
		"两种花色各有一副相同数字的顺子。",
		"同一花色连成六张的两副顺子。",
		"同一花色的一二三和七八九。",
		"一、九或字牌的刻子。",
		"手中有一副明杠。",
		"缺少万、条、饼中的一种。",
		"牌中没有风牌和箭牌。",
		"只能和一二三的三或七八九的七。",
		"只能和顺子中间的那张。",
		"单钓一张作将和牌。",
		"自己摸到和牌的牌。"
	};

	// An index into patternTiles for each fan, or -1 where the fan is about how the hand was won.
	public static final byte[] patternIndex = {
		0, 1, 2, 3, 4, 5, 6,
		7, 8, 9, 10, 11, 12,
		13, 14,
		15, 16, 17,
		18, 19, 20, 21, 22, 23, 24, 25, 26,
		27, 28, 29, 30, 31, 32,
		33, 34, 35, 36, 37,
		38, 39, 40, 41, -1, -1, -1, -1, -1,
		42, 43, 44, 45, -1, 46, 66,
		48, -1, 46, -1,
		47, 49, 50, -1, 51, 52, 53, 54, 55, 56,
		57, 58, 59, 60, 61, 55, 62, 51, 63, 64, 65, -1
	};

	// One example hand for each fan that patternIndex points at; the winning tile comes last.
	public static final byte[][] patternTiles = {
		{1, 1, 31, 31, 31, 32, 32, 32, 33, 33, 33, 34, 34, 34},
		{2, 3, 4, 9, 9, 35, 35, 35, 36, 36, 36, 37, 37, 37},
		{12, 12, 12, 13, 13, 13, 14, 14, 14, 16, 16, 36, 36, 36},
		{1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 5},
		{1, 1, 1, 1, 12, 12, 12, 12, 23, 23, 23, 23, 35, 35, 35, 35, 9, 9},
		{11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17},
		{1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37, 37},
		{1, 1, 1, 9, 9, 9, 11, 11, 11, 19, 19, 19, 21, 21},
		{2, 3, 4, 31, 31, 31, 32, 32, 32, 33, 33, 33, 34, 34},
		{1, 2, 3, 5, 5, 5, 35, 35, 35, 36, 36, 36, 37, 37},
		{31, 31, 31, 32, 32, 32, 33, 33, 33, 35, 35, 35, 37, 37},
		{2, 2, 2, 5, 5, 5, 13, 13, 13, 27, 27, 27, 34, 34},
		{1, 1, 2, 2, 3, 3, 5, 5, 7, 7, 8, 8, 9, 9},
		{2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 19, 19},
		{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 19, 19},
		{1, 2, 3, 3, 4, 5, 5, 6, 7, 7, 8, 9, 22, 22},
		{1, 1, 1, 1, 12, 12, 12, 12, 25, 25, 25, 25, 7, 8, 9, 33, 33},
		{1, 1, 1, 9, 9, 9, 19, 19, 19, 31, 31, 31, 35, 35},
		{2, 2, 5, 5, 8, 8, 13, 13, 17, 17, 26, 26, 34, 34},
		{1, 4, 7, 12, 15, 18, 23, 31, 32, 33, 34, 35, 36, 37},
		{2, 2, 2, 4, 4, 4, 6, 6, 16, 16, 16, 28, 28, 28},
		{1, 2, 3, 3, 4, 5, 6, 6, 6, 7, 8, 9, 9, 9},
		{1, 1, 1, 2, 2, 2, 3, 3, 3, 9, 9, 15, 16, 17},
		{3, 3, 3, 4, 4, 4, 5, 5, 5, 21, 22, 23, 33, 33},
		{7, 7, 8, 8, 9, 9, 17, 18, 19, 27, 27, 27, 28, 28},
		{4, 4, 5, 5, 6, 6, 14, 15, 16, 24, 24, 24, 26, 26},
		{1, 1, 2, 2, 3, 3, 11, 12, 13, 21, 21, 21, 23, 23},
		{1, 2, 3, 4, 5, 6, 7, 8, 9, 15, 15, 15, 33, 33},
		{1, 2, 3, 7, 8, 9, 11, 12, 13, 17, 18, 19, 25, 25},
		{1, 2, 2, 3, 3, 3, 4, 4, 5, 17, 17, 17, 35, 35},
		{3, 4, 4, 5, 5, 6, 15, 15, 15, 25, 25, 25, 26, 27},
		{2, 2, 2, 5, 6, 7, 9, 9, 12, 12, 12, 22, 22, 22},
		{3, 3, 3, 4, 5, 6, 16, 16, 16, 27, 27, 27, 35, 35},
		{1, 4, 7, 12, 15, 18, 23, 26, 31, 32, 33, 34, 35, 36},
		{1, 4, 5, 5, 7, 12, 15, 18, 23, 26, 29, 33, 33, 33},
		{6, 6, 7, 7, 8, 8, 16, 16, 16, 19, 19, 29, 29, 29},
		{1, 1, 1, 2, 3, 4, 12, 12, 12, 23, 23, 24, 24, 24},
		{1, 2, 3, 9, 9, 31, 31, 31, 32, 32, 32, 33, 33, 33},
		{1, 2, 3, 5, 5, 5, 14, 15, 16, 27, 28, 29, 35, 35},
		{14, 15, 16, 18, 18, 18, 21, 22, 23, 23, 24, 25, 37, 37},
		{2, 3, 4, 7, 7, 7, 9, 9, 12, 13, 14, 22, 23, 24},
		{3, 3, 3, 7, 8, 9, 14, 14, 14, 25, 25, 25, 31, 31},
		{2, 2, 2, 9, 9, 13, 13, 13, 27, 27, 27, 35, 35, 35},
		{1, 2, 3, 4, 5, 6, 8, 8, 8, 31, 31, 31, 37, 37},
		{1, 2, 3, 6, 6, 6, 12, 13, 14, 23, 24, 25, 36, 36},
		{1, 2, 3, 14, 15, 16, 27, 28, 29, 31, 31, 31, 35, 35},
		{2, 2, 2, 2, 16, 16, 16, 16, 4, 5, 6, 24, 25, 26, 33, 33},
		{2, 3, 4, 5, 6, 7, 9, 9, 13, 14, 15, 35, 35, 35},
		{1, 2, 3, 7, 8, 9, 11, 12, 13, 21, 21, 21, 31, 31},
		{2, 3, 4, 5, 6, 7, 13, 14, 15, 28, 28, 31, 31, 31},
		{2, 3, 4, 5, 6, 7, 13, 14, 15, 28, 28, 33, 33, 33},
		{1, 2, 3, 4, 5, 6, 8, 8, 12, 13, 14, 25, 26, 27},
		{2, 2, 2, 2, 3, 4, 15, 16, 17, 25, 25, 25, 36, 36},
		{2, 3, 4, 5, 5, 5, 9, 9, 15, 15, 15, 22, 23, 24},
		{3, 3, 3, 5, 6, 7, 14, 15, 16, 19, 19, 26, 26, 26},
		{7, 7, 7, 7, 1, 2, 3, 14, 15, 16, 25, 26, 27, 33, 33},
		{2, 3, 4, 5, 6, 7, 13, 14, 15, 24, 24, 24, 28, 28},
		{2, 2, 3, 3, 4, 4, 16, 17, 18, 25, 25, 25, 31, 31},
		{3, 4, 5, 7, 7, 7, 13, 14, 15, 26, 27, 28, 35, 35},
		{1, 2, 3, 4, 5, 6, 13, 13, 13, 25, 26, 27, 32, 32},
		{1, 2, 3, 7, 8, 9, 14, 14, 14, 24, 25, 26, 34, 34},
		{2, 3, 4, 9, 9, 9, 15, 16, 17, 24, 25, 26, 33, 33},
		{1, 2, 3, 5, 5, 5, 7, 8, 9, 14, 15, 16, 18, 18},
		{1, 2, 5, 6, 7, 14, 15, 16, 24, 24, 24, 28, 28, 3},
		{1, 3, 5, 6, 7, 14, 15, 16, 24, 24, 24, 28, 28, 2},
		{1, 2, 3, 5, 6, 7, 14, 15, 16, 24, 24, 24, 28, 28},
		{1, 2, 3, 9, 9, 14, 15, 16, 35, 35, 35, 36, 36, 36}
	};

	public static Image loadImage(String path) {
		try {
			// Image.createImage looks the path up as a resource; a missing or unreadable image
			// throws IOException.
			return Image.createImage(path);
		} catch (IOException ex) {
			ex.printStackTrace();
			// Callers get null instead of an exception, so they must check before drawing.
			return null;
		}
	}

	public static void sleep(int millis) {
		try {
			// An interruption is swallowed, so the pause can end early without the caller knowing.
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
		}
	}

	// Draws text in textColor over a one-pixel outline in outlineColor.
	public static void drawText(Graphics g, String text, int x, int y, int textColor, int outlineColor) {
		// The four copies offset by one pixel left, right, up and down form the outline; anchor 0
		// means TOP | LEFT.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, 0);
		g.drawString(text, x + 1, y, 0);
		g.drawString(text, x, y - 1, 0);
		g.drawString(text, x, y + 1, 0);
		g.setColor(textColor);
		// Drawn last so the text covers the centre of the outline copies.
		g.drawString(text, x, y, 0);
	}

	// Draws the w by h region of image that starts at srcX, srcY with its top-left corner at x, y.
	public static void drawClipped(Graphics g, Image image, int srcX, int srcY, int w, int h, int x, int y) {
		// The current clip is saved because clipRect only narrows it, and without restoring it all
		// later drawing would stay inside this w by h box.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// Shifting the whole image puts source pixel srcX, srcY at x, y: for tile 13 as a big
		// face, srcX is 32 and srcY is 24, so drawn at 10, 20 the image's corner goes to -22, -4.
		g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	// The loading screen: a bar filled to step of total.
	public static void drawProgress(Graphics g, int step, int total) {
		g.setColor(0);
		// The screen is taken as 240 by 320 and cleared to black first.
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xfff799);
		g.drawRect(40, 154, 160, 12);
		// The inner bar is 156 pixels at most; integer division rounds down, so step 3 of 8 fills
		// 58 pixels. total must not be zero.
		g.fillRect(42, 156, 156 * step / total, 8);
	}

	// Draws text from x, y, breaking lines so that none is wider than width; '\n' also breaks.
	public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int color, Font font) {
		g.setColor(color);
		g.setFont(font);
		// start marks the first character of the line not yet drawn.
		int start = 0;
		for (int end = 1; end <= text.length(); end++) {
			boolean newLine = text.charAt(end - 1) == '\n';
			// The width test measures up to and including the character at end, one past the
			// current line, so a line is cut just before it would overflow. end == text.length()
			// is tested before substringWidth so that measurement never reaches past the last
			// character. With room for five characters, "abcdefg" draws "abcde" and then "fg". An
			// empty text draws nothing.
			if (newLine || end == text.length() || font.substringWidth(text, start, end - start + 1) > width) {
				// On a line break the '\n' itself is left out of the drawn line and skipped by
				// start = end.
				g.drawString(text.substring(start, newLine ? end - 1 : end), x, y, 0);
				// Lines sit two pixels further apart than the font height.
				y += font.getHeight() + 2;
				start = end;
			}
		}
	}

	// Writes bytes as record recordId of the store, creating the store and the record if needed.
	public static void saveRecord(String store, byte[] bytes, int recordId) {
		try {
			// true creates the store on first use.
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try {
				// getNextRecordID above recordId means that ID has already been issued, so the
				// record is overwritten in place.
				if (rs.getNextRecordID() > recordId) {
					rs.setRecord(recordId, bytes, 0, bytes.length);
				} else {
					// In a new store IDs are issued from 1, so record 1 needs one add; a higher
					// recordId takes several adds, each storing the same bytes, until the returned
					// ID reaches it.
					while (rs.addRecord(bytes, 0, bytes.length) < recordId) {
					}
				}
			} finally {
				// The store is closed on every path, including a failed write.
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			// The failure is only printed, so callers cannot tell that nothing was saved.
			ex.printStackTrace();
		}
	}

	// Returns record recordId of the store, or null when the store or the record is missing.
	public static byte[] loadRecord(String store, int recordId) {
		try {
			// false makes a missing store throw rather than create an empty one.
			RecordStore rs = RecordStore.openRecordStore(store, false);
			try {
				// A record ID that was never issued throws as well.
				return rs.getRecord(recordId);
			} finally {
				// The finally block runs and closes the store before the record reaches the
				// caller.
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			// Every failure, including a missing store or record, comes back as null, which
			// loadGame and loadHighScores treat as nothing saved.
			return null;
		}
	}
}
