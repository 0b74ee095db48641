import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the rounds of a four-seat game: the deal, turns, claims, the computer seats, the board,
 * the result and its scoring, saved games and the high-score table. Seat s + 1 (mod 4) plays after
 * seat s. MahjongWinChecker decides every win, chow, pung and kong chance.
 */
public class GameController {

	// Choices of the human; CHOW + i is the chow that MahjongWinChecker.findChows reports at
	// index i.
	static final int PASS = 0;
	static final int CHOW = 1;
	static final int PUNG = 4;
	static final int KONG = 5;
	static final int WIN = 6;

	// A computer seat acts, and a finished round shows, after this many frames.
	static final int STEP = 8;

	private static final String[] windNames = {"东", "南", "西", "北"};

	private MainMid midlet;

	public int currentPlayer = -1;
	public int mode;
	public byte[] results = new byte[0];

	String[] names = new String[4];
	byte[] portraitIds = new byte[4];
	int humanSeat;
	int[] scores = new int[4];
	int[] changes = new int[4];
	int dealer;
	int prevailingWind;
	int roundsPlayed;

	byte[] wall = new byte[136];
	// How many tiles have left the wall.
	int drawn;
	byte[][] hands = new byte[4][0];
	// Claimed chows and pungs, three tiles each.
	byte[][] melds = new byte[4][0];
	// Kongs, four tiles each, and for each kong tile 0 (concealed) or 1 (exposed).
	byte[][] kongs = new byte[4][0];
	byte[][] kongKinds = new byte[4][0];
	byte[][] discards = new byte[4][0];

	// The tile just drawn (kept last in the hand) or, while claimPhase, the tile just discarded by
	// discarder; -1 after a pung or chow.
	byte lastTile = -1;
	boolean claimPhase;
	int discarder;
	boolean afterKong;
	// The winner, or -1 for a drawn round; how is -1, -2 or -3 for a self-drawn win, else the seat
	// that discarded the winning tile.
	int winner = -1;
	int how;

	// The best claim of a computer seat on the current discard.
	int claimSeat = -1;
	int claim = PASS;

	// The human's choices, empty while none is awaited.
	int[] choices = new int[0];
	int choice;
	int marker;
	int wait;
	private int musicWait;

	Random random = new Random();

	private Graphics g;
	private Image[] cardImages;
	private Image cardBack;
	private Image[] portraits;
	private Image[] gameImages;
	private Image[] operateImages;

	String[] highScoreNames = new String[0];
	int[] highScores = new int[0];

	public GameController(MainMid midlet) {
		this.midlet = midlet;
	}

	/**
	 * names and portraits for the four seats, the human's seat, the mode (4: four seats play) and
	 * whether scores, dealer and prevailing wind start afresh.
	 */
	public void setupPlayers(String[] seatNames, byte[] seatPortraits, int human, int mode, boolean reset) {
		for (int s = 0; s < 4; s++) {
			names[s] = seatNames[s];
			portraitIds[s] = seatPortraits[s];
		}
		humanSeat = human;
		this.mode = mode;
		if (reset) {
			scores = new int[4];
			dealer = 0;
			prevailingWind = 0;
			roundsPlayed = 0;
		}
	}

	public int getDealer() {
		return dealer;
	}

	public void startRound(int dealer) {
		this.dealer = dealer;
		int n = 0;
		for (int code = 1; code <= 37; code++) {
			if (code % 10 != 0) {
				for (int k = 0; k < 4; k++) {
					wall[n++] = (byte) code;
				}
			}
		}
		for (int i = 135; i > 0; i--) {
			int j = random.nextInt(i + 1);
			byte t = wall[i];
			wall[i] = wall[j];
			wall[j] = t;
		}
		drawn = 0;
		for (int s = 0; s < 4; s++) {
			hands[s] = new byte[0];
			melds[s] = new byte[0];
			kongs[s] = new byte[0];
			kongKinds[s] = new byte[0];
			discards[s] = new byte[0];
		}
		for (int k = 0; k < 13; k++) {
			for (int s = 0; s < 4; s++) {
				hands[s] = MahjongWinChecker.appendTile(wall[drawn++], hands[s]);
			}
		}
		for (int s = 0; s < 4; s++) {
			MahjongWinChecker.sortTiles(hands[s]);
		}
		winner = -1;
		results = new byte[0];
		changes = new int[4];
		musicWait = 1;
		drawTile(dealer, false);
	}

