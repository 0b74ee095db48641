/*
 * Checks persistence in record stores: a game in progress saved and continued through the menus or
 * by direct calls, and the high-score table kept in falling order. snapshot() joins the
 * controller's state into one string, so a single assertEquals compares a whole saved game.
 */
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Saving and continuing a game, and the high-score table.
 */
public class SaveTest {

	static MainMid midlet;

	@BeforeClass
	public static void start() {
		midlet = Emulator.start();
	}

	static String snapshot(GameController c) {
		return Arrays.deepToString(new Object[] {c.names, c.scores, c.dealer, c.prevailingWind, c.wall, c.drawn, c.hands, c.melds, c.kongs, c.kongKinds, c.discards, c.currentPlayer, c.lastTile, c.claimPhase, c.discarder});
	}

	static void deleteStore(String name) throws Exception {
		// listRecordStores returns null when there are no stores, so both cases are handled.
		String[] stores = RecordStore.listRecordStores();
		if (stores != null && Arrays.asList(stores).contains(name)) {
			RecordStore.deleteRecordStore(name);
		}
	}

	static void continueGame() {
		// Main-menu item 1 continues; once play opens, hideNotify pauses the loop so the loaded
		// state holds still for comparison.
		Emulator.toMainMenu(1);
		Emulator.midlet.screen.keyPressed(Emulator.FIRE);
		Emulator.waitFor("play", () -> Emulator.midlet.screen.state == 7);
		Emulator.midlet.screen.hideNotify();
	}

	@Test
	public void aSavedGameContinuesWhereItWasAlsoAfterARestart() {
		GameController c = Emulator.newGame(21);
		// At most 200 steps, played as in GameTest, leave the game mid-round or ended.
		for (int step = 0; step < 200 && c.currentPlayer >= 0; step++) {
			if (c.choices.length > 0 || (c.currentPlayer == c.humanSeat && !c.claimPhase)) {
				midlet.screen.keyPressed(Emulator.FIRE);
			} else {
				c.update();
			}
		}
		Emulator.resume();
		// The snapshot is taken in the game menu; LEFT and FIRE pick the item that returns to
		// play, and the continue below must find that same state stored, both before and after a
		// relaunch.
		Emulator.press(Emulator.LEFT_SOFT, 6);
		String saved = snapshot(c);
		midlet.screen.keyPressed(Emulator.LEFT);
		Emulator.press(Emulator.FIRE, 7);

		continueGame();
		assertEquals(saved, snapshot(midlet.controller));
		midlet = Emulator.restart();
		continueGame();
		assertEquals(saved, snapshot(midlet.controller));
	}

	@Test
	public void continueWithNothingSavedStartsANewGame() throws Exception {
		// With no saved game, continuing deals a fresh one: seat 0 to play, 53 tiles drawn and all
		// scores zero.
		deleteStore("mahJong");
		continueGame();
		GameController c = Emulator.midlet.controller;
		assertEquals(0, c.currentPlayer);
		assertEquals(53, c.drawn);
		assertArrayEquals(new int[4], c.scores);
	}

	@Test
	public void loadingRestoresAWaitingClaimWithItsChoices() {
		GameController c = GameTest.table(GameTest.LONE_0, GameTest.tiles(5, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35), GameTest.tiles(4, 5, 5, 6, 11, 13, 15, 17, 19, 21, 23, 25, 27), GameTest.LONE_3);
		// The discard leaves seat 2 (4, 5, 5, 6) a pending offer; startRound(3) overwrites
		// everything before loading, so the asserts prove that the load restored the state and the
		// offer's choices.
		c.discard(1, 0);
		int[] choices = c.choices;
		String saved = snapshot(c);
		c.saveGame("mahJong");
		c.startRound(3);
		assertTrue(c.loadGame("mahJong"));
		assertEquals(saved, snapshot(c));
		assertArrayEquals(choices, c.choices);
	}

	@Test
	public void leavingAGameEntersItsScoreAmongTheBestFiveWhichSurviveARestart() {
		GameController c = Emulator.newGame(4);
		// Item 5 of the main menu leaves the game and shows the table (11); 77 must be in it, and
		// again after a relaunch.
		c.scores[2] = 77;
		Emulator.toMainMenu(5);
		Emulator.press(Emulator.FIRE, 11);
		assertTrue(Arrays.toString(c.highScores), Arrays.binarySearch(negated(c.highScores), -77) >= 0);
		midlet = Emulator.restart();
		Emulator.toMainMenu(5);
		Emulator.press(Emulator.FIRE, 11);
		assertTrue(Arrays.binarySearch(negated(midlet.controller.highScores), -77) >= 0);
	}

	// The scores negated, which binarySearch needs in rising order: it fails unless the table is
	// in falling order.
	static int[] negated(int[] scores) {
		int[] result = new int[scores.length];
		for (int i = 0; i < scores.length; i++) {
			result[i] = -scores[i];
			assertTrue("in order", i == 0 || result[i] >= result[i - 1]);
		}
		return result;
	}

	@Test
	public void aScoreBelowAFullTableIsLeftOutAndAHigherOneTakesItsRank() throws Exception {
		GameController c = Emulator.newGame(6);
		deleteStore("highScore");
		// Into an emptied store: the first five fill the table as 50, 40, 30, 20, 10, the 5 is
		// below all of them and is left out, and 35 goes in third, pushing 10 off.
		int[] entered = {30, 50, 10, 40, 20, 5, 35};
		for (int i = 0; i < entered.length; i++) {
			c.scores[c.humanSeat] = entered[i];
			c.saveHighScores("highScore");
		}
		c.loadHighScores("highScore");
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, c.highScores);
	}
}
