/*
 * Tests a round of play by calling the paused controller directly and pressing keys on the canvas.
 * Most tests build a table: a dealt game whose hands are replaced, so that one discard or draw
 * gives a known claim, offer or win. Keys sent with key() are not waited on, and the assertions
 * read the controller straight afterwards. Screen changes go through Emulator.press or waitFor,
 * and in the hands built here index 2 is the human's.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Playing a round: the deal, turns, claims and kongs, the end of a round, the info screen and
 * the game menu.
 */
public class GameTest {

	/**
	 * Shared by every test: Emulator.start launches the program only once per JVM, so each test
	 * begins on whatever screen the previous one left.
	 */
	static MainMid midlet;

	@BeforeClass
	public static void start() {
		midlet = Emulator.start();
	}

	/**
	 * Narrows each code to a byte, as the controller stores tiles; the cast keeps only the low
	 * eight bits, so codes above 127 would wrap.
	 */
	static byte[] tiles(int... codes) {
		byte[] result = new byte[codes.length];
		for (int i = 0; i < codes.length; i++) {
			result[i] = (byte) codes[i];
		}
		return result;
	}

	// A new game whose four hands are replaced; the seat to play is seat 1, about to discard.
	static GameController table(byte[] hand0, byte[] hand1, byte[] hand2, byte[] hand3) {
		// Seed 3 fixes the deal. The wall and drawn count stay from it, so later draws still take
		// real wall tiles, and clearing choices drops any offer the deal made.
		GameController c = Emulator.newGame(3);
		c.hands = new byte[][] {hand0, hand1, hand2, hand3};
		c.currentPlayer = 1;
		c.choices = new int[0];
		return c;
	}

	// Hands that claim nothing.
	static final byte[] LONE_0 = tiles(1, 4, 7, 11, 14, 17, 21, 24, 27, 31, 32, 33, 34);
	/**
	 * Like LONE_0, its codes stand three apart within a suit.
	 */
	static final byte[] LONE_3 = tiles(2, 5, 8, 12, 15, 18, 22, 25, 28, 35, 36, 37, 34);

	/**
	 * Does not wait for a repaint; the tests check the controller's fields right after.
	 */
	static void key(int key) {
		midlet.screen.keyPressed(key);
	}

	@Test
	public void aNewGameIsPlayedToItsEndByAllFourSeats() {
		// Steps the paused game by hand: FIRE answers the human's offer or own turn, and update()
		// advances a computer seat, until currentPlayer goes negative at the round's end.
		GameController c = Emulator.newGame(11);
		while (c.currentPlayer >= 0) {
			if (c.choices.length > 0 || (c.currentPlayer == c.humanSeat && !c.claimPhase)) {
				key(Emulator.FIRE);
			} else {
				c.update();
			}
		}
		// Every tile drawn from the wall must now lie in a hand, meld, kong or discard pile, so
		// their sum equals drawn.
		int tiles = 0;
		for (int s = 0; s < 4; s++) {
			assertTrue("seat " + s + " played", c.discards[s].length + c.melds[s].length + c.kongs[s].length > 0);
			tiles += c.hands[s].length + c.melds[s].length + c.kongs[s].length + c.discards[s].length;
		}
		assertEquals(c.drawn, tiles);
		// Restarting the frame loop lets the canvas leave play for the result screen (9).
		Emulator.resume();
		Emulator.waitFor("the result screen", () -> midlet.screen.state == 9);
	}

	@Test
	public void theDealGivesThirteenTilesAndTheDealerAFourteenth() {
		GameController c = Emulator.newGame(5);
		// Deals again with seat 1 as dealer, over the game newGame dealt.
		c.startRound(1);
		int[] copies = new int[38];
		// Codes 1 to 37 other than multiples of ten, four copies each: 34 codes × 4 = 136 tiles.
		for (int i = 0; i < 136; i++) {
			copies[c.wall[i]]++;
		}
		for (int code = 1; code <= 37; code++) {
			assertEquals(code % 10 == 0 ? 0 : 4, copies[code]);
		}
		// Thirteen tiles to each of four seats plus the dealer's fourteenth: 4 × 13 + 1 = 53.
		assertEquals(53, c.drawn);
		assertArrayEquals(new int[] {13, 14, 13, 13}, new int[] {c.hands[0].length, c.hands[1].length, c.hands[2].length, c.hands[3].length});
		assertEquals(1, c.currentPlayer);
	}