	// The seat draws from the wall (a kong's replacement when kong is true) and starts its turn.
	void drawTile(int seat, boolean kong) {
		lastTile = wall[drawn++];
		hands[seat] = MahjongWinChecker.appendTile(lastTile, MahjongWinChecker.sortTiles(hands[seat]));
		afterKong = kong;
		claimPhase = false;
		currentPlayer = seat;
		startTurn();
	}

	// Offers the human a self-drawn win or a kong on the tile just drawn; a computer seat waits.
	void startTurn() {
		byte[] hand = hands[currentPlayer];
		marker = hand.length - 1;
		wait = STEP;
		choices = new int[0];
		choice = 0;
		if (currentPlayer == humanSeat && lastTile >= 0) {
			if (canWinSelfDrawn(currentPlayer)) {
				choices = with(choices, WIN);
			}
			if (kongChance(currentPlayer) >= 0) {
				choices = with(choices, KONG);
			}
			if (choices.length > 0) {
				choices = with(choices, PASS);
			}
		}
	}

	private static int[] with(int[] options, int option) {
		int[] more = new int[options.length + 1];
		System.arraycopy(options, 0, more, 0, options.length);
		more[options.length] = option;
		return more;
	}

	private byte[] withoutDrawnTile(int seat) {
		return MahjongWinChecker.removeTileAt(hands[seat].length - 1, hands[seat]);
	}

	private boolean canWinSelfDrawn(int seat) {
		return MahjongWinChecker.testWinTile(lastTile, kongs[seat], melds[seat], withoutDrawnTile(seat));
	}

	// MahjongWinChecker.classifyKong's code for the tile just drawn, or -1 when the wall is empty.
	private int kongChance(int seat) {
		if (drawn >= 136) {
			return -1;
		}
		return MahjongWinChecker.classifyKong(lastTile, true, melds[seat], withoutDrawnTile(seat));
	}

	public void update() {
		if (midlet.screen.state != 7) {
			return;
		}
		if (musicWait > 0 && --musicWait == 0) {
			midlet.screen.setSound(6);
		}
		if (choices.length > 0 || (currentPlayer == humanSeat && !claimPhase) || --wait > 0) {
			return;
		}
		if (currentPlayer < 0) {
			midlet.screen.nextState = 9;
		} else if (claimPhase) {
			applyClaim(claimSeat, claim);
		} else {
			playComputerTurn(currentPlayer);
		}
	}

	private void playComputerTurn(int seat) {
		if (lastTile >= 0 && canWinSelfDrawn(seat)) {
			winSelfDrawn(seat);
		} else if (lastTile >= 0 && kongChance(seat) >= 0) {
			declareKong(seat);
		} else {
			discard(seat, leastUsefulTile(hands[seat]));
		}
	}

	// The index of the tile that helps the hand least: copies and neighbours in its suit count for
	// it, and a suit tile counts one more than a lone honor.
	static int leastUsefulTile(byte[] hand) {
		int best = 0;
		int bestValue = Integer.MAX_VALUE;
		for (int i = 0; i < hand.length; i++) {
			byte t = hand[i];
			int value = 4 * MahjongWinChecker.countTile(t, hand);
			if (t < 30) {
				value += 1;
				for (int d = -2; d <= 2; d++) {
					int u = t + d;
					if (d != 0 && u / 10 == t / 10 && u % 10 != 0 && MahjongWinChecker.indexOfTile((byte) u, hand) >= 0) {
						value += d == -1 || d == 1 ? 2 : 1;
					}
				}
			}
			if (value < bestValue) {
				bestValue = value;
				best = i;
			}
		}
		return best;
	}

	void discard(int seat, int index) {
		byte t = hands[seat][index];
		hands[seat] = MahjongWinChecker.sortTiles(MahjongWinChecker.removeTileAt(index, hands[seat]));
		discards[seat] = MahjongWinChecker.appendTile(t, discards[seat]);
		lastTile = t;
		discarder = seat;
		claimPhase = true;
		afterKong = false;
		playEffect(0);
		findClaims();
	}

