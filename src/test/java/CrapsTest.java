/*
 * Drives the Craps MIDlet through MicroEmulator and checks its menus, its saved balance and the
 * payouts of its bets. Each test starts the MIDlet, and waitForSplash then picks up the new Craps
 * instance and its CrapsCanvas. The helpers read and write the canvas's private fields by
 * reflection. They press keys on the canvas and replace its Random so that each throw gives chosen
 * faces. Every helper acts on the current `game` and `table`, which restart() replaces, so it must
 * run after a start or restart.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Each test starts Craps in MicroEmulator's headless emulator, with the suite's descriptor and a
 * new record store in memory; restart() starts it again in the same emulator, over the same store.
 */
public class CrapsTest {

	/**
	 * Spot indices into the canvas's bet array, which holds 44 entries; the same numbers are the
	 * values place() writes to armIndex.
	 */
	static final int PASS = 11, DONT_PASS = 13, FIELD = 15, COME = 17, DONT_COME = 16, PASS_ODDS = 42;

	/**
	 * The running MIDlet and its table canvas; only waitForSplash sets them.
	 */
	Craps game;
	CrapsCanvas table;

	@Before
	public void start() throws Exception {
		// Starts the emulator on the system class loader, with the built manifest as the
		// application descriptor and Craps as the MIDlet class.
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "Craps"});
		waitForSplash();
	}

	void restart() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Without the new splash check, a restart would return at once with the old instance still
		// in `game`.
		waitForSplash();
	}

	/**
	 * Polls for at most 500 × 10 ms, about 5 s, and fails if the splash has not appeared by then.
	 */
	void waitForSplash() throws Exception {
		// The loop demands a different instance from this one, so the old MIDlet's splash cannot
		// end the wait.
		Craps before = game;
		for (int i = 0; game == before || game.splashCanvas == null || !game.splashCanvas.isShown(); i++) {
			assertTrue("no splash", i < 500);
			Thread.sleep(10);
			if (MIDletBridge.getCurrentMIDlet() instanceof Craps) game = (Craps) MIDletBridge.getCurrentMIDlet();
		}
		// The table is taken again because get() and set() reflect on whatever canvas this field
		// holds.
		table = game.crapsCanvas;
	}

	/** Display.setCurrent takes effect on the emulator's event thread. */
	void assertShows(Displayable screen) throws Exception {
		// Waits up to 300 × 10 ms, about 3 s, and then asserts anyway.
		for (int i = 0; i < 300 && game.display.getCurrent() != screen; i++) Thread.sleep(10);
		assertSame(screen, game.display.getCurrent());
	}

	/**
	 * If no entry matches, the selection stays where it was and that entry is chosen; with
	 * duplicates the last one wins.
	 */
	void choose(String entry) {
		for (int i = 0; i < game.mainList.size(); i++) {
			if (game.mainList.getString(i).equals(entry)) game.mainList.setSelectedIndex(i, true);
		}
		game.commandAction(List.SELECT_COMMAND, game.mainList);
	}

	void newGame() {
		// Key 5 dismisses the splash before the menu is used.
		game.splashCanvas.keyPressed(Canvas.KEY_NUM5);
		choose("New game");
	}

	void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) table.keyPressed(keyCode);
	}

	void move(int gameAction) {
		press(table.getKeyCode(gameAction), 1);
	}

	/** Puts the hand on a spot and presses key 1 ($10) or 3 ($25) there. */
	void place(int spot, int key, int times) throws Exception {
		set("armIndex", Integer.valueOf(spot));
		press(key, times);
	}

	/** Throws the dice with the fire key; the canvas's Random gives these faces. */
	void roll(int die1, int die2) throws Exception {
		// Faces are stored zero-based, so roll(3, 4) yields 2 and 3. The modulo repeats the six
		// values, so further calls never run off the array.
		final int[] values = {0, 0, 0, 0, die1 - 1, die2 - 1};
		set("random", new Random() {
			int next;

			public int nextInt() {
				return values[next++ % values.length];
			}
		});
		// The fire key throws the dice.
		press(-5, 1);
	}

	Object get(String name) throws Exception {
		Field field = CrapsCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(table);
	}

	void set(String name, Object value) throws Exception {
		Field field = CrapsCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(table, value);
	}

	int balance() throws Exception {
		return ((Integer) get("sum")).intValue();
	}

	int bet(int spot) throws Exception {
		return ((int[]) get("bet"))[spot];
	}

	int arm() throws Exception {
		return ((Integer) get("armIndex")).intValue();
	}

	/**
	 * Opens the store without creating it, so a missing store throws instead of returning an empty
	 * record. The store is closed even when getRecord fails.
	 */
	byte[] savedRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("CrapsBalance", false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	// Jobs

	@Test
	public void startShowsLoadingThenSplashThenTheMenu() throws Exception {
		assertEquals("Loading...", game.loadingForm.getTitle());
		// The gauge shows progress on the loading form before the splash.
		assertEquals(5, game.gauge.getValue());
		assertShows(game.splashCanvas);
		// Waits past the splash's timer, which should then have moved to the menu.
		Thread.sleep(3500);
		assertShows(game.mainList);
		assertEquals("Craps", game.mainList.getTitle());
		String[] entries = new String[game.mainList.size()];
		for (int i = 0; i < entries.length; i++) entries[i] = game.mainList.getString(i);
		assertArrayEquals(new String[] {"Continue", "New game", "Help", "Sound on", "About"}, entries);
		assertEquals("Exit", game.exitCommand.getLabel());
	}

	@Test
	public void aKeyDismissesTheSplashAndItsTimerIsStopped() throws Exception {
		newGame();
		// The same wait as above: after a key press the timer must not pull the display back to
		// the menu.
		Thread.sleep(3500);
		assertShows(table);
	}

	@Test
	public void balanceIsKeptBetweenRuns() throws Exception {
		assertEquals(100, Craps.sum);
		assertArrayEquals(Craps.calcScore(100), savedRecord());
		newGame();
		place(PASS, Canvas.KEY_NUM1, 1);
		press(-7, 1);
		// The static balance is cleared so that the 990 after restart can only come from the
		// record saved by the -7 key.
		Craps.sum = 0;
		restart();
		assertEquals(990, Craps.sum);
		// A store that cannot be opened at all still lets the game reach the splash.
		final Common emulator = (Common) MIDletBridge.getMicroEmulator();
		final RecordStoreManager stores = emulator.getRecordStoreManager();
		// Every call passes through to the real manager except openRecordStore, which fails.
		emulator.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {RecordStoreManager.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("openRecordStore")) throw new RecordStoreFullException();
				return method.invoke(stores, args);
			}
		}));
		// waitForSplash inside restart is the assertion here: the game must still reach its
		// splash.
		restart();
	}

	@Test
	public void newGameStartsAt1000WithNoBets() throws Exception {
		newGame();
		assertShows(table);
		assertEquals(1000, balance());
		assertEquals("COME OUT ROLL", get("message"));
		assertArrayEquals(new int[44], (int[]) get("bet"));
		Image screen = Image.createImage(table.getWidth(), table.getHeight());
		table.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// The first pixel must not be white, so the table was actually drawn.
		assertTrue("a later paint draws on its own Graphics", (pixel[0] & 0xffffff) != 0xffffff);
	}

	@Test
	public void continueStartsFromTheLoadedBalance() throws Exception {
		game.splashCanvas.keyPressed(Canvas.KEY_NUM5);
		choose("Continue");
		assertShows(table);
		assertEquals(100, balance());
	}

	@Test
	public void navigationKeysMoveTheHand() throws Exception {
		newGame();
		move(Canvas.RIGHT);
		assertEquals(DONT_PASS, arm());
		move(Canvas.LEFT);
		move(Canvas.LEFT);
		assertEquals(10, arm());
		move(Canvas.RIGHT);
		// From spot 10, RIGHT lands on PASS rather than on the odds spot, because there is no
		// point yet.
		assertEquals("no odds on the come-out", PASS, arm());
		press(Canvas.KEY_NUM1, 1);
		roll(2, 2);
		move(Canvas.RIGHT);
		assertEquals(PASS_ODDS, arm());
	}

	@Test
	public void keysOneAndThreePlaceBets() throws Exception {
		newGame();
		press(Canvas.KEY_NUM1, 1);
		assertEquals(990, balance());
		press(Canvas.KEY_NUM3, 1);
		assertEquals(965, balance());
		// 10 + 25 = 35 on one spot, and 1000 − 35 = 965.
		assertEquals(35, bet(PASS));
		assertEquals("BET $35", get("message"));
	}

	@Test
	public void throwingSettlesTheBetsAndSetsThePoint() throws Exception {
		newGame();
		place(PASS, Canvas.KEY_NUM1, 1);
		place(FIELD, Canvas.KEY_NUM1, 1);
		roll(3, 4);
		// 980 after the two bets; the pass bet returns 20 and the field bet returns nothing.
		assertEquals("pass won, field lost", 1000, balance());
		assertEquals(0, bet(PASS) + bet(FIELD));
		assertEquals(3, ((Integer) get("die1")).intValue());
		roll(2, 2);
		assertEquals("POINT - 4", get("message"));
	}

	@Test
	public void softKeySavesTheBalanceAndContinueResumesIt() throws Exception {
		newGame();
		press(Canvas.KEY_NUM3, 1);
		press(-6, 1);
		assertShows(game.mainList);
		// The record must hold calcScore's bytes for 1000 − 25.
		assertArrayEquals(Craps.calcScore(975), savedRecord());
		choose("Continue");
		assertEquals(975, balance());
	}

	@Test
	public void helpAndBackReturnToTheMenu() throws Exception {
		choose("Help");
		assertShows(game.helpForm);
		game.commandAction(game.backCommand, game.helpForm);
		assertShows(game.mainList);
	}

	@Test
	public void aboutShowsTheDescriptor() throws Exception {
		choose("About");
		assertShows(game.aboutForm);
		String text = ((StringItem) game.aboutForm.get(0)).getText();
		// The text is built from the descriptor's name and version.
		assertTrue(text, text.startsWith("Craps, version 1.0.0"));
		assertTrue(text, text.contains("Example Soft Inc. http://www.gamesite.example"));
		game.commandAction(game.backCommand, game.aboutForm);
		assertShows(game.mainList);
	}

	@Test
	public void soundEntryFlipsItsLabelAndTheTableSound() throws Exception {
		choose("Sound on");
		assertEquals("Sound off", game.mainList.getString(3));
		assertFalse(table.sound);
		choose("Sound off");
		assertEquals("Sound on", game.mainList.getString(3));
		assertTrue(table.sound);
	}

	@Test
	public void resumeShowsTheScreenThatWasPaused() throws Exception {
		newGame();
		press(-6, 1);
		assertShows(game.mainList);
		game.pauseApp();
		game.startApp();
		assertShows(game.mainList);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		game.commandAction(game.exitCommand, game.mainList);
		// Exiting clears the display reference, and the emulator no longer runs this instance.
		assertNull(game.display);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}

	// The rules

	@Test
	public void passAndDontPassOnTheComeOut() throws Exception {
		newGame();
		place(PASS, Canvas.KEY_NUM1, 1);
		place(DONT_PASS, Canvas.KEY_NUM1, 1);
		roll(6, 6);
		// 1000 − 20 = 980; the don't pass $10 stays on the table as a push.
		assertEquals("12: pass lost, don't pass stands", 980, balance());
		assertEquals(10, bet(DONT_PASS));
		place(PASS, Canvas.KEY_NUM1, 1);
		roll(3, 4);
		assertEquals("7: pass won, don't pass lost", 990, balance());
		assertEquals(0, bet(DONT_PASS));
		place(DONT_PASS, Canvas.KEY_NUM1, 1);
		roll(1, 2);
		assertEquals("3: don't pass won", 1000, balance());
	}

	@Test
	public void passAndDontPassAfterThePoint() throws Exception {
		newGame();
		place(PASS, Canvas.KEY_NUM1, 1);
		place(DONT_PASS, Canvas.KEY_NUM1, 1);
		roll(4, 4);
		roll(4, 4);
		// Point 8 is made: pass returns 20 on 980, and don't pass loses its 10.
		assertEquals("point made", 1000, balance());
		assertEquals(0, ((Integer) get("point")).intValue());
		place(PASS, Canvas.KEY_NUM1, 1);
		place(DONT_PASS, Canvas.KEY_NUM1, 1);
		roll(2, 2);
		roll(3, 4);
		assertEquals("seven out", 1000, balance());
		assertEquals(0, bet(PASS) + bet(DONT_PASS));
	}

	@Test
	public void fieldAndOneRollBets() throws Exception {
		newGame();
		place(FIELD, Canvas.KEY_NUM1, 1);
		place(1, Canvas.KEY_NUM1, 1);
		roll(3, 4);
		// 980 + 50: the seven bet returns its $10 stake plus 40.
		assertEquals("field lost, seven paid 4 to 1", 1030, balance());
		place(FIELD, Canvas.KEY_NUM1, 1);
		roll(6, 6);
		// The $10 field bet returns 40, so 1020 + 40 = 1060.
		assertEquals("12 pays triple", 1060, balance());
		place(FIELD, Canvas.KEY_NUM1, 1);
		roll(4, 5);
		assertEquals("9 pays even", 1070, balance());
	}

	@Test
	public void hardWayWinsOnlyOnThePair() throws Exception {
		newGame();
		// A point of 5 is set first.
		roll(2, 3);
		place(5, Canvas.KEY_NUM1, 1);
		roll(4, 4);
		// 990 + 100: a stake of 10 plus winnings of 90.
		assertEquals("hard 8 pays 9 to 1", 1090, balance());
		place(5, Canvas.KEY_NUM1, 1);
		roll(5, 3);
		assertEquals(1080, balance());
		assertEquals(0, bet(5));
	}

	@Test
	public void buyAndLayPayoutsAreTruncated() throws Exception {
		newGame();
		roll(2, 3);
		place(18, Canvas.KEY_NUM3, 1);
		roll(2, 2);
		// 975 + 72: the $25 stake plus 47.
		assertEquals("$25 buy on 4 pays 47", 1047, balance());
		place(19, Canvas.KEY_NUM1, 1);
		roll(3, 4);
		// 1037 + 14: the $10 stake plus 4.
		assertEquals("$10 lay on 4 pays 4", 1051, balance());
	}

	@Test
	public void comeBetsMoveToTheirNumberAndSettleLater() throws Exception {
		newGame();
		roll(2, 2);
		place(COME, Canvas.KEY_NUM1, 1);
		place(DONT_COME, Canvas.KEY_NUM1, 1);
		roll(5, 5);
		// The come bet moves to spot 35 and the don't come bet to spot 41, each still $10.
		assertEquals(10, bet(35));
		assertEquals(10, bet(41));
		assertEquals(0, bet(COME) + bet(DONT_COME));
		roll(5, 5);
		assertEquals("come won and don't come lost on 10", 1000, balance());
		assertEquals(0, bet(35) + bet(41));
		place(DONT_COME, Canvas.KEY_NUM1, 1);
		roll(3, 3);
		roll(3, 4);
		assertEquals("don't come on 6 won on 7", 1010, balance());
	}

	@Test
	public void oddsPayByThePoint() throws Exception {
		newGame();
		place(PASS, Canvas.KEY_NUM1, 1);
		roll(2, 3);
		place(PASS_ODDS, Canvas.KEY_NUM1, 1);
		roll(2, 3);
		// 980 + 20 from the line bet + 25 from the odds, that is 10 stake plus 15.
		assertEquals("$10 pass odds on 5 pay 15", 1025, balance());
		place(DONT_PASS, Canvas.KEY_NUM1, 1);
		roll(3, 3);
		place(43, Canvas.KEY_NUM1, 1);
		roll(3, 4);
		// 1005 + 20 from don't pass + 18 from the odds, that is 10 stake plus 8.
		assertEquals("$10 don't pass odds on 6 pay 8", 1043, balance());
	}

	@Test
	public void betsAreCapped() throws Exception {
		newGame();
		place(COME, Canvas.KEY_NUM1, 1);
		place(DONT_COME, Canvas.KEY_NUM1, 1);
		assertEquals("no come bets on the come-out", 1000, balance());
		place(PASS, Canvas.KEY_NUM1, 1);
		roll(2, 2);
		place(PASS_ODDS, Canvas.KEY_NUM3, 1);
		// The $25 press and both $10 presses are refused once the odds equal the $10 line bet.
		press(Canvas.KEY_NUM1, 2);
		assertEquals("odds no more than the line bet", 10, bet(PASS_ODDS));
		// Five $25 presses reach the $100 cap after four, and the fifth is refused whole, so 980 −
		// 100 = 880.
		place(14, Canvas.KEY_NUM3, 5);
		press(Canvas.KEY_NUM1, 1);
		assertEquals("$100 a spot", 100, bet(14));
		assertEquals(880, balance());
	}

	// Slips mended in CrapsCanvas

	@Test
	public void handShowsAgainAfterAComeBetMoves() throws Exception {
		newGame();
		press(Canvas.KEY_NUM1, 1);
		// Point 8; the three moves then reach a spot whose bet ends on 35 after the 10.
		roll(4, 4);
		for (int i = 0; i < 3; i++) move(Canvas.RIGHT);
		press(Canvas.KEY_NUM1, 1);
		for (int i = 0; i < 3; i++) move(Canvas.LEFT);
		roll(5, 5);
		assertEquals(10, bet(35));
		// The hand must be drawn again once the come bet has moved.
		assertFalse(((Boolean) get("removeArm")).booleanValue());
	}

	@Test
	public void upOnPassOddsKeepsTheHandThere() throws Exception {
		newGame();
		press(Canvas.KEY_NUM1, 1);
		roll(2, 2);
		move(Canvas.RIGHT);
		move(Canvas.UP);
		assertEquals(PASS_ODDS, arm());
	}
}