	@Test
	public void theHumanChowsPungsOrPassesADiscard() {
		// Seat 2 holds 3, 4, 5, 5 and 6, so seat 1's discard of its first tile, a 5, allows a pung
		// and two chows.
		byte[] human = tiles(3, 4, 5, 5, 6, 11, 13, 15, 17, 19, 31, 33, 35);
		GameController c = table(LONE_0, tiles(5, 5, 5, 21, 23, 25, 27, 29, 32, 34, 36, 37, 14, 16), human, LONE_3);
		c.discard(1, 0);
		assertArrayEquals(new int[] {GameController.PUNG, GameController.CHOW, GameController.CHOW + 1, GameController.PASS}, c.choices);
		// Two RIGHT presses move from the pung to CHOW + 1, which the asserts show is the chow
		// 4-5-6.
		key(Emulator.RIGHT);
		key(Emulator.RIGHT);
		key(Emulator.FIRE);
		assertArrayEquals(tiles(4, 5, 6), c.melds[2]);
		assertArrayEquals(tiles(3, 5, 5, 11, 13, 15, 17, 19, 31, 33, 35), c.hands[2]);
		// The claimed tile leaves the discarder's pile, and the claimer plays next.
		assertEquals(0, c.discards[1].length);
		assertEquals(2, c.currentPlayer);

		// The same discard again; FIRE takes the first choice, the pung, leaving 13 − 2 = 11
		// tiles.
		c.hands[2] = human;
		c.melds[2] = new byte[0];
		c.currentPlayer = 1;
		c.discard(1, 0);
		key(Emulator.FIRE);
		assertArrayEquals(tiles(5, 5, 5), c.melds[2]);
		assertEquals(11, c.hands[2].length);

		// melds[2] keeps that pung. LEFT from the first choice wraps to PASS, so seat 2 draws
		// instead (13 + 1 = 14) and the 5 stays in seat 1's discards.
		c.hands[2] = human;
		c.currentPlayer = 1;
		c.discard(1, 0);
		key(Emulator.LEFT);
		key(Emulator.FIRE);
		assertEquals(2, c.currentPlayer);
		assertFalse(c.claimPhase);
		assertEquals(14, c.hands[2].length);
		assertArrayEquals(tiles(5), c.discards[1]);
	}

	@Test
	public void theHumanDeclaresAConcealedKongAndWinsOnItsReplacement() {
		// Seat 2 holds three 1s. The two wall tiles from drawn on are forced: the 1 completes a
		// concealed kong and the 9, drawn as replacement, pairs the lone 9 for a win.
		GameController c = table(LONE_0, LONE_3, tiles(1, 1, 1, 2, 3, 4, 12, 13, 14, 22, 23, 24, 9), LONE_3);
		c.wall[c.drawn] = 1;
		c.wall[c.drawn + 1] = 9;
		c.drawTile(2, false);
		assertArrayEquals(new int[] {GameController.KONG, GameController.PASS}, c.choices);
		key(Emulator.FIRE);
		assertArrayEquals(tiles(1, 1, 1, 1), c.kongs[2]);
		// Kind 0 is recorded for a kong from the player's own draw; the kong on a discard below
		// gets kind 1.
		assertArrayEquals(tiles(0, 0, 0, 0), c.kongKinds[2]);
		assertArrayEquals(new int[] {GameController.WIN, GameController.PASS}, c.choices);
		key(Emulator.FIRE);
		assertEquals(-1, c.currentPlayer);
		assertEquals(2, c.winner);
		// how is -2 for this win on a kong's replacement tile.
		assertEquals(-2, c.how);
	}

	@Test
	public void aWinComesBeforeAPungWhichComesBeforeAChowOfTheNextSeatOnly() {
		// Seat 1 may chow 3-4-5 and seat 3 pung 5s; both have claimed before, so both want to.
		GameController c = table(tiles(5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), tiles(3, 4, 11, 13, 15, 17, 19, 21, 23, 25), LONE_0, tiles(5, 5, 11, 13, 15, 17, 19, 21, 23, 25));
		c.melds[1] = tiles(32, 32, 32);
		c.melds[3] = tiles(34, 34, 34);
		c.currentPlayer = 0;
		// Seat 0 discards its 5: seat 3's pung outranks seat 1's chow.
		c.discard(0, 0);
		assertEquals(3, c.claimSeat);
		assertEquals(GameController.PUNG, c.claim);

		// With 3-4, three 21s, 27-28-29, two 9s and its meld of 32s, seat 1 now completes a hand
		// on the 5; findClaims, re-run on the changed hands, ranks that win above the pung.
		c.hands[1] = tiles(3, 4, 21, 21, 21, 27, 28, 29, 9, 9);
		c.findClaims();
		assertEquals(1, c.claimSeat);
		assertEquals(GameController.WIN, c.claim);

		// Seat 3 holds 4 and 6, but is not the next seat after seat 0.
		c.hands[1] = LONE_3;
		c.hands[3] = tiles(4, 6, 11, 13, 15, 17, 19, 21, 23, 25);
		c.findClaims();
		// Seat 1 now claims nothing and seat 3 may not chow, so no claim remains (-1).
		assertEquals(-1, c.claimSeat);
	}