	/**
	 * Finds the best computer claim on the discard (a win before a pung or kong, before a chow;
	 * the nearer seat in turn order on a tie) and offers the human the claims that would beat it.
	 */
	void findClaims() {
		claimSeat = -1;
		claim = PASS;
		for (int k = 1; k < 4; k++) {
			int seat = (discarder + k) % 4;
			if (seat != humanSeat) {
				int option = computerClaim(seat, claimOptions(seat, k == 1));
				if (priority(option) > priority(claim)) {
					claimSeat = seat;
					claim = option;
				}
			}
		}
		choices = new int[0];
		choice = 0;
		if (humanSeat != discarder) {
			int[] options = claimOptions(humanSeat, (discarder + 1) % 4 == humanSeat);
			boolean earlier = claimSeat < 0 || (humanSeat - discarder + 4) % 4 < (claimSeat - discarder + 4) % 4;
			for (int i = 0; i < options.length; i++) {
				if (priority(options[i]) > priority(claim) || (earlier && priority(options[i]) == priority(claim))) {
					choices = with(choices, options[i]);
				}
			}
			if (choices.length > 0) {
				choices = with(choices, PASS);
			}
		}
		wait = STEP;
	}

	static int priority(int option) {
		return option == WIN ? 3 : option >= PUNG ? 2 : option > PASS ? 1 : 0;
	}

	// The claims that seat can make on the discard; a chow only when it is the next seat.
	int[] claimOptions(int seat, boolean next) {
		byte t = lastTile;
		byte[] hand = hands[seat];
		int[] options = new int[0];
		if (MahjongWinChecker.testWinTile(t, kongs[seat], melds[seat], hand)) {
			options = with(options, WIN);
		}
		if (drawn < 136 && MahjongWinChecker.classifyKong(t, false, melds[seat], hand) == 4) {
			options = with(options, KONG);
		}
		if (MahjongWinChecker.hasTwoOrMore(t, hand)) {
			options = with(options, PUNG);
		}
		if (next) {
			boolean[] runs = MahjongWinChecker.findChows(t, hand);
			for (int i = 0; i < 3; i++) {
				if (runs[i]) {
					options = with(options, CHOW + i);
				}
			}
		}
		return options;
	}

	// A computer seat always wins and kongs; it pungs an honor, and pungs or chows once it has
	// claimed before.
	private int computerClaim(int seat, int[] options) {
		boolean claimed = melds[seat].length + kongs[seat].length > 0;
		int best = PASS;
		for (int i = 0; i < options.length; i++) {
			int option = options[i];
			boolean wanted = option == WIN || option == KONG || (option == PUNG && (lastTile > 30 || claimed)) || (option < PUNG && claimed);
			if (wanted && priority(option) > priority(best)) {
				best = option;
			}
		}
		return best;
	}

	// Takes the discard for seat, or moves on to the next seat's draw when no seat claims it.
	void applyClaim(int seat, int option) {
		choices = new int[0];
		if (seat < 0 || option == PASS) {
			if (drawn >= 136) {
				finishRound();
			} else {
				drawTile((discarder + 1) % 4, false);
			}
			return;
		}
		byte t = lastTile;
		discards[discarder] = MahjongWinChecker.removeTileAt(discards[discarder].length - 1, discards[discarder]);
		if (option == WIN) {
			hands[seat] = MahjongWinChecker.appendTile(t, hands[seat]);
			win(seat, discarder);
			return;
		}
		playEffect(1);
		if (option == KONG) {
			for (int k = 0; k < 3; k++) {
				hands[seat] = MahjongWinChecker.removeTile(t, hands[seat]);
			}
			addKong(seat, t, 1);
			drawTile(seat, true);
			return;
		}
		// A pung takes two copies from the hand, a chow the two other tiles of its run.
		int start = option == PUNG ? t : t - 2 + option - CHOW;
		for (int k = 0; k < 3; k++) {
			byte u = (byte) (option == PUNG ? t : start + k);
			if (option == PUNG ? k < 2 : u != t) {
				hands[seat] = MahjongWinChecker.removeTile(u, hands[seat]);
			}
			melds[seat] = MahjongWinChecker.appendTile(u, melds[seat]);
		}
		lastTile = -1;
		claimPhase = false;
		currentPlayer = seat;
		startTurn();
	}

	private void addKong(int seat, byte t, int kind) {
		for (int k = 0; k < 4; k++) {
			kongs[seat] = MahjongWinChecker.appendTile(t, kongs[seat]);
			kongKinds[seat] = MahjongWinChecker.appendTile((byte) kind, kongKinds[seat]);
		}
	}

