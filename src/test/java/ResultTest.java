/*
 * Checks how a round is scored and closed: fans come from MahjongWinChecker, the controller turns
 * them into payments, and the result screen leads to the next deal. The round tests build a table
 * with GameTest.table, force the winning tile or an empty wall, then resume the frame loop to
 * reach the result screen. The fan tests call the checker directly on concealed hands.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The end of a round: its fans by MahjongWinChecker, the payments, the result screen and the
 * next deal.
 */
public class ResultTest {

	static MainMid midlet;

	@BeforeClass
	public static void start() {
		midlet = Emulator.start();
	}

	/**
	 * Empty tile list, passed wherever a hand has no melds, kongs or other groups.
	 */
	static final byte[] NONE = new byte[0];
	/**
	 * A 1-9 run and 12-13-14, with a single 26 waiting for its pair.
	 */
	static final byte[] DRAGON_WAIT = GameTest.tiles(1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14, 26);
	// 清龙, 不求人, 平和, 连六, 老少副, 无字, 单钓将: 26 fans.
	static final byte[] SELF_DRAWN_FANS = GameTest.tiles(28, 56, 63, 71, 72, 76, 79);

	// A new game in which the human holds DRAGON_WAIT and the others claim nothing.
	static GameController dragonWait() {
		// Seat 1's first tile is the 26 that completes the wait, so discard(1, 0) offers a discard
		// win; the clone keeps DRAGON_WAIT itself out of play.
		return GameTest.table(GameTest.LONE_0, GameTest.tiles(26, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), DRAGON_WAIT.clone(), GameTest.LONE_3);
	}

	static void showResult() {
		Emulator.resume();
		Emulator.waitFor("the result screen", () -> midlet.screen.state == 9);
	}

	// The fans of a concealed hand whose last tile is the winning tile, won as how says.
	static byte[] fans(int how, int... codes) {
		// Splits off the last code as the winning tile, asserts that the rest wins on it, then
		// asks collectYaku for the fans of the whole hand with no melds or kongs.
		byte[] hand = GameTest.tiles(codes);
		byte[] rest = MahjongWinChecker.removeTileAt(hand.length - 1, hand);
		boolean won = MahjongWinChecker.testWinTile(hand[hand.length - 1], NONE, NONE, rest);
		assertTrue("a winning hand", won);
		byte[][] none = {NONE, NONE, NONE, NONE};
		return MahjongWinChecker.collectYaku(NONE, NONE, NONE, MahjongWinChecker.concatTiles(hand, NONE), none, none, NONE, 0, 0, how, 60, 0);
	}

	static boolean contains(byte[] fans, int id) {
		return MahjongWinChecker.indexOfTile((byte) id, fans) >= 0;
	}

	@Test
	public void aSelfDrawnWinShowsItsFansAndEachSeatPaysTheTotalPlusEight() {
		GameController c = dragonWait();
		// The drawn 26 gives a self-drawn win: 26 fans cost each other seat 26 + 8 = 34, and the
		// winner gets 3 × 34 = 102. Scores start at zero, so they equal the changes.
		c.wall[c.drawn] = 26;
		c.drawTile(2, false);
		midlet.screen.keyPressed(Emulator.FIRE);
		showResult();
		assertArrayEquals(SELF_DRAWN_FANS, c.results);
		assertEquals(26, c.fanTotal());
		assertArrayEquals(new int[] {-34, -34, 102, -34}, c.changes);
		assertArrayEquals(c.changes, c.scores);
		// The result screen has three pages, wrapping back to 0.
		for (int page = 1; page <= 3; page++) {
			midlet.screen.keyPressed(Emulator.RIGHT);
			assertEquals(page % 3, Emulator.field(midlet.screen, "selected"));
		}
	}

	@Test
	public void aSelfDrawnWinWithAConcealedKongScoresFullyConcealedWithoutSelfDrawn() {
		GameController c = GameTest.table(GameTest.LONE_0, GameTest.LONE_3, GameTest.tiles(1, 2, 3, 4, 5, 6, 7, 8, 9, 26), GameTest.LONE_3);
		// The kong of 19s is concealed (kind 0); by the order of SELF_DRAWN_FANS's comment, 56 is
		// 不求人.
		c.kongs[2] = GameTest.tiles(19, 19, 19, 19);
		c.kongKinds[2] = GameTest.tiles(0, 0, 0, 0);
		c.wall[c.drawn] = 26;
		c.drawTile(2, false);
		midlet.screen.keyPressed(Emulator.FIRE);
		showResult();
		assertTrue(contains(c.results, 56));
		assertFalse(contains(c.results, 80));
	}