	@Test
	public void theHumanIsOfferedOnlyClaimsThatBeatAComputerClaim() {
		GameController c = table(LONE_0, tiles(5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), tiles(3, 4, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27), tiles(5, 5, 11, 13, 15, 17, 19, 21, 23, 25));
		c.melds[3] = tiles(34, 34, 34);
		// Seat 1's discarded 5 lets seat 2 pung or chow, while seat 3, with an open meld, takes
		// the pung.
		c.discard(1, 0);
		assertEquals(GameController.PUNG, c.claim);
		// The human sits nearer to the discarder than seat 3, so its pung is offered; its chow is not.
		assertArrayEquals(new int[] {GameController.PUNG, GameController.PASS}, c.choices);
		// LEFT wraps from the pung to PASS; passing lets seat 3's pung go ahead, appended after
		// its meld of 34s.
		key(Emulator.LEFT);
		key(Emulator.FIRE);
		assertArrayEquals(tiles(34, 34, 34, 5, 5, 5), c.melds[3]);
		assertEquals(3, c.currentPlayer);
	}

	@Test
	public void aComputerSeatDiscardsALoneHonorBeforeATileThatJoinsARun() {
		// Running update() until claimPhase turns true lets seat 1 pick and make its own discard.
		GameController c = table(LONE_0, tiles(3, 4, 5, 7, 12, 13, 15, 22, 22, 24, 26, 27, 28, 36), LONE_0, LONE_3);
		c.lastTile = -1;
		while (!c.claimPhase) {
			c.update();
		}
		assertArrayEquals(tiles(36), c.discards[1]);
	}

	@Test
	public void aKongOnADiscardDrawsAReplacementTile() {
		// Seat 3 holds three 5s, so seat 1's discarded 5 gives it a kong, applied here as the
		// computer's claim.
		GameController c = table(LONE_0, tiles(5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), LONE_0, tiles(5, 5, 5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29));
		int drawn = c.drawn;
		c.discard(1, 0);
		assertEquals(GameController.KONG, c.claim);
		c.applyClaim(c.claimSeat, c.claim);
		assertArrayEquals(tiles(5, 5, 5, 5), c.kongs[3]);
		assertArrayEquals(tiles(1, 1, 1, 1), c.kongKinds[3]);
		// One replacement tile is drawn, so 13 − 3 + 1 = 11 tiles stay in hand.
		assertEquals(drawn + 1, c.drawn);
		assertEquals(11, c.hands[3].length);
		assertEquals(3, c.currentPlayer);
		assertTrue(c.afterKong);
	}

	@Test
	public void anEmptyWallEndsTheRoundDrawnAndOpensTheResult() {
		// With drawn at 136 nothing is left to draw; update() runs until the canvas's next state
		// leaves play (7), and the round ends with no winner (-1).
		GameController c = table(LONE_0, tiles(9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), LONE_0, LONE_3);
		c.drawn = 136;
		c.discard(1, 0);
		while (midlet.screen.nextState == 7) {
			c.update();
		}
		assertEquals(-1, c.currentPlayer);
		assertEquals(-1, c.winner);
		Emulator.resume();
		Emulator.waitFor("the result screen", () -> midlet.screen.state == 9);
	}

	@Test
	public void theInfoScreenHasAPageForEachSeat() {
		// RIGHT_SOFT from play opens the info screen (8); four RIGHT presses show pages 1, 2, 3
		// and wrap to 0.
		Emulator.newGame(8);
		Emulator.resume();
		Emulator.press(Emulator.RIGHT_SOFT, 8);
		for (int page = 1; page <= 4; page++) {
			key(Emulator.RIGHT);
			assertEquals(page % 4, Emulator.field(midlet.screen, "selected"));
		}
		Emulator.press(Emulator.RIGHT_SOFT, 7);
	}

	@Test
	public void theGameMenuItemsReturnWhereTheyShould() {
		Emulator.newGame(9);
		Emulator.resume();
		// LEFT_SOFT opens the game menu (6), whose first item returns to play. Items 2, 3 and 4
		// open the screen of the same number, and RIGHT_SOFT backs out to the menu and then to
		// play.
		Emulator.press(Emulator.LEFT_SOFT, 6);
		Emulator.press(Emulator.FIRE, 7);
		int[] items = {2, 3, 4};
		for (int i = 0; i < items.length; i++) {
			Emulator.press(Emulator.LEFT_SOFT, 6);
			while (Emulator.cursor() != items[i]) {
				key(Emulator.LEFT);
			}
			Emulator.press(Emulator.FIRE, items[i]);
			if (items[i] == 2) {
				// Settings from the game menu have the sound row only.
				key(Emulator.DOWN);
				assertEquals(0, Emulator.field(midlet.screen, "selected"));
			}
			if (items[i] == 4) {
				// In screen 4, FIRE opens screen 5 and RIGHT_SOFT returns to 4 before leaving.
				Emulator.press(Emulator.FIRE, 5);
				Emulator.press(Emulator.RIGHT_SOFT, 4);
			}
			Emulator.press(Emulator.RIGHT_SOFT, 6);
			Emulator.press(Emulator.RIGHT_SOFT, 7);
		}
		Emulator.press(Emulator.LEFT_SOFT, 6);
		// Item 5 leaves the game for the main menu (1), as toMainMenu does.
		while (Emulator.cursor() != 5) {
			key(Emulator.LEFT);
		}
		Emulator.press(Emulator.FIRE, 1);
	}
}
