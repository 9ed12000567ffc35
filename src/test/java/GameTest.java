/*
 * Starts the game once and drives it through its menu commands and key presses, with each step
 * waited on via the event thread before the game's fields are checked. The tests share one MIDlet
 * and one canvas, so every round test begins its own round through home and FIRE. Movement checks
 * rely on the 8-pixel step and on the clamp at 16 pixels from each palace edge.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet once in the headless emulator and plays it through its own commands and keys.
public class GameTest {
	/**
	 * Shared by every test; the canvas keeps its state and play count between tests.
	 */
	static assassin m;
	static GameCanvas g;

	// Waits until the emulator's event thread has run all that was queued before, such as a
	// setCurrent, so that the test never changes the menu while that thread does.
	static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(m).callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static Displayable current() throws Exception {
		settle();
		return Display.getDisplay(m).getCurrent();
	}

	static Vector menu() throws Exception {
		// Reads the canvas's command list by reflection, since the menu is not otherwise visible
		// to the test.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(g);
	}

	// Commands and keys reach the game on the event thread, one at a time, and are waited for.
	static void choose(Command c, Displayable s) throws Exception {
		Display.getDisplay(m).callSerially(() -> m.commandAction(c, s));
		settle();
	}

	static void press(int action) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(g.getKeyCode(action));
		settle();
	}

	static void walkTo(int x, int y) throws Exception {
		// Each press moves 8 pixels, so the target must sit on that grid; from the gate at (176,
		// 272), reaching the throne at y 40 takes 29 UP presses. The 50-press cap ends the loop
		// when the target lies beyond the clamp.
		for (int i = 0; i < 50 && g.x != x; i++)
			press(g.x < x ? Canvas.RIGHT : Canvas.LEFT);
		for (int i = 0; i < 50 && g.y != y; i++)
			press(g.y < y ? Canvas.DOWN : Canvas.UP);
	}

	static void newRound() throws Exception {
		choose(m.homeCommand, g);
		press(Canvas.FIRE);
	}

	@BeforeClass
	public static void startShowsTheHomePageAndMenu() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "assassin" });
		m = (assassin) MIDletBridge.getCurrentMIDlet();
		g = m.game;
		assertSame(g, current());
		assertEquals(2, g.state);
		assertEquals(4, menu().size());
		assertTrue(menu().contains(m.homeCommand) && menu().contains(m.pauseCommand)
				&& menu().contains(m.soundOffCommand) && menu().contains(m.infoCommand));
	}

	@Test
	public void roundIsCountedAndWonOnlyOnceTheGuardsAreDead() throws Exception {
		choose(m.homeCommand, g);
		int played = g.played;
		press(Canvas.FIRE);
		assertEquals(0, g.state);
		// The count saved by FIRE is read back through a fresh store.
		assertEquals(played + 1, new PlayCountStore().load());
		walkTo(GameCanvas.PW / 2, GameCanvas.THRONE);
		assertTrue(g.y - Viewport.offsetY >= 0 && g.y - Viewport.offsetY < GameCanvas.H);
		// With guards alive, the strike at the throne kills neither the emperor nor any guard, as
		// every post is more than 16 pixels away.
		press(Canvas.FIRE);
		assertTrue(g.emperor);
		for (int i = 0; i < g.alive.length; i++) {
			// A guard's x is its post plus 0 to 16, so standing 8 pixels right of the post keeps
			// it within the reach of 16 at any time.
			walkTo(GameCanvas.POSTS[2 * i] + 8, GameCanvas.POSTS[2 * i + 1]);
			press(Canvas.FIRE);
			assertFalse(g.alive[i]);
		}
		assertEquals(0, g.state);
		walkTo(GameCanvas.PW / 2, GameCanvas.THRONE);
		press(Canvas.FIRE);
		assertEquals(1, g.state);
		assertTrue(g.won);
	}

	@Test
	public void roundIsLostWhenTheTimeRunsOut() throws Exception {
		newRound();
		// While paused, paint skips step, so only the calls below run the clock: 899 steps leave
		// time at 1, and the 900th ends the round.
		g.pause();
		settle();
		for (int i = 1; i < GameCanvas.TIME; i++)
			g.step();
		assertEquals(0, g.state);
		g.step();
		assertEquals(1, g.state);
		assertFalse(g.won);
		g.resume();
	}

	@Test
	public void movesStayInsideThePalace() throws Exception {
		newRound();
		// The target is out of reach, so the moves stop at the clamp: x at 336, y at 272.
		walkTo(GameCanvas.PW, GameCanvas.PH);
		assertEquals(GameCanvas.PW - 16, g.x);
		assertEquals(GameCanvas.PH - 16, g.y);
		assertTrue(g.x - Viewport.offsetX < GameCanvas.W);
	}

	@Test
	public void homeLeavesTheRoundWithAFreshOne() throws Exception {
		newRound();
		// LEFT moves x to 168, so the check below shows home put the assassin back at 176.
		press(Canvas.LEFT);
		choose(m.homeCommand, g);
		assertEquals(2, g.state);
		assertEquals(GameCanvas.PW / 2, g.x);
	}

	@Test
	public void pauseHoldsTheRoundAndContinueGoesOn() throws Exception {
		newRound();
		choose(m.pauseCommand, g);
		int time = g.time, x = g.x;
		press(Canvas.LEFT);
		// Gives the paint thread time to run; while paused neither the clock nor the ignored key
		// changes anything.
		Thread.sleep(600);
		assertEquals(time, g.time);
		assertEquals(x, g.x);
		assertTrue(menu().contains(m.continueCommand) && !menu().contains(m.pauseCommand));
		choose(m.continueCommand, g);
		Thread.sleep(600);
		assertTrue(g.time < time);
		assertTrue(menu().contains(m.pauseCommand) && !menu().contains(m.continueCommand));
	}

	@Test
	public void soundCommandsSwitchAndSwap() throws Exception {
		choose(m.soundOffCommand, g);
		assertFalse(g.sound);
		assertTrue(menu().contains(m.soundOnCommand) && !menu().contains(m.soundOffCommand));
		choose(m.soundOnCommand, g);
		assertTrue(g.sound);
		assertTrue(menu().contains(m.soundOffCommand) && !menu().contains(m.soundOnCommand));
	}

	@Test
	public void infoFormGoesBackToTheGame() throws Exception {
		choose(m.infoCommand, g);
		assertSame(m.infoForm, current());
		choose(m.backCommand, m.infoForm);
		assertSame(g, current());
	}

	@Test
	public void systemPauseAndResumeKeepTheGame() throws Exception {
		m.pauseApp();
		m.startApp();
		assertSame(g, m.game);
		assertSame(g, current());
	}

	@AfterClass
	public static void leavingReleasesThePausedGame() throws Exception {
		g.pause();
		m.destroyApp(true);
		// Waits up to two seconds for the paint thread, which was paused before leaving, to end.
		g.thread.join(2000);
		assertFalse(g.thread.isAlive());
	}
}
