import java.io.File;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs MainMid in MicroEmulator's headless host, with record stores in files under the test
 * JVM's user.home, and drives it by keys. Each test class runs in a JVM of its own.
 */
class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static MainMid midlet;

	// Starts the program once, with no record store left from an earlier test class.
	static MainMid start() {
		if (midlet == null) {
			delete(new File(System.getProperty("user.home"), ".microemulator"));
			launch();
		}
		return midlet;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static void launch() {
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "MainMid"});
		midlet = (MainMid) MIDletBridge.getCurrentMIDlet();
		waitFor("title screen", () -> midlet.screen.state == 23);
	}

	// Quits through the main menu, as a player does, and starts the program again.
	static MainMid restart() {
		MainMid old = midlet;
		toMainMenu(6);
		old.screen.keyPressed(FIRE);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != old);
		launch();
		return midlet;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Utils.sleep(20);
		}
	}

	// Presses key and waits until the canvas has reached state and drawn it.
	static void press(int key, int state) {
		midlet.screen.keyPressed(key);
		waitFor("state " + state, () -> midlet.screen.state == state && midlet.screen.nextState == state);
		Utils.sleep(200);
	}

	// From the title, a menu screen or play back to the main menu, with the cursor on item.
	static void toMainMenu(int item) {
		resume();
		while (midlet.screen.state != 1) {
			switch (midlet.screen.state) {
				case 23:
					press(FIRE, 1);
					break;
				case 7:
					if (midlet.controller.currentPlayer < 0) {
						waitFor("the result screen", () -> midlet.screen.state == 9);
					} else {
						press(LEFT_SOFT, 6);
					}
					break;
				case 9:
					press(RIGHT_SOFT, 7);
					break;
				case 6:
					while (cursor() != 5) {
						midlet.screen.keyPressed(LEFT);
					}
					press(FIRE, 1);
					break;
				default:
					press(RIGHT_SOFT, midlet.screen.prevState);
			}
		}
		while (cursor() != item) {
			midlet.screen.keyPressed(RIGHT);
		}
	}

	// A new game from the main menu, dealt from random's seed; the frame loop is then paused, so
	// that the test drives the controller itself.
	static GameController newGame(long seed) {
		toMainMenu(0);
		midlet.controller.random = new java.util.Random(seed);
		press(FIRE, 7);
		midlet.screen.hideNotify();
		Utils.sleep(200);
		return midlet.controller;
	}

	static void resume() {
		midlet.screen.showNotify();
	}

	static int cursor() {
		return (Integer) field(midlet.screen, "cursor");
	}

	static Object field(Object target, String name) {
		try {
			java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}
}
