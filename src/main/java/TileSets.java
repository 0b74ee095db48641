/**
 * Fixed tile groups that MahjongWinChecker reads for the knitted hands.
 */
public class TileSets {

	// The six ways to lay 1-4-7, 2-5-8 and 3-6-9 over characters, bamboo and dots, nine tiles each.
	public static final byte[][] knittedRows = {
		{1, 4, 7, 12, 15, 18, 23, 26, 29},
		{1, 4, 7, 13, 16, 19, 22, 25, 28},
		{2, 5, 8, 11, 14, 17, 23, 26, 29},
		{2, 5, 8, 13, 16, 19, 21, 24, 27},
		{3, 6, 9, 11, 14, 17, 22, 25, 28},
		{3, 6, 9, 12, 15, 18, 21, 24, 27}
	};

	// The four winds and the three dragons.
	public static final byte[] honorTiles = {31, 32, 33, 34, 35, 36, 37};
}