	@Test
	public void onADiscardWinTheDiscarderPaysTheTotalPlusEightAndTheOthersEight() {
		GameController c = dragonWait();
		// Seat 1 throws the 26. On 24 fans the discarder pays 24 + 8 = 32 and seats 0 and 3 pay 8
		// each, so the winner gets 32 + 8 + 8 = 48.
		c.discard(1, 0);
		assertEquals(GameController.WIN, c.choices[0]);
		midlet.screen.keyPressed(Emulator.FIRE);
		assertEquals(1, c.how);
		showResult();
		// 门前清 instead of 不求人: 24 fans.
		assertArrayEquals(GameTest.tiles(28, 62, 63, 71, 72, 76, 79), c.results);
		assertArrayEquals(new int[] {-8, -32, 48, -8}, c.changes);
	}

	@Test
	public void aDrawnRoundMovesNoScoreAndBackDealsTheNextRoundFromTheNextSeat() {
		GameController c = dragonWait();
		// The wall is empty and seat 1 throws its second tile, 11, which cannot win; LEFT then
		// FIRE passes the human's offer, so the round ends drawn.
		c.scores = new int[] {5, 6, 7, 8};
		c.drawn = 136;
		c.discard(1, 1);
		midlet.screen.keyPressed(Emulator.LEFT);
		midlet.screen.keyPressed(Emulator.FIRE);
		showResult();
		assertEquals(0, c.results.length);
		assertArrayEquals(new int[] {5, 6, 7, 8}, c.scores);
		// After the drawn round seat 1 deals; FIRE on the result deals the next round, and
		// hideNotify pauses the loop again so the deal can be checked.
		assertEquals(1, c.getDealer());
		Emulator.press(Emulator.FIRE, 7);
		Emulator.midlet.screen.hideNotify();
		assertEquals(1, c.currentPlayer);
		assertEquals(14, c.hands[1].length);
		assertEquals(53, c.drawn);
	}

	@Test
	public void thePrevailingWindMovesOnAfterFourRounds() {
		GameController c = dragonWait();
		// Each prepareResult closes one round: after four, the deal has passed every seat and is
		// back at 0, and the prevailing wind moves from 0 to 1.
		for (int round = 1; round <= 4; round++) {
			assertEquals(0, c.prevailingWind);
			c.prepareResult();
		}
		assertEquals(1, c.prevailingWind);
		assertEquals(0, c.getDealer());
	}

	@Test
	public void allFivesScoresAndAPungWithoutAFiveDoesNot() {
		// The second hand differs from the first by a 4-4-4 pung.
		assertTrue(contains(fans(-1, 3, 4, 4, 5, 5, 6, 15, 15, 15, 25, 25, 25, 26, 27), 31));
		assertFalse(contains(fans(-1, 4, 4, 4, 5, 6, 7, 15, 15, 15, 24, 25, 26, 25, 25), 31));
	}

	@Test
	public void terminalsInEveryGroupScoresAndAPungOfSevensDoesNot() {
		// The second hand swaps 7-8-9 for 7-7-7.
		assertTrue(contains(fans(-1, 1, 2, 3, 7, 8, 9, 11, 12, 13, 21, 21, 21, 31, 31), 55));
		assertFalse(contains(fans(-1, 1, 2, 3, 7, 7, 7, 11, 12, 13, 21, 21, 21, 31, 31), 55));
	}

	@Test
	public void thirteenOrphansScoresAndAMiddleTileInsteadOfThePairIsNoWin() {
		assertTrue(contains(fans(-1, 1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37, 37), 7));
		// Each code from 2 to 28 whose last digit is 2 to 8 takes the pair's place; none of them
		// completes the thirteen codes held.
		for (int middle = 2; middle <= 28; middle++) {
			if (middle % 10 >= 2 && middle % 10 <= 8) {
				assertFalse("with " + middle, MahjongWinChecker.testWinTile((byte) middle, NONE, NONE, GameTest.tiles(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37)));
			}
		}
	}
}