	// Declares the kong that classifyKong reports on the seat's own turn, then draws its
	// replacement.
	void declareKong(int seat) {
		byte[] rest = withoutDrawnTile(seat);
		int code = kongChance(seat);
		byte t = lastTile;
		for (int i = 0; i < rest.length && code < 2; i++) {
			if ((code == 0 && MahjongWinChecker.countTile(rest[i], rest) == 4) || (code == 1 && MahjongWinChecker.countTile(rest[i], melds[seat]) == 3)) {
				t = rest[i];
			}
		}
		// Codes 1 and 2 add a tile to a claimed pung; codes 0 and 3 make a concealed kong.
		boolean added = code == 1 || code == 2;
		for (int k = 0; k < (added ? 1 : 4); k++) {
			hands[seat] = MahjongWinChecker.removeTile(t, hands[seat]);
		}
		for (int k = 0; added && k < 3; k++) {
			melds[seat] = MahjongWinChecker.removeTile(t, melds[seat]);
		}
		addKong(seat, t, added ? 1 : 0);
		playEffect(1);
		drawTile(seat, true);
	}

	private void winSelfDrawn(int seat) {
		win(seat, afterKong ? -2 : drawn >= 136 ? -3 : -1);
	}

	// The winning tile is lastTile, and last in the winner's hand.
	private void win(int seat, int how) {
		winner = seat;
		this.how = how;
		playEffect(3);
		finishRound();
	}

	private void finishRound() {
		currentPlayer = -1;
		claimPhase = false;
		choices = new int[0];
		wait = STEP * 2;
	}

	private void playEffect(int id) {
		midlet.screen.setSound(id);
		musicWait = STEP * 2;
	}

	public void handleKey(int key) {
		boolean left = key == -3 || key == 52;
		boolean right = key == -4 || key == 54;
		boolean fire = key == -5 || key == 53;
		if (choices.length > 0) {
			if (left || right) {
				choice = (choice + (left ? choices.length - 1 : 1)) % choices.length;
			} else if (fire) {
				pick(choices[choice]);
			}
		} else if (currentPlayer == humanSeat && !claimPhase) {
			int n = hands[humanSeat].length;
			if (left || right) {
				marker = (marker + (left ? n - 1 : 1)) % n;
			} else if (fire) {
				discard(humanSeat, marker);
			}
		}
	}

	private void pick(int option) {
		choices = new int[0];
		if (claimPhase) {
			if (option == PASS) {
				applyClaim(claimSeat, claim);
			} else {
				applyClaim(humanSeat, option);
			}
		} else if (option == WIN) {
			winSelfDrawn(humanSeat);
		} else if (option == KONG) {
			declareKong(humanSeat);
		}
	}

	/**
	 * Scores the round that just ended: the fans of a win by MahjongWinChecker.collectYaku and the
	 * payments (a discarder pays the fan total + 8 and the others 8; on a self-drawn win each pays
	 * the total + 8). Then the deal passes on, and the prevailing wind after every four rounds.
	 */
	public void prepareResult() {
		changes = new int[4];
		results = new byte[0];
		if (winner >= 0) {
			byte[] hand = hands[winner];
			MahjongWinChecker.testWinTile(lastTile, kongs[winner], melds[winner], MahjongWinChecker.removeTileAt(hand.length - 1, hand));
			byte[] visible = new byte[0];
			for (int s = 0; s < 4; s++) {
				visible = MahjongWinChecker.concatTiles(kongs[s], visible);
			}
			results = MahjongWinChecker.collectYaku(kongs[winner], kongKinds[winner], melds[winner], MahjongWinChecker.concatTiles(hand, new byte[0]), discards, melds, visible, dealer, winner, how, drawn, prevailingWind);
			int total = fanTotal();
			for (int s = 0; s < 4; s++) {
				if (s != winner) {
					changes[s] = -(how < 0 || how == s ? total + 8 : 8);
					changes[winner] -= changes[s];
				}
			}
		}
		for (int s = 0; s < 4; s++) {
			scores[s] += changes[s];
		}
		dealer = (dealer + 1) % 4;
		roundsPlayed++;
		prevailingWind = roundsPlayed / 4 % 4;
	}

