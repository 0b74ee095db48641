/*
 * Runs the screen flow of a tile game on a 240x320 full-screen canvas. A render thread draws the
 * current screen into an off-screen image about every 80 ms and paints it, while key events only
 * choose a nextState. At the start of each frame, changeState applies any pending change: it runs
 * the cleanup, resets and image loading or freeing tied to leaving the old state, and only then
 * does that state's draw method run. Keys flow from keyPressed to handleSoftKey, handleNavigation
 * or the controller, and the soft keys are turned into Command tokens for handleCommand. Play
 * screens hand drawing and logic to midlet.controller, and the sound setting is kept in a record
 * store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

	private MainMid midlet;

	/**
	 * handleSoftKey passes these objects as tokens to handleCommand, which tells them apart by
	 * reference, so each action needs its own instance.
	 */
	private Command confirmCommand = new Command("确认", Command.SCREEN, 1);
	private Command backCommand = new Command("返回", Command.SCREEN, 1);
	private Command menuCommand = new Command("菜单", Command.SCREEN, 1);
	private Command viewCommand = new Command("查看", Command.SCREEN, 1);

	/**
	 * Shared by all text drawing; lineHeight is the font height plus a 2 px gap, and textWidth is
	 * scratch space that each drawer recomputes.
	 */
	public Font font;
	public int textWidth;
	public int lineHeight;

	/**
	 * Gates the render loop. stop and hideNotify clear it, and start and showNotify set it. While
	 * it is false the thread keeps looping and sleeping but draws nothing.
	 */
	private boolean running;

	/**
	 * Every screen draws into this 240x320 off-screen image through bufferGraphics, and paint
	 * copies it to the display.
	 */
	private Image buffer;
	private Graphics bufferGraphics;

	/**
	 * State codes: 0 boot, 23 title, 1 main menu, 2 settings, 3 intro, 4 scoring list, 5 rule
	 * detail, 6 in-game menu, 7 play, 8 info, 9 result, 10 portrait choice, 11 high scores, 22
	 * quit, and -1 while images load. Input writes nextState and changeState copies it into state
	 * on the render thread. prevState holds the screen that back returns to.
	 */
	public int state;
	public int prevState;
	public int nextState;

	/**
	 * Reset to 0 on every state change; the blink and marker animations take it modulo small
	 * periods.
	 */
	private int frameCount;
	
	/**
	 * 0 means sound on and 1 means off. It is toggled with XOR and stored as a single byte.
	 */
	private byte soundOff;

	/**
	 * Item index in the main menu (0..6) and in the in-game menu (0..5), wrapping at both ends.
	 */
	private int cursor;

	/**
	 * Row picked in the scoring list, from 0 to 79; scrollOffset is the first row shown on the
	 * page.
	 */
	private int selectedRow;

	/**
	 * Page or item index on the settings, intro, info, result, portrait and high-score screens,
	 * wrapping between 0 and the bound handleNavigation picks.
	 */
	private int selected;

	private int scrollOffset;

	/**
	 * Number of list rows that fit between the title and header rows and the soft-key row.
	 */
	private int rowsPerPage;

	/**
	 * Seat 2 is the player's seat; setPortrait fills all four seats together.
	 */
	private String[] seatNames = new String[4];
	private byte[] seatPortraits = new byte[4];

	private Image companyLogo;
	private Image sloganImage;
	private Image background;
	private Image logoImage;
	private Image titleImage;
	private Image[] menuImages;
	private Image[] frameImages;
	private Image[] cardImages;
	private Image cardBackImage;
	private Image[] portraits;
	private Image[] gameImages;
	private Image[] operateImages;

	private static final String[] introText = {
		"        游戏介绍", "各路麻林大侠聚于", "一堂，再战江湖，", "夺取麻林至尊之称", "！以大侠范长风为",
		"首的各派高手各自", "施展麻将绝技！谁", "能称霸麻林，获得", "至高无上的“至尊", "称号”？这个答案",
		"只能由你来揭晓！", "                ", "        操作说明", "游戏过程中，左软",
		"键进入系统菜单，", "右软键查看牌局信", "息。            ", "                ",
		"        公司介绍", "示例游戏工作室  ", "游戏开发部      ", "客服电话：      ",
		"000-00000000    ", "E-MAIL：        ", "info@ex.example "
	};

	/**
	 * In-game menu slot i draws menu item image menuOrder[i]; the slot order matches the cursor
	 * cases that handleCommand handles for state 6.
	 */
	private int[] menuOrder = {1, 7, 2, 3, 4, 6};

	/**
	 * One counter shared by every cycle caller, so each call advances it no matter which screen
	 * asked.
	 */
	private int cycleIndex = 0;

	public GameCanvas(MainMid midlet) {
		this.midlet = midlet;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
		Font.SIZE_SMALL);
		lineHeight = font.getHeight() + 2;
		// Three line heights are held back for the title, the column header and the soft-key row.
		// With lineHeight 16, for example, (320 - 48) / 16 = 17 rows.
		rowsPerPage = (320 - 3 * lineHeight) / lineHeight;
	}

	/**
	 * Drops the off-screen buffer so it can be collected. It is only called on the way to state
	 * 22, after which run returns without drawing again.
	 */
	public void stop() {
		running = false;
		buffer = null;
		bufferGraphics = null;
		System.gc();
		Thread.yield();
	}
	
	/**
	 * Starting in state 0 with nextState 23 makes the first changeState load the title image
	 * before the title screen draws. Settings are read before the thread starts, so the sound
	 * switch is already right.
	 */
	public void start() {
		running = true;
		buffer = Image.createImage(240, 320);
		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setFont(font);
		state = 0;
		prevState = state;
		nextState = 23;
		setPortrait((byte) 0);
		loadSettings("config");
		midlet.sounds.setEnabled(soundOff == 0);
		new Thread(this).start();
	}

	/**
	 * Codes -6 and -7 are the FullCanvas left and right soft keys. Other keys are routed by state
	 * and ignored in states 0, 22 and -1, so presses during loading do nothing.
	 */
	public void keyPressed(int key) {
		try {
			switch (key) {
				case -7:
					handleSoftKey(-7);
					break;

				case -6:
					handleSoftKey(-6);
					break;

				default:
					switch (state) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 8:
						case 9:
						case 10:
						case 11:
							handleNavigation(key);
							break;

						case 7:
							midlet.controller.handleKey(key);
							break;

						// On the title screen any key other than a soft key acts like the left
						// soft key and opens the main menu.
						case 23:
							handleSoftKey(-6);
							break;
					}
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void keyReleased(int key) {}

	public void run() {
		// The splash plays once, before the loop and whatever the running flag says.
		showSplash(bufferGraphics);
		while (true) {
			long startTime = System.currentTimeMillis();
			if (running) {
				try {
					// Applying the pending change first means the draw below already sees the new
					// state and its freshly loaded images.
					changeState();
					switch (state) {
						case 1:
							drawMainMenu(bufferGraphics);
							break;

						case 2:
							drawSettings(bufferGraphics);
							break;

						case 3:
							drawIntro(bufferGraphics);
							break;

						case 4:
							drawScoreRules(bufferGraphics);
							break;

						case 5:
							drawRule(bufferGraphics);
							break;

						case 6:
							drawSubMenu(bufferGraphics);
							break;

						case 7:
							drawPlay(bufferGraphics);
							break;

						case 8:
							drawInfo(bufferGraphics);
							break;

						case 9:
							drawResult(bufferGraphics);
							break;

						case 10:
							drawPortraitSelect(bufferGraphics);
							break;

						case 11:
							drawHighScores(bufferGraphics);
							break;

						// changeState has already run stop() for this transition, so returning
						// here ends the render thread.
						case 22:
							midlet.quit();
							return;

						case 23:
							drawPressAnyKey(bufferGraphics);
							break;
					}
					refresh();
					frameCount++;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Pads each frame to 80 ms: a frame that took 30 ms sleeps 50 ms, and a slower one
			// does not sleep at all.
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed < 80L) {
				Utils.sleep((int) (80L - elapsed));
			}
		}
	}

	/**
	 * The soft-key labels are drawn over the copied buffer at paint time, so they never end up
	 * inside the buffer.
	 */
	public void paint(Graphics graphics) {
		graphics.setFont(font);
		graphics.drawImage(buffer, 0, 0, 0);
		drawSoftKeys(graphics);
	}

	/**
	 * Mostly sets nextState, plus a few controller calls; the screen itself changes on the next
	 * frame when changeState runs.
	 */
	public void handleCommand(Command command, Displayable displayable) {
		if (command == confirmCommand) {
			switch (state) {
				case 1:
					switch (cursor) {
						case 0:
							// A new game seats the four names and portraits set by setPortrait,
							// then starts a round with the controller's dealer.
							midlet.controller.setupPlayers(seatNames, seatPortraits, 2, 4, true);
							midlet.controller.startRound(midlet.controller.getDealer());
							prevState = state;
							nextState = 7;
							break;

						case 1:
							// If loading the saved game fails, this falls back to the same
							// new-game setup.
							if (!midlet.controller.loadGame("mahJong")) {
								midlet.controller.setupPlayers(seatNames, seatPortraits, 2, 4, true);
								midlet.controller.startRound(midlet.controller.getDealer());
							}
							prevState = state;
							nextState = 7;
							break;

						case 2:
							prevState = state;
							nextState = 2;
							break;

						case 3:
							prevState = state;
							nextState = 3;
							break;

						case 4:
							prevState = state;
							nextState = 4;
							break;

						case 5:
							prevState = state;
							nextState = 11;
							break;

						case 6:
							prevState = state;
							nextState = 22;
							break;
					}
					break;

				case 4:
					// Opens the detail page for selectedRow. prevState is left alone, so backing
					// out of the list later still returns to the menu it came from.
					nextState = 5;
					break;

				case 6:
					switch (cursor) {
						case 0:
							prevState = state;
							nextState = 7;
							break;

						case 1:
							// Saves the game, then resumes play.
							midlet.controller.saveGame("mahJong");
							prevState = state;
							nextState = 7;
							break;

						case 2:
							prevState = state;
							nextState = 2;
							break;

						case 3:
							prevState = state;
							nextState = 3;
							break;

						case 4:
							prevState = state;
							nextState = 4;
							break;

						case 5:
							prevState = state;
							nextState = 1;
							break;
					}
					break;

				case 10:
					// prevState is kept, so the settings screen still shows its two-row layout when
					// it was opened from the main menu.
					setPortrait((byte) selected);
					nextState = 2;
					break;
			}
		} else if (command == backCommand) {
			switch (state) {
				case 2:
					// The sound setting is written each time the settings screen is left with
					// back.
					saveSettings("config");
					// Goes back to the saved screen and records settings as the new previous
					// screen.
					nextState = prevState;
					prevState = state;
					break;

				case 3:
				case 4:
				case 8:
				case 11:
					nextState = prevState;
					prevState = state;
					break;

				case 5:
					nextState = 4;
					break;

				case 6:
					prevState = state;
					nextState = 7;
					break;

				case 9:
					// No nextState is set here; leaving the result screen goes through the
					// controller.
					midlet.controller.closeResult();
					break;

				case 10:
					nextState = 2;
					break;
			}
		} else if (command == menuCommand) {
			// The in-game menu opens only while the controller's currentPlayer is non-negative.
			if (midlet.controller.currentPlayer >= 0) {
				prevState = state;
				nextState = 6;
			}
		} else if (command == viewCommand) {
			prevState = state;
			nextState = 8;
		}
	}

	/**
	 * -6 acts as confirm and -7 as back. In play the left key opens the in-game menu and the right
	 * key the info screen, and on the title screen both go to the main menu.
	 */
	private void handleSoftKey(int key) {
		if (key == -6) {
			switch (state) {
				case 1:
				case 4:
				case 6:
				case 10:
					handleCommand(confirmCommand, this);
					break;

				case 7:
					handleCommand(menuCommand, this);
					break;

				case 23:
					prevState = state;
					nextState = 1;
					break;
			}
		} else if (key == -7) {
			switch (state) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
					handleCommand(backCommand, this);
					break;

				case 7:
					handleCommand(viewCommand, this);
					break;

				case 23:
					prevState = state;
					nextState = 1;
					break;
			}
		}
	}

	/**
	 * The first switch sets the wrap bound maxIndex for the current screen, and the second applies
	 * the key to cursor, selected or the scoring-list row.
	 */
	private void handleNavigation(int key) {
		int maxIndex = 0;
		switch (state) {
			case 1:
				maxIndex = 6;
				break;

			case 2:
				if (prevState == 1) {
					maxIndex = 1;
				} else {
					maxIndex = 0;
				}
				break;

			case 3:
				// Seven intro lines per page: 25 lines give 25 / 7 = 3 with remainder 4, so pages
				// run 0..3 and the last page holds 4 lines.
				maxIndex = introText.length / 7 - (introText.length % 7 == 0 ? 1 : 0);
				break;

			case 4:
				maxIndex = 79;
				break;

			case 5:
				maxIndex = 0;
				break;

			case 6:
				maxIndex = 5;
				break;

			case 8:
				// Mode 2 offers two info pages, other modes four; drawInfo maps them.
				maxIndex = midlet.controller.mode == 2 ? 1 : 3;
				break;

			case 9:
				// With 8 result entries, for example, the bound is 8 / 4 + 1 = 3, so pages 0..3.
				maxIndex = midlet.controller.results.length / 4 + 1;
				break;

			case 10:
				maxIndex = 7;
				break;

			case 11:
				maxIndex = 0;
				break;
		}

		switch (state) {
			case 1:
			case 6:
				// Fire and 5 confirm. Index 0 is drawn at the right, so right, up, 2 and 6 step
				// the cursor down, and left, down, 4 and 8 step it up, wrapping at both ends.
				switch (key) {
					case -5:
					case 53:
						handleSoftKey(-6);
						break;

					case -4:
					case -1:
					case 50:
					case 54:
						cursor--;
						if (cursor < 0) {
							cursor = maxIndex;
						}
						break;

					case -3:
					case -2:
					case 52:
					case 56:
						cursor++;
						if (cursor > maxIndex) {
							cursor = 0;
						}
						break;
				}
				break;

			case 2:
			case 3:
			case 5:
			case 8:
			case 9:
			case 10:
			case 11:
				switch (key) {
					case -5:
					case 53:
						switch (state) {
							case 2:
								// From the main menu, row 0 opens portrait selection and row 1
								// toggles sound. From the in-game menu only the sound row exists,
								// so the key always toggles.
								if (prevState == 1) {
									switch (selected) {
										case 0:
											nextState = 10;
											break;

										case 1:
											soundOff ^= 1;
											midlet.sounds.setEnabled(soundOff == 0);
											if (soundOff == 0) {
												break;
											}
											// Turning sound off also stops whatever is playing
											// now.
											stopAudio();
											break;
									}
								} else {
									soundOff ^= 1;
									midlet.sounds.setEnabled(soundOff == 0);
									if (soundOff == 0) {
										break;
									}
									stopAudio();
								}
								break;

							case 3:
							case 5:
							case 8:
							case 9:
							case 11:
								handleSoftKey(-7);
								break;

							case 6:
							case 10:
								handleSoftKey(-6);
								break;
						}
						break;

					case -4:
					case -2:
					case 54:
					case 56:
						selected++;
						if (selected > maxIndex) {
							selected = 0;
						}
						break;

					case -3:
					case -1:
					case 50:
					case 52:
						selected--;
						if (selected < 0) {
							selected = maxIndex;
						}
						break;
				}
				break;

			case 4:
				switch (key) {
					case -5:
					case 53:
						handleSoftKey(-6);
						break;

					case -4:
					case -2:
					case 54:
					case 56:
						// The page scrolls only when the selection sits on the last visible row.
						// With 17 rows, offset 0 and row 16, 0 == 16 - 16, so the offset becomes 1
						// and the row 17.
						if (scrollOffset == selectedRow - (rowsPerPage - 1)) {
							scrollOffset++;
						}
						selectedRow++;

						break;

					case -3:
					case -1:
					case 50:
					case 52:
						if (scrollOffset == selectedRow) {
							scrollOffset--;
						}
						selectedRow--;
						break;
				}

				// Clamps the list so its last page ends at row 79; with 17 rows the offset stays
				// within 0..63 and the row within 0..79.
				if (scrollOffset > 79 - (rowsPerPage - 1)) {
					scrollOffset = 79 - (rowsPerPage - 1);
				} else if (scrollOffset < 0) {
					scrollOffset = 0;
				}

				if (selectedRow > 79) {
					selectedRow = 79;
				} else if (selectedRow < 0) {
					selectedRow = 0;
				}
				break;
		}
	}

	/**
	 * The work done is chosen first by the state being left and then by the destination.
	 * loadResources sets state to -1 while it runs, and the final assignment then puts the
	 * destination in place.
	 */
	private void changeState() {
		if (nextState != state) {
			frameCount = 0;
			switch (state) {
				case 0:
					titleImage = Utils.loadImage("/menu/title.png");
					break;

				case 1:
					switch (nextState) {
						case 2:
							selected = 0;
							break;

						case 3:
							selected = 0;
							break;

						case 4:
							selectedRow = 0;
							scrollOffset = 0;
							break;

						case 7:
							// Entering play frees the menu image set and loads the game set, with
							// a progress bar shown.
							stopAudio();
							unloadResources((byte) 1);
							loadResources((byte) 7);
							break;

						case 11:
							selected = 0;
							// High scores are read when that screen opens.
							midlet.controller.loadHighScores("highScore");
							break;

						case 22:
							stopAudio();
							unloadResources((byte) 1);
							stop();
							break;
					}
					break;

				case 2:
					switch (nextState) {
						case 10:
							selected = 0;
							break;
					}
					break;

				case 3:
					switch (nextState) {
					}
					break;

				case 4:
					switch (nextState) {
					}
					break;

				case 5:
					switch (nextState) {
					}
					break;

				case 6:
					switch (nextState) {
						case 1:
							// Leaving the game for the main menu swaps the images back and writes
							// the high scores.
							unloadResources((byte) 7);
							loadResources((byte) 1);
							midlet.controller.saveHighScores("highScore");
							cursor = 0;

							break;

						case 2:
							selected = 0;
							break;

						case 3:
							selected = 0;
							break;

						case 4:
							selectedRow = 0;
							scrollOffset = 0;
							break;
					}
					break;

				case 7:
					switch (nextState) {
						case 6:
							cursor = 0;
							break;

						case 8:
							selected = 0;
							break;

						case 9:
							selected = 0;
							// The controller prepares its result data before the result screen
							// first draws.
							midlet.controller.prepareResult();
							break;
					}
					break;

				case 8:
					switch (nextState) {
					}
					break;

				case 9:
					switch (nextState) {
						case 7:
							// Going from the result screen back to play starts the next round with
							// the current dealer.
							midlet.controller.startRound(midlet.controller.getDealer());
							break;
					}
					break;

				case 10:
					selected = 0;
					break;

				case 11:
					switch (nextState) {
					}
					break;

				case 23:
					// The title image is freed before the menu set loads, so both are not held at
					// once.
					titleImage = null;
					System.gc();
					Thread.yield();
					
					loadResources((byte) 1);
					
					cursor = 0;
					break;
			}
			state = nextState;
		}
	}

	/**
	 * Two animations run on bufferGraphics at about 20 ms per frame. The slogan is uncovered by a
	 * clip that grows 5 px per frame, reaching 115 px at i = 23. Then ten white bars over the logo
	 * shrink from 10 px high to nothing by i = 10.
	 */
	private void showSplash(Graphics graphics) {
		companyLogo = Utils.loadImage("/monternet.png");
		sloganImage = Utils.loadImage("/slogan.png");
		background = Utils.loadImage("/bbox50.png");
		logoImage = Utils.loadImage("/logo.png");

		for (int i = 0; i < 24; i++) {
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(companyLogo, 60, 104, 0);
			graphics.setClip(60, 196, i * 5, 20);
			graphics.drawImage(sloganImage, 60, 196, 0);
			graphics.setClip(0, 0, 240, 320);
			refresh();
			Utils.sleep(20);
		}

		for (int i = 0; i < 16; i++) {
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, 240, 320);
			graphics.drawImage(background, 0, 0, 0);
			graphics.drawImage(logoImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
			for (int j = 0; j < 10; j++) {
				graphics.fillRect(0, 110 + j * 10, 240, Math.max(0, 10 - i));
			}
			refresh();
			Utils.sleep(20);
		}

		// The splash images are dropped once shown, since nothing draws them again.
		companyLogo = null;
		sloganImage = null;
		background = null;
		logoImage = null;
		System.gc();
		Thread.yield();
	}

	private void drawPressAnyKey(Graphics graphics) {
		graphics.drawImage(titleImage, 0, 0, 0);
		graphics.setColor(255, 255, 255);
		textWidth = font.stringWidth("按任意键进入") + 2;
		// At 80 ms per frame the prompt shows for 15 of every 20 frames, which is about 1.2 s on
		// and 0.4 s off.
		if (frameCount % 20 < 15) {
			Utils.drawText(graphics, "按任意键进入", (240 - textWidth) / 2, 320 - lineHeight - 10, 16777215, 0);
		}
	}

	/**
	 * Each item index picks fixed source rectangles in menuImages[1]: the plain strip starts at
	 * the top of the image and the highlighted strip about 85 px down. Both are drawn at x, y.
	 */
	private void drawMenuItem(Graphics graphics, int index, int x, int y, boolean highlighted) {
		switch (index) {
			case 0:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 141, 85, 19, 80, x, y);
				} else {
					Utils.drawClipped(graphics, menuImages[1], 140, 0, 19, 80, x, y);
				}
				break;
			case 1:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 52, 85, 19, 80, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 49, 0, 19, 80, x, y);
				}
				break;
			case 2:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 117, 85, 20, 80, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 116, 0, 20, 80, x, y);
				}
				break;
			case 3:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 27, 85, 19, 81, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 24, 0, 19, 81, x, y);
				}
				break;
			case 4:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 96, 85, 19, 81, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 95, 0, 19, 81, x, y);
				}
				break;
			case 5:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 3, 85, 19, 60, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 0, 0, 19, 60, x, y);
				}
				break;
			case 6:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 73, 86, 19, 79, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 72, 1, 19, 79, x, y);
				}
				break;
			case 7:
				if (highlighted) {
					Utils.drawClipped(graphics, menuImages[1], 162, 85, 19, 80, x, y);
				}
				else {
					Utils.drawClipped(graphics, menuImages[1], 162, 0, 19, 80, x, y);
				}
				break;
		}
	}

	private void drawMainMenu(Graphics graphics) {
		int originX = 32;
		int originY = 53;
		int spacingX = 52;
		int spacingY = 133;
		graphics.drawImage(menuImages[0], 0, 0, 0);
		for (int i = 0; i < 7; i++) {
			if (i == cursor) {
				// Items fill a four-column grid from right to left: i = 0 lands at x = 32 + 3 * 52
				// = 188, y = 53, and i = 4 starts the second row at x = 188, y = 186.
				drawMenuItem(graphics, i, originX + (3 - i % 4) * spacingX, originY + i / 4 * spacingY, true);
				// The markers above and below the selected item switch between two sprites every 5
				// frames.
				if (frameCount % 10 < 5) {
					Utils.drawClipped(graphics, menuImages[2], 0, 0, 23, 9, originX + (3 - i % 4) * spacingX - 1, originY + i / 4 * spacingY - 9);
					// Item 5 is 60 px tall rather than about 80, so its lower marker sits 60 px
					// down.
					if (i == 5) {
						Utils.drawClipped(graphics, menuImages[2], 0, 9, 23, 9, originX + (3 - i % 4) * spacingX - 1, originY + i / 4 * spacingY + 60);
					} else {
						Utils.drawClipped(graphics, menuImages[2], 0, 9, 23, 9, originX + (3 - i % 4) * spacingX - 1, originY + i / 4 * spacingY + 80);
					}
				} else {
					
					Utils.drawClipped(graphics, menuImages[2], 0, 18, 25, 10, originX + (3 - i % 4) * spacingX - 2, originY + i / 4 * spacingY - 10);
					if (i == 5) {
						Utils.drawClipped(graphics, menuImages[2], 0, 28, 25, 10, originX + (3 - i % 4) * spacingX - 2, originY + i / 4 * spacingY + 60);
					} else {
						Utils.drawClipped(graphics, menuImages[2], 0, 28, 25, 10, originX + (3 - i % 4) * spacingX - 2, originY + i / 4 * spacingY + 80);
					}
				}
				
				
			} else {
				drawMenuItem(graphics, i, originX + (3 - i % 4) * spacingX, originY + i / 4 * spacingY, false);
			}
		}
	}

	private void drawSettings(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		graphics.setColor(0xfff799);
		// Opened from the main menu there are two rows spaced (lineHeight + 10) * 2 apart; from
		// the in-game menu only the sound row is shown, centred.
		if (prevState == 1) {
			int x = (240 - font.stringWidth("更换头像")) / 2;
			int y = (320 - (lineHeight + 10) * 3) / 2;
			graphics.drawString("更换头像", x, y, 0);
			graphics.drawString("声音", x, y + (lineHeight + 10) * 2, 0);
			// The on/off value is placed at the width of the first three characters of the longer
			// label.
			graphics.drawString(soundOff == 0 ? "开" : "关", x + font.stringWidth("更换头"), y + (lineHeight + 10) * 2, 0);
			// Each cycle call advances the shared counter, so the two side frames show consecutive
			// animation frames in the same paint.
			graphics.drawImage(frameImages[cycle(3)], x - 15, y + selected * (lineHeight + 10) * 2 + lineHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(frameImages[cycle(3)], x + font.stringWidth("更换头像") + 15, y + selected * (lineHeight + 10) * 2 + lineHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		} else {
			int x = (240 - font.stringWidth("更换头像")) / 2;
			int y = (320 - lineHeight) / 2;
			graphics.drawString("声音", x, y, 0);
			graphics.drawString(soundOff == 0 ? "开" : "关", x + font.stringWidth("更换头"), y, 0);
		}
	}

	private void drawPortraitSelect(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		int stringWidth = font.stringWidth("一二三");
		// Two columns by four rows of portrait cells with equal gaps. Portrait j goes to column j
		// % 2 and row j / 2, so selection 5 is column 1, row 2.
		int baseX = (240 - 2 * stringWidth) / 3 + stringWidth / 2;
		int stepX = (240 - 2 * stringWidth) / 3 + stringWidth;
		int cellSize = 28 + lineHeight;
		int baseY = (320 - cellSize * 4 - lineHeight) / 5 + 14;
		int stepY = (320 - cellSize * 4 - lineHeight) / 5 + cellSize;
		graphics.setColor(0xfff799);
		for (int j = 0; j < 8; j++) {
			graphics.drawImage(portraits[j], baseX + j % 2 * stepX, baseY + j / 2 * stepY, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawString(Utils.playerNames[j], baseX + j % 2 * stepX, baseY + j / 2 * stepY + 14, Graphics.TOP | Graphics.HCENTER);
		}
		graphics.drawImage(frameImages[cycle(3)], baseX + selected % 2 * stepX - 22, baseY + selected / 2 * stepY, Graphics.VCENTER | Graphics.HCENTER);
		graphics.drawImage(frameImages[cycle(3)], baseX + selected % 2 * stepX + 22, baseY + selected / 2 * stepY, Graphics.VCENTER | Graphics.HCENTER);
	}

	private void drawIntro(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		textWidth = font.stringWidth("一二三四五六七八") + 10;
		int perPage = 7;
		// The block holds seven lines with 2 px gaps and is centred vertically. Page selected
		// shows lines selected * 7 up to the end of the array.
		int blockHeight = perPage * lineHeight + 2 * (perPage + 1);
		int x = (240 - textWidth) / 2;
		int y = (320 - blockHeight) / 2;
		graphics.setColor(0xfff799);
		for (int k = selected * perPage; k < Math.min(introText.length, (selected + 1) * perPage); k++) {
			graphics.drawString(introText[k], x + 5, y + 2 + (k - selected * perPage) * (lineHeight + 2), 0);
		}
		graphics.drawImage(frameImages[cycle(3)], 120, y - 15, Graphics.VCENTER | Graphics.HCENTER);
		graphics.drawImage(frameImages[cycle(3)], 120, y + blockHeight + 15, Graphics.VCENTER | Graphics.HCENTER);
	}

	private void drawScoreRules(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		int x = (240 - font.stringWidth("计分规则")) / 2;
		int y = 0;
		graphics.setColor(0xfff799);
		graphics.drawString("计分规则", x, y, 0);
		int headerY = lineHeight;
		graphics.drawString("编号", 6, headerY, 0);
		graphics.drawString("番种", (240 - font.stringWidth("番种")) / 2, headerY, 0);
		graphics.drawString("分值", 240 - font.stringWidth("分值") - 6, headerY, 0);
		int listY = lineHeight * 2;
		graphics.setColor(0xbce489);
		// The highlight bar is filled before the rows so the selected row's darker text sits on
		// top of it.
		graphics.fillRect(0, listY + (selectedRow - scrollOffset) * lineHeight, 240, lineHeight);
		for (int row = scrollOffset; row < scrollOffset + rowsPerPage; row++) {
			if (row == selectedRow) {
				graphics.setColor(0x3200);
			} else {
				graphics.setColor(0xfff799);
			}
			graphics.drawString("" + (row + 1), 6, listY + (row - scrollOffset) * lineHeight, 0);
			graphics.drawString(Utils.fanNames[row], (240 - font.stringWidth(Utils.fanNames[row])) / 2, listY + (row - scrollOffset) * lineHeight, 0);
			graphics.drawString("" + Utils.fanScores[row], 240 - font.stringWidth("" + Utils.fanScores[row]) - 6, listY + (row - scrollOffset) * lineHeight, 0);
		}
	}

	private void drawRule(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		graphics.setColor(0xfff799);
		graphics.drawString(Utils.fanNames[selectedRow], (240 - font.stringWidth(Utils.fanNames[selectedRow])) / 2, 0, 0);
		// A negative index means the rule has no tile pattern, so its description starts higher,
		// at lineHeight * 2.
		byte index = Utils.patternIndex[selectedRow];
		if (index >= 0) {
			int length = Utils.patternTiles[index].length;
			// Tiles are split over two rows: 14 tiles give 7 columns, and 5 tiles give 3 columns
			// with 2 on the second row.
			int cols = length / 2 + length % 2;
			for (int k = 0; k < length; k++) {
				int x = (240 - 11 * cols) / 2 + k % cols * 11;
				int y = lineHeight + k / cols * 21;
				// The tile code picks the sprite: code % 10 - 1 gives the column at a 10 px step
				// and code / 10 the row at 21 px, so code 23 reads from (20, 42).
				Utils.drawClipped(graphics, cardImages[2], (Utils.patternTiles[index][k] % 10 - 1) * 10, Utils.patternTiles[index][k] / 10 * 21, 11, 21, x, y);
			}

			int x = 0;
			int y = lineHeight + 45;
			// The text starts below the two 21 px tile rows.
			Utils.drawWrappedText(graphics, Utils.fanDescriptions[selectedRow], x, y, 240, 0xfff799, font);
		} else {
			int x = 0;
			int y = lineHeight * 2;
			Utils.drawWrappedText(graphics, Utils.fanDescriptions[selectedRow], x, y, 240, 0xfff799, font);
		}
	}

	private void drawSubMenu(Graphics graphics) {
		// The game frame is drawn under the menu and covered with a 16x21 grid of 16 px tiles
		// (256x336 px), which covers the whole 240x320 screen.
		drawPlay(graphics);
		for (int col = 0; col < 16; col++) {
			for (int row = 0; row < 21; row++) {
				graphics.drawImage(menuImages[3], col * 16, row * 16, 0);
			}
		}

		int originX = 32;
		int originY = 53;
		int spacingX = 52;
		int spacingY = 133;
		for (int i = 0; i < 6; i++) {
			if (i == cursor) {
				drawMenuItem(graphics, menuOrder[i], originX + (3 - i % 4) * spacingX, originY + i / 4 * spacingY, true);
				if (frameCount % 10 < 5) {
					Utils.drawClipped(graphics, menuImages[2], 0, 0, 23, 9, originX + (3 - i % 4) * spacingX - 1, originY + i / 4 * spacingY - 9);
					Utils.drawClipped(graphics, menuImages[2], 0, 9, 23, 9, originX + (3 - i % 4) * spacingX - 1, originY + i / 4 * spacingY + 80);
				} else {
					Utils.drawClipped(graphics, menuImages[2], 0, 18, 25, 10, originX + (3 - i % 4) * spacingX - 2, originY + i / 4 * spacingY - 10);
					Utils.drawClipped(graphics, menuImages[2], 0, 28, 25, 10, originX + (3 - i % 4) * spacingX - 2, originY + i / 4 * spacingY + 80);
				}
			} else {
				drawMenuItem(graphics, menuOrder[i], originX + (3 - i % 4) * spacingX, originY + i / 4 * spacingY, false);
			}
		}
	}

	private void drawPlay(Graphics graphics) {
		// drawSubMenu calls this too, so the controller keeps updating while the in-game menu is
		// open.
		midlet.controller.update();
		midlet.controller.draw();
	}

	private void drawInfo(Graphics graphics) {
		// In mode 2 page selected maps to controller page selected * 2, so selection 1 shows page
		// 2.
		midlet.controller.drawInfo(midlet.controller.mode == 2 ? selected * 2 : selected);
	}

	private void drawResult(Graphics graphics) {
		midlet.controller.drawResult(selected);
	}

	private void drawHighScores(Graphics graphics) {
		graphics.drawImage(gameImages[0], 0, 0, 0);
		midlet.controller.drawHighScores(graphics);
	}

	// Loads the images for the menu (1) or the game (7), drawing load progress as it goes.
	private void loadResources(byte type) {
		// With state at -1, keyPressed and drawSoftKeys ignore this period. The caller,
		// changeState, sets the real state afterwards.
		state = -1;
		switch (type) {
			case 1:
				Utils.drawProgress(bufferGraphics, 1, 10);
				refresh();

				cardImages = new Image[4];
				cardImages[2] = Utils.loadImage("/game/card/2.png");
				Utils.drawProgress(bufferGraphics, 2, 10);
				refresh();

				gameImages = new Image[1];
				gameImages[0] = Utils.loadImage("/game/0.png");
				Utils.drawProgress(bufferGraphics, 3, 10);
				refresh();

				menuImages = new Image[4];
				for (int i = 0; i < 4; i++) {
					menuImages[i] = Utils.loadImage("/menu/" + i + ".png");
					Utils.drawProgress(bufferGraphics, 4 + i, 10);
					refresh();
				}

				portraits = new Image[24];
				for (int i = 0; i < 24; i++) {
					portraits[i] = Utils.loadImage("/portrait/" + i + ".png");
				}
				// All 24 portraits load as one progress step.
				Utils.drawProgress(bufferGraphics, 8, 10);
				refresh();

				frameImages = new Image[3];
				for (int i = 0; i < 3; i++) {
					frameImages[i] = Utils.loadImage("/menu/frame/" + i + ".png");
				}
				Utils.drawProgress(bufferGraphics, 9, 10);
				refresh();

				Utils.drawProgress(bufferGraphics, 10, 10);
				refresh();
				break;

			case 7:
				Utils.drawProgress(bufferGraphics, 1, 26);
				refresh();

				cardImages = new Image[4];
				for (int i = 0; i < cardImages.length; i++) {
					cardImages[i] = Utils.loadImage("/game/card/" + i + ".png");
					Utils.drawProgress(bufferGraphics, 2 + i, 26);
					refresh();
				}

				gameImages = new Image[14];
				for (int i = 0; i < 14; i++) {
					gameImages[i] = Utils.loadImage("/game/" + i + ".png");
					Utils.drawProgress(bufferGraphics, 6 + i, 26);
					refresh();
				}

				menuImages = new Image[4];
				menuImages[1] = Utils.loadImage("/menu/1.png");
				Utils.drawProgress(bufferGraphics, 20, 26);
				refresh();
				
				menuImages[2] = Utils.loadImage("/menu/2.png");
				Utils.drawProgress(bufferGraphics, 21, 26);
				refresh();
				 
				menuImages[3] = Utils.loadImage("/menu/3.png");
				Utils.drawProgress(bufferGraphics, 22, 26);
				refresh();

				cardBackImage = Utils.loadImage("/game/card/4.png");
				Utils.drawProgress(bufferGraphics, 23, 26);
				refresh();

				portraits = new Image[24];
				for (int i = 0; i < 24; i++) {
					portraits[i] = Utils.loadImage("/portrait/" + i + ".png");
				}
				Utils.drawProgress(bufferGraphics, 24, 26);
				refresh();

				operateImages = new Image[3];
				for (int i = 0; i < 3; i++) {
					operateImages[i] = Utils.loadImage("/game/operate/" + i + ".png");
				}
				Utils.drawProgress(bufferGraphics, 25, 26);
				refresh();

				frameImages = new Image[3];
				for (int i = 0; i < 3; i++) {
					frameImages[i] = Utils.loadImage("/menu/frame/" + i + ".png");
				}
				Utils.drawProgress(bufferGraphics, 26, 26);
				refresh();

				// The controller gets the loaded images and the buffer graphics only after every
				// image has loaded.
				midlet.controller.setImages(bufferGraphics, cardImages, cardBackImage, portraits, gameImages, operateImages);
				break;
		}
	}

	private void unloadResources(byte type) {
		switch (type) {
			case 1:
				cardImages = null;
				gameImages = null;
				menuImages = null;
				portraits = null;
				frameImages = null;
				break;

			case 7:
				// The controller lets go of its image references first, so the gc below can
				// reclaim them.
				midlet.controller.releaseImages();

				cardImages = null;
				gameImages = null;
				menuImages = null;
				cardBackImage = null;
				portraits = null;
				operateImages = null;
				frameImages = null;
				break;
		}
		System.gc();
		Thread.yield();
	}

	/**
	 * The player takes seat 2 and the other seats get a set of three that cannot clash with it. A
	 * choice of 0..3 gives opponents 4, 5 and 6; a choice of 5, for example, gives 0, 1 and 2.
	 */
	private void setPortrait(byte value) {
		seatPortraits[2] = value;
		if (seatPortraits[2] < 4) {
			seatPortraits[0] = 4;
			seatPortraits[1] = 5;
			seatPortraits[3] = 6;
		} else {
			seatPortraits[0] = 0;
			seatPortraits[1] = 1;
			seatPortraits[3] = 2;
		}
		seatNames[0] = Utils.playerNames[seatPortraits[0]];
		seatNames[1] = Utils.playerNames[seatPortraits[1]];
		seatNames[2] = Utils.playerNames[seatPortraits[2]];
		seatNames[3] = Utils.playerNames[seatPortraits[3]];
	}

	private void drawSoftKeys(Graphics graphics) {
		// The right label is right-aligned using the width of a two-character string plus 1 px.
		textWidth = font.stringWidth("选择") + 1;
		switch (state) {
			case 1:
			case 6:
				Utils.drawText(graphics, "确认", 0, 320 - lineHeight, 0, 16777215);
				break;

			case 2:
			case 3:
			case 5:
			case 8:
			case 9:
			case 11:
				Utils.drawText(graphics, "返回", 240 - textWidth, 320 - lineHeight, 0, 16777215);
				break;

			case 4:
			case 10:
				Utils.drawText(graphics, "确认", 0, 320 - lineHeight, 0, 16777215);
				Utils.drawText(graphics, "返回", 240 - textWidth, 320 - lineHeight, 0, 16777215);
				break;
		}
	}

	public void refresh() {
		// serviceRepaints waits until the pending paint is done, so the next frame does not draw
		// into the buffer while it is being copied.
		repaint();
		serviceRepaints();
	}

	// Steps the animation frame index, wrapping back to 0 at max.
	private int cycle(int max) {
		// With max 3 the sequence runs 1, 2, 0, 1 and so on.
		cycleIndex += 1;
		if (cycleIndex >= max) {
			cycleIndex = 0;
		}
		return cycleIndex;
	}

	private void saveSettings(String name) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(stream);
			// The setting is stored as a single byte in record 1 of the named store.
			dataStream.writeByte(soundOff);
			byte[] bytes = stream.toByteArray();
			dataStream.close();
			Utils.saveRecord(name, bytes, 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadSettings(String recordStoreName) {
		try {
			byte[] bytes = Utils.loadRecord(recordStoreName, 1);

            // With no stored record, sound starts on. If reading fails, the exception is printed
            // and soundOff keeps its value.
            if (bytes == null) {
                soundOff = 0;
            } else {
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                DataInputStream dataStream = new DataInputStream(stream);
                soundOff = dataStream.readByte();
                dataStream.close();
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setSound(int value)
	{
		midlet.sounds.play(value);
	}

	public void stopAudio()
	{
		midlet.sounds.stop();
	}

	protected void hideNotify() {
		// Hiding the canvas pauses drawing and stops audio; the thread keeps running until
		// showNotify sets the flag again.
		running = false;
		stopAudio();
	}

	protected void showNotify() {
		running = true;
	}
}
