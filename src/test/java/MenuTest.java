/*
 * Checks the title, the main menu and its screens by key presses on the running canvas, reading
 * private cursors through Emulator.field. restart() is used where a test needs a fresh launch,
 * either to see the title or to read a setting back from its record store.
 */
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The title and the main menu's screens: settings, introduction, scoring rules and quit.
 */
public class MenuTest {

	static MainMid midlet;

	@BeforeClass
	public static void start() {
		midlet = Emulator.start();
	}

	/**
	 * The highlighted row or page of the current screen, a private canvas field.
	 */
	static int selected() {
		return (Integer) Emulator.field(midlet.screen, "selected");
	}

	@Test
	public void anyKeyOnTheTitleOpensTheMainMenu() {
		// A fresh launch shows the title (23); key code 56, none of the named keys, still opens
		// the main menu with the cursor on item 0.
		midlet = Emulator.restart();
		assertEquals(23, midlet.screen.state);
		Emulator.press(56, 1);
		assertEquals(0, Emulator.cursor());
	}

	@Test
	public void mainMenuArrowsWrapBothWaysAndFireOpensTheItem() {
		Emulator.toMainMenu(0);
		// Seven items wrap; RIGHT steps back while LEFT and DOWN step forward, so the cursor goes
		// 0 → 6 → 0 → 1, 2, 3.
		midlet.screen.keyPressed(Emulator.RIGHT);
		assertEquals(6, Emulator.cursor());
		midlet.screen.keyPressed(Emulator.DOWN);
		assertEquals(0, Emulator.cursor());
		midlet.screen.keyPressed(Emulator.LEFT);
		midlet.screen.keyPressed(Emulator.LEFT);
		midlet.screen.keyPressed(Emulator.LEFT);
		assertEquals(3, Emulator.cursor());
		Emulator.press(Emulator.FIRE, 3);
	}

	@Test
	public void soundChoiceSurvivesARestartAndThePortraitNamesSlotTwo() throws Exception {
		Emulator.toMainMenu(2);
		Emulator.press(Emulator.FIRE, 2);
		// Row 1 of settings toggles sound; row 0 opens screen 10, where three RIGHT presses and
		// FIRE put portrait 3 and its name into seat slot 2.
		midlet.screen.keyPressed(Emulator.DOWN);
		midlet.screen.keyPressed(Emulator.FIRE);
		assertFalse(midlet.sounds.isEnabled());
		midlet.screen.keyPressed(Emulator.UP);
		Emulator.press(Emulator.FIRE, 10);
		midlet.screen.keyPressed(Emulator.RIGHT);
		midlet.screen.keyPressed(Emulator.RIGHT);
		midlet.screen.keyPressed(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE, 2);
		assertEquals(3, ((byte[]) Emulator.field(midlet.screen, "seatPortraits"))[2]);
		assertEquals(Utils.playerNames[3], ((String[]) Emulator.field(midlet.screen, "seatNames"))[2]);
		Emulator.press(Emulator.RIGHT_SOFT, 1);

		// The sound choice was stored, so it is still off after relaunching; toggling it back on
		// leaves sound enabled for later tests.
		midlet = Emulator.restart();
		assertFalse(midlet.sounds.isEnabled());
		Emulator.toMainMenu(2);
		Emulator.press(Emulator.FIRE, 2);
		midlet.screen.keyPressed(Emulator.DOWN);
		midlet.screen.keyPressed(Emulator.FIRE);
		Emulator.press(Emulator.RIGHT_SOFT, 1);
		assertTrue(midlet.sounds.isEnabled());
	}

	@Test
	public void withNoSettingsStoreSoundStartsOn() throws Exception {
		Emulator.toMainMenu(0);
		// listRecordStores may return null when no store exists, hence the guard; without the
		// config store a relaunch must start with sound on.
		if (java.util.Arrays.asList(RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores()).contains("config")) {
			RecordStore.deleteRecordStore("config");
		}
		midlet = Emulator.restart();
		assertTrue(midlet.sounds.isEnabled());
	}

	@Test
	public void settingsFromTheMainMenuHaveTwoRows() {
		Emulator.toMainMenu(2);
		Emulator.press(Emulator.FIRE, 2);
		// Two rows, so a second DOWN wraps to row 0.
		midlet.screen.keyPressed(Emulator.DOWN);
		assertEquals(1, selected());
		midlet.screen.keyPressed(Emulator.DOWN);
		assertEquals(0, selected());
	}

	@Test
	public void introductionTurnsOverFourPages() {
		Emulator.toMainMenu(3);
		Emulator.press(Emulator.FIRE, 3);
		for (int page = 1; page <= 4; page++) {
			midlet.screen.keyPressed(Emulator.RIGHT);
			assertEquals(page % 4, selected());
		}
		Emulator.press(Emulator.RIGHT_SOFT, 1);
	}

	@Test
	public void rulesListScrollsWithinItsEightyRowsAndOpensARow() {
		Emulator.toMainMenu(4);
		Emulator.press(Emulator.FIRE, 4);
		int rows = (Integer) Emulator.field(midlet.screen, "rowsPerPage");
		// UP on row 0 stays put. The 85 DOWN presses stop at the last row, 79, without wrapping,
		// and the window scrolls so that 79 is its bottom row. Moving up a page then drags the
		// window's top along: with 10 rows per page, the selection goes 79 → 69 and the offset 70
		// → 69.
		midlet.screen.keyPressed(Emulator.UP);
		assertEquals(0, Emulator.field(midlet.screen, "selectedRow"));
		assertEquals(0, Emulator.field(midlet.screen, "scrollOffset"));
		for (int i = 0; i < 85; i++) {
			midlet.screen.keyPressed(Emulator.DOWN);
		}
		assertEquals(79, Emulator.field(midlet.screen, "selectedRow"));
		assertEquals(80 - rows, Emulator.field(midlet.screen, "scrollOffset"));
		for (int i = 0; i < rows; i++) {
			midlet.screen.keyPressed(Emulator.UP);
		}
		assertEquals(79 - rows, Emulator.field(midlet.screen, "selectedRow"));
		assertEquals(79 - rows, Emulator.field(midlet.screen, "scrollOffset"));
		// FIRE opens the selected row's screen (5); two RIGHT_SOFT presses return to the list and
		// then the main menu.
		Emulator.press(Emulator.FIRE, 5);
		Emulator.press(Emulator.RIGHT_SOFT, 4);
		Emulator.press(Emulator.RIGHT_SOFT, 1);
	}

	@Test
	public void quitEndsTheMidlet() {
		MainMid old = midlet;
		// restart() quits through the main menu and waits until the host no longer runs old.
		midlet = Emulator.restart();
		// Quitting leaves the old canvas in state 22.
		assertEquals(22, old.screen.state);
		assertNotSame(old, midlet);
	}
}