	int fanTotal() {
		int total = 0;
		for (int i = 0; i < results.length; i++) {
			total += Utils.fanScores[results[i] - 1];
		}
		return total;
	}

	public void closeResult() {
		midlet.screen.nextState = 7;
	}

	public void setImages(Graphics g, Image[] cardImages, Image cardBack, Image[] portraits, Image[] gameImages, Image[] operateImages) {
		this.g = g;
		this.cardImages = cardImages;
		this.cardBack = cardBack;
		this.portraits = portraits;
		this.gameImages = gameImages;
		this.operateImages = operateImages;
	}

	public void releaseImages() {
		g = null;
		cardImages = null;
		cardBack = null;
		portraits = null;
		gameImages = null;
		operateImages = null;
	}

	// ---- Drawing ----

	private int lineHeight() {
		return midlet.screen.lineHeight;
	}

	private int seatWind(int seat) {
		return (seat - dealer + 4) % 4;
	}

	// Tile faces are labelled, so that the game stays readable over plain placeholder art.
	private void drawTileFace(byte t, int x, int y, boolean big, boolean marked) {
		int color = t > 30 ? 0 : t > 20 ? 0x0000c0 : t > 10 ? 0x007000 : 0xc00000;
		String suit = t > 30 ? "东西南北中发白".substring(t - 31, t - 30) : "万条饼".substring(t / 10, t / 10 + 1);
		String number = t > 30 ? suit : "" + t % 10;
		if (big) {
			Utils.drawClipped(g, cardImages[0], (t % 10 - 1) * 16, t / 10 * 24, 16, 24, x, y);
			g.setColor(color);
			g.drawString(number, x + 8, y, Graphics.TOP | Graphics.HCENTER);
			if (t < 30) {
				g.drawString(suit, x + 8, y + 11, Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			Utils.drawClipped(g, cardImages[marked ? 3 : 1], (t % 10 - 1) * 12, t / 10 * 16, 12, 16, x, y);
			g.setColor(color);
			g.drawString(number, x + 6, y + 1, Graphics.TOP | Graphics.HCENTER);
		}
	}

	// Draws tiles as small faces, 19 to a row and rows 17 pixels apart, from slot first on;
	// returns the next free slot.
	private int drawTileRow(byte[] tiles, int first, int y, boolean markLast) {
		for (int i = 0; i < tiles.length; i++) {
			int slot = first + i;
			drawTileFace(tiles[i], 2 + slot % 19 * 12, y + slot / 19 * 17, false, markLast && i == tiles.length - 1);
		}
		return first + tiles.length;
	}

	private void drawSeatHeader(int seat, int y) {
		g.drawImage(portraits[portraitIds[seat]], 2, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xfff799);
		g.drawString(windNames[seatWind(seat)] + " " + names[seat] + (seat == dealer ? " 庄" : ""), 32, y, 0);
		g.drawString("分 " + scores[seat], 32, y + lineHeight(), 0);
	}

	// The claimed melds, kongs and discards of seat in two rows from y.
	private void drawTable(int seat, int y) {
		int slot = drawTileRow(melds[seat], 0, y, false);
		slot = drawTileRow(kongs[seat], slot, y, false);
		drawTileRow(discards[seat], slot == 0 ? 0 : slot + 1, y, claimPhase && seat == discarder);
	}

	public void draw() {
		g.drawImage(gameImages[0], 0, 0, 0);
		for (int k = 1; k < 4; k++) {
			int seat = (humanSeat + k) % 4;
			int y = (k - 1) * 64;
			drawSeatHeader(seat, y + 1);
			for (int i = 0; i < hands[seat].length; i++) {
				g.drawImage(cardBack, 110 + i * 9, y + 2, Graphics.TOP | Graphics.LEFT);
			}
			drawTable(seat, y + 30);
		}
		drawSeatHeader(humanSeat, 193);
		g.setColor(0xfff799);
		g.drawString(windNames[prevailingWind] + "风圈  余" + (136 - drawn), 236, 193, Graphics.TOP | Graphics.RIGHT);
		drawTable(humanSeat, 226);
		if (currentPlayer >= 0) {
			// A frame marks the seat whose move it is.
			int k = ((claimPhase ? discarder : currentPlayer) - humanSeat + 4) % 4;
			g.setColor(0xff8000);
			g.drawRect(0, k == 0 ? 192 : (k - 1) * 64, 239, k == 0 ? 127 : 63);
		}
		for (int i = 0; i < choices.length; i++) {
			g.drawImage(operateImages[i == choice ? 1 : 0], 2 + i * 34, 264, Graphics.TOP | Graphics.LEFT);
			g.setColor(i == choice ? 0xff0000 : 0);
			g.drawString(choiceName(choices[i]), 18 + i * 34, 266, Graphics.TOP | Graphics.HCENTER);
		}
		byte[] hand = hands[humanSeat];
		boolean ownTurn = currentPlayer == humanSeat && !claimPhase && choices.length == 0;
		for (int i = 0; i < hand.length; i++) {
			// The tile just drawn stands apart at the right; the marked tile is raised.
			int x = 2 + i * 16 + (lastTile >= 0 && ownTurn && i == hand.length - 1 ? 4 : 0);
			int raise = ownTurn && i == marker ? 6 : 0;
			drawTileFace(hand[i], x, 294 - raise, true, false);
			if (raise > 0) {
				g.drawImage(operateImages[2], x, 288 - raise, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	private String choiceName(int option) {
		if (option >= CHOW && option < PUNG) {
			int start = (lastTile - 2 + option - CHOW) % 10;
			return "吃" + start + (start + 1) + (start + 2);
		}
		return option == WIN ? "和" : option == KONG ? "杠" : option == PUNG ? "碰" : "过";
	}

	// The info screen: one page a seat.
	public void drawInfo(int page) {
		g.drawImage(gameImages[0], 0, 0, 0);
		int lh = lineHeight();
		g.setColor(0xfff799);
		g.drawString("牌局信息 " + (page + 1) + "/4", 120, 2, Graphics.TOP | Graphics.HCENTER);
		drawSeatHeader(page, 24);
		g.setColor(0xfff799);
		g.drawString("门风 " + windNames[seatWind(page)] + "  " + windNames[prevailingWind] + "风圈", 2, 56, 0);
		g.drawString("吃碰杠", 2, 56 + lh, 0);
		int slot = drawTileRow(melds[page], 0, 58 + 2 * lh, false);
		drawTileRow(kongs[page], slot, 58 + 2 * lh, false);
		g.setColor(0xfff799);
		g.drawString("弃牌", 2, 100 + 2 * lh, 0);
		drawTileRow(discards[page], 0, 102 + 3 * lh, false);
	}

	public void drawResult(int page) {
		g.drawImage(gameImages[0], 0, 0, 0);
		int lh = lineHeight();
		int last = results.length / 4 + 1;
		g.setColor(0xfff799);
		g.drawString("本局结果 " + (page + 1) + "/" + (last + 1), 120, 2, Graphics.TOP | Graphics.HCENTER);
		if (page == 0) {
			if (winner < 0) {
				g.drawString("流局", 120, 40, Graphics.TOP | Graphics.HCENTER);
				return;
			}
			g.drawString(names[winner] + (how < 0 ? " 自摸和牌" : " 和 " + names[how] + " 打出的牌"), 2, 40, 0);
			int slot = drawTileRow(melds[winner], 0, 44 + lh, false);
			drawTileRow(kongs[winner], slot, 44 + lh, false);
			byte[] hand = hands[winner];
			for (int i = 0; i < hand.length; i++) {
				drawTileFace(hand[i], 2 + i * 16 + (i == hand.length - 1 ? 4 : 0), 82 + lh, true, false);
			}
			return;
		}
		int y = 24;
		for (int i = (page - 1) * 4; i < Math.min(results.length, page * 4); i++) {
			g.drawString(Utils.fanNames[results[i] - 1], 20, y, 0);
			g.drawString(Utils.fanScores[results[i] - 1] + "番", 200, y, Graphics.TOP | Graphics.RIGHT);
			y += lh + 4;
		}
		if (page == last) {
			y += lh;
			g.drawString("合计 " + fanTotal() + "番", 20, y, 0);
			for (int s = 0; s < 4; s++) {
				y += lh + 4;
				g.drawString(names[s], 20, y, 0);
				g.drawString((changes[s] > 0 ? "+" : "") + changes[s], 140, y, Graphics.TOP | Graphics.RIGHT);
				g.drawString("" + scores[s], 220, y, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	// ---- Saved game and high scores ----

	public void saveGame(String store) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(stream);
			out.writeByte(mode);
			out.writeByte(humanSeat);
			out.writeByte(dealer);
			out.writeByte(prevailingWind);
			out.writeInt(roundsPlayed);
			out.write(wall);
			out.writeByte(drawn);
			for (int s = 0; s < 4; s++) {
				out.writeUTF(names[s]);
				out.writeByte(portraitIds[s]);
				out.writeInt(scores[s]);
				byte[][] rows = {hands[s], melds[s], kongs[s], kongKinds[s], discards[s]};
				for (int r = 0; r < rows.length; r++) {
					out.writeByte(rows[r].length);
					out.write(rows[r]);
				}
			}
			out.writeByte(currentPlayer);
			out.writeByte(lastTile);
			out.writeBoolean(claimPhase);
			out.writeByte(discarder);
			out.writeBoolean(afterKong);
			out.close();
			Utils.saveRecord(store, stream.toByteArray(), 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Restores a saved game and its turn; false when nothing is stored.
	public boolean loadGame(String store) {
		byte[] bytes = Utils.loadRecord(store, 1);
		if (bytes == null) {
			return false;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			mode = in.readByte();
			humanSeat = in.readByte();
			dealer = in.readByte();
			prevailingWind = in.readByte();
			roundsPlayed = in.readInt();
			in.readFully(wall);
			drawn = in.readUnsignedByte();
			for (int s = 0; s < 4; s++) {
				names[s] = in.readUTF();
				portraitIds[s] = in.readByte();
				scores[s] = in.readInt();
				byte[][] rows = new byte[5][];
				for (int r = 0; r < rows.length; r++) {
					rows[r] = new byte[in.readUnsignedByte()];
					in.readFully(rows[r]);
				}
				hands[s] = rows[0];
				melds[s] = rows[1];
				kongs[s] = rows[2];
				kongKinds[s] = rows[3];
				discards[s] = rows[4];
			}
			currentPlayer = in.readByte();
			lastTile = in.readByte();
			claimPhase = in.readBoolean();
			discarder = in.readByte();
			afterKong = in.readBoolean();
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		winner = -1;
		results = new byte[0];
		musicWait = 1;
		if (claimPhase) {
			findClaims();
		} else {
			startTurn();
		}
		return true;
	}

	public void loadHighScores(String store) {
		highScoreNames = new String[0];
		highScores = new int[0];
		byte[] bytes = Utils.loadRecord(store, 1);
		if (bytes == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			int n = in.readByte();
			highScoreNames = new String[n];
			highScores = new int[n];
			for (int i = 0; i < n; i++) {
				highScoreNames[i] = in.readUTF();
				highScores[i] = in.readInt();
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Enters the human seat's score where it ranks among the stored five best, and stores them.
	public void saveHighScores(String store) {
		loadHighScores(store);
		int n = Math.min(highScores.length + 1, 5);
		String[] newNames = new String[n];
		int[] newScores = new int[n];
		int from = 0;
		boolean entered = false;
		for (int i = 0; i < n; i++) {
			if (!entered && (from >= highScores.length || scores[humanSeat] > highScores[from])) {
				newNames[i] = names[humanSeat];
				newScores[i] = scores[humanSeat];
				entered = true;
			} else {
				newNames[i] = highScoreNames[from];
				newScores[i] = highScores[from++];
			}
		}
		highScoreNames = newNames;
		highScores = newScores;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(stream);
			out.writeByte(n);
			for (int i = 0; i < n; i++) {
				out.writeUTF(newNames[i]);
				out.writeInt(newScores[i]);
			}
			out.close();
			Utils.saveRecord(store, stream.toByteArray(), 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawHighScores(Graphics g) {
		int lh = lineHeight();
		g.setColor(0xfff799);
		g.drawString("高手排行榜", 120, 20, Graphics.TOP | Graphics.HCENTER);
		if (highScores.length == 0) {
			g.drawString("暂无记录", 120, 60, Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 0; i < highScores.length; i++) {
			g.drawString((i + 1) + ". " + highScoreNames[i], 40, 60 + i * (lh + 8), 0);
			g.drawString("" + highScores[i], 200, 60 + i * (lh + 8), Graphics.TOP | Graphics.RIGHT);
		}
	}
}
