/*
 * Plays the game end to end through Game's helpers: keys and commands go to the live MIDlet, and
 * private fields are read or written by reflection to check state or to calm a round. The methods
 * run in name order and share one running MIDlet, which Game.start and Game.intro relaunch only
 * when needed; job11 exits it twice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import app.ui.GameMidlet;
import app.ui.GameScreen;
import app.ui.Sprite;

/**
 * One test a job of ../shared/JOBS.md, in its order, each played through the running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CopterTest
{
	@Test
	public void job01StartLoadsLabelsThenShowsTheIntro() throws Exception
	{
		CopterScreen screen = Game.start();
		Gauge progress = (Gauge) ((Form) Game.get(GameMidlet.class, "menu")).get(0);
		// A gauge at its maximum of 4 shows that loading ran to the end, and gameOver true means
		// the intro is up.
		assertEquals(4, progress.getValue());
		assertEquals(4, progress.getMaxValue());
		assertEquals("Loading", progress.getLabel());
		assertTrue((Boolean) Game.get(screen, "gameOver"));
		assertEquals("Autoturn:", Copter.autoTurnValue);
		assertEquals("Autofire:", Copter.autoFireValue);
		assertEquals("on", Copter.onLabel);
		assertEquals("off", Copter.offLabel);
		assertEquals("[About, Exit, Help, New game, Score]", commands());
	}

	@Test
	public void job02IntroKeysToggleAutofireAndAutoturn() throws Exception
	{
		CopterScreen screen = Game.intro();
		boolean fire = (Boolean) Game.get(screen, "autoFire");
		boolean turn = (Boolean) Game.get(screen, "autoTurn");
		// The keys come in groups whose net effect is asserted: LEFT, RIGHT and GAME_A flip
		// autofire, UP flips autoturn, DOWN then GAME_B leave it flipped, and a last GAME_A and
		// GAME_B restore both settings.
		Game.press(Canvas.LEFT);
		Game.press(Canvas.RIGHT);
		Game.press(Canvas.GAME_A);
		assertEquals(!fire, Game.get(screen, "autoFire"));
		Game.press(Canvas.UP);
		assertEquals(!turn, Game.get(screen, "autoTurn"));
		Game.press(Canvas.DOWN);
		Game.press(Canvas.GAME_B);
		assertEquals(!turn, Game.get(screen, "autoTurn"));
		Game.press(Canvas.GAME_A);
		Game.press(Canvas.GAME_B);
		assertEquals(fire, Game.get(screen, "autoFire"));
		assertEquals(turn, Game.get(screen, "autoTurn"));
	}

	@Test
	public void job03FireOnTheIntroStartsANewGame() throws Exception
	{
		CopterScreen screen = Game.intro();
		Game.press(Canvas.FIRE);
		assertFalse((Boolean) Game.get(screen, "gameOver"));
		assertEquals(0, Game.number(screen, "score"));
		assertEquals(3, Game.number(screen, "lives"));
		assertEquals(1, Game.number(screen, "wave"));
		assertTrue((Boolean) Game.get(screen, "showWaveSplash"));
		// The helicopter must not be alive until at least 1500 ms after FIRE, while the wave
		// splash shows.
		long splash = System.currentTimeMillis();
		Game.waitFor(() -> Game.helicopter().isAlive());
		assertTrue(System.currentTimeMillis() - splash >= 1500);
		// It starts 52 pixels left of the right edge, on the ground, with both walkers and only
		// the first plane alive in wave 1.
		assertEquals(screen.getWidth() - 52, Game.helicopter().getX());
		assertTrue(Game.helicopter().isOnGround());
		Walker[] walkers = (Walker[]) Game.get(screen, "walkers");
		assertTrue(walkers[0].isAlive() && walkers[1].isAlive());
		Enemy[] planes = (Enemy[]) Game.get(screen, "enemies");
		assertTrue(planes[0].isAlive());
		assertFalse(planes[1].isAlive());
	}

	@Test
	public void job04FlyLiftsMovesScrollsAndTurns() throws Exception
	{
		CopterScreen screen = Game.start();
		Game.newRound(true);
		Carrier copter = Game.helicopter();
		int ground = copter.getY();
		Game.press(Canvas.UP);
		// Holding UP lifts the copter; the test waits until it is more than 12 pixels above where
		// it stood.
		Game.waitFor(() -> copter.getY() < ground - 12);
		Game.release(Canvas.UP);
		assertFalse(copter.isOnGround());
		// At the left margin the landscape scrolls, and a walker standing on it shifts with it.
		ScrollingBackground land = (ScrollingBackground) Game.get(screen, "background");
		Walker walker = ((Walker[]) Game.get(screen, "walkers"))[1];
		Game.press(Canvas.LEFT);
		assertEquals(1, Game.number(copter, "frameIndex"));
		Game.waitFor(() -> land.getOffsetX() > -85 + 20);
		assertTrue(copter.getX() <= 35);
		Game.release(Canvas.LEFT);
		assertEquals(0, Game.number(copter, "frameIndex"));
		assertTrue(walker.getX() > 85);
		// Two samples 300 ms apart check that the walker stops moving once scrolling stops, and
		// that the shared scrollShift is back at 0.
		Thread.sleep(300);
		int x = walker.getX();
		Thread.sleep(300);
		assertEquals(x, walker.getX());
		assertEquals(0, Game.number(Sprite.class, "scrollShift"));
		int y = copter.getY();
		Game.press(Canvas.DOWN);
		Game.release(Canvas.DOWN);
		assertTrue(copter.getY() > y);
		// GAME_B during play hands turning to GAME_C: right, left, front.
		Game.press(Canvas.GAME_B);
		int[] frames = new int[3];
		for (int i = 0; i < 3; i++)
		{
			Game.press(Canvas.GAME_C);
			Game.release(Canvas.GAME_C);
			frames[i] = Game.number(copter, "frameIndex");
		}
		assertEquals("[3, 0, 6]", java.util.Arrays.toString(frames));
	}

	@Test
	public void job05ShotsFlyAlongTheFacingAndScoreOnAPlane() throws Exception
	{
		CopterScreen screen = Game.start();
		Game.newRound(true);
		// Autofire is switched off first, so only the four FIRE taps shoot; they give three live
		// shots among the slots checked.
		if ((Boolean) Game.get(screen, "autoFire"))
			Game.press(Canvas.GAME_A);
		for (int i = 0; i < 4; i++)
			Game.press(Canvas.FIRE);
		int flying = 0;
		for (int i = 0; i < 3; i++)
			flying += Carrier.projectiles[i].isAlive() ? 1 : 0;
		assertEquals(3, flying);
		int x = Carrier.projectiles[0].getX();
		// The first shot's x falls, so it flies left, at the copter's y plus 7.
		Game.waitFor(() -> Carrier.projectiles[0].getX() < x - 10);
		assertEquals(Game.helicopter().getY() + 7, Carrier.projectiles[0].getY());
		// Autofire shoots by itself once airborne.
		Game.waitFor(() -> !Carrier.projectiles[0].isAlive() && !Carrier.projectiles[1].isAlive()
			&& !Carrier.projectiles[2].isAlive());
		// GAME_A turns autofire on; after a lift a shot appears without FIRE, and the second
		// GAME_A turns it off again.
		Game.press(Canvas.GAME_A);
		Game.press(Canvas.UP);
		Game.release(Canvas.UP);
		Game.waitFor(() -> Carrier.projectiles[0].isAlive());
		Game.press(Canvas.GAME_A);
		// A shot that meets the plane scores 50, and the plane comes back.
		Game.set(screen, "activePlanes", 1);
		Enemy plane = Game.plane();
		Game.waitFor(() -> plane.isAlive() && !Carrier.projectiles[0].isAlive());
		// Launched on the event thread at an offset of 11, 5 from the plane, moving right.
		Game.serially(() -> Carrier.projectiles[0].launch(plane.getX() + 11, plane.getY() + 5, 1, 0));
		Game.waitFor(() -> Game.number(screen, "score") == 50);
		Game.waitFor(() -> plane.isAlive());
	}

	@Test
	public void job06RescueBothWalkersEndsTheDemo() throws Exception
	{
		CopterScreen screen = Game.start();
		Game.newRound(true);
		Carrier copter = Game.helicopter();
		ScrollingBackground land = (ScrollingBackground) Game.get(screen, "background");
		Game.press(Canvas.UP);
		Game.release(Canvas.UP);
		Game.press(Canvas.LEFT);
		// Scroll left until the offset reaches -45, then land; both walkers must board there and
		// the score must reach 100.
		Game.waitFor(() -> land.getOffsetX() >= -45);
		Game.release(Canvas.LEFT);
		Game.press(Canvas.DOWN);
		Game.waitFor(() -> copter.isOnGround());
		Game.release(Canvas.DOWN);
		Game.waitFor(() -> Game.number(copter, "walkerCount") == 2);
		assertEquals(100, Game.number(screen, "score"));
		Game.press(Canvas.UP);
		Game.release(Canvas.UP);
		Game.press(Canvas.RIGHT);
		// Fly right until offset minus x is at most -324, then land; the round must then end with
		// 200 points and wave 2.
		Game.waitFor(() -> land.getOffsetX() - copter.getX() <= -324);
		Game.release(Canvas.RIGHT);
		Game.press(Canvas.DOWN);
		Game.release(Canvas.DOWN);
		Game.waitFor(() -> (Boolean) Game.get(screen, "gameOver"));
		assertEquals(200, Game.number(screen, "score"));
		assertEquals(2, Game.number(screen, "wave"));
	}

	@Test
	public void job07HitsCostLivesUntilTheGameIsOver() throws Exception
	{
		CopterScreen screen = Game.start();
		// Not calm: the plane keeps its shot, and tones are counted only after a shot and a dive,
		// so later tones come from this round.
		Game.newRound(false);
		Game.waitFor(() -> Enemy.shot.isAlive());
		Game.waitFor(() -> (Boolean) Game.get(Game.plane(), "diving"));
		int tones = ToneRecorder.requests.get();
		Carrier copter = Game.helicopter();
		Game.press(Canvas.UP);
		Game.release(Canvas.UP);
		while (Game.number(screen, "lives") > 0)
		{
			int lives = Game.number(screen, "lives");
			// The round runs until a shot of the planes hits the copter; shots are aimed when none flies.
			Game.waitFor(() -> {
				if (!Enemy.shot.isAlive())
					Game.serially(() -> Enemy.shot.launch(copter.getX() + 10, copter.getY() + 9, 1, 0));
				return Game.number(screen, "lives") < lives;
			});
			Game.waitFor(() -> copter.isOnGround());
			// After each hit the copter must reach the ground, destroyed unless no lives are left.
			assertTrue(copter.isDestroyed() || Game.number(screen, "lives") == 0);
			if (Game.number(screen, "lives") > 0)
			{
				// The splash must come and go, and the copter be restored, before the next life is
				// played.
				Game.waitFor(() -> (Boolean) Game.get(screen, "showWaveSplash"));
				Game.waitFor(() -> !(Boolean) Game.get(screen, "showWaveSplash") && !copter.isDestroyed());
			}
		}
		Game.waitFor(() -> (Boolean) Game.get(screen, "gameOver"));
		Game.waitFor(() -> ToneRecorder.requests.get() > tones);
	}

	@Test
	public void job08HelpShowsTheKeysWhileTheGameStandsStill() throws Exception
	{
		CopterScreen screen = Game.start();
		Game.newRound(false);
		Enemy plane = Game.plane();
		Game.command(GameMidlet.helpCommand);
		Game.waitFor(() -> Game.display().getCurrent() instanceof Form);
		Form help = (Form) Game.display().getCurrent();
		assertEquals("'Copter", help.getTitle());
		assertTrue(text(help).contains("7 turns the copter"));
		assertFalse(text(help).contains("{"));
		// The plane must not move for 500 ms while help is shown, and must move again once the
		// game screen is back.
		int x = plane.getX();
		Thread.sleep(500);
		assertEquals(x, plane.getX());
		Game.command(GameMidlet.prevCommand);
		Game.waitFor(() -> Game.display().getCurrent() == screen);
		Game.waitFor(() -> plane.getX() != x);
	}

	@Test
	public void job09AboutShowsTheAboutText() throws Exception
	{
		CopterScreen screen = Game.intro();
		Game.command(GameMidlet.aboutCommand);
		Game.waitFor(() -> Game.display().getCurrent() instanceof Form);
		Form about = (Form) Game.display().getCurrent();
		assertTrue(text(about).startsWith("'Copter\nA helicopter rescue game"));
		Game.command(GameMidlet.prevCommand);
		Game.waitFor(() -> Game.display().getCurrent() == screen);
	}

	@Test
	public void job10ScorePlaysTheScoreSound() throws Exception
	{
		Game.start();
		int tones = ToneRecorder.requests.get();
		Game.command(GameMidlet.scoreCommand);
		// No wait is needed: command returns only after the event thread has handled it, so the
		// tone request is already counted.
		assertTrue(ToneRecorder.requests.get() > tones);
	}

	@Test
	public void job11ExitEndsTheMidletAndAListSendsBackOrExits() throws Exception
	{
		CopterScreen screen = Game.start();
		// Picking No, entry 1, must bring back the game screen.
		selectOnList(1);
		Game.waitFor(() -> Game.display().getCurrent() == screen);
		Game.newRound(false);
		Enemy plane = Game.plane();
		Game.command(GameMidlet.exitCommand);
		// Exit must end the MIDlet, clear the first entry of Sprite's static players and stop the
		// plane.
		assertNotEquals(Game.midlet, MIDletBridge.getCurrentMIDlet());
		assertEquals(null, ((Object[]) Game.get(Sprite.class, "players"))[0]);
		int x = plane.getX();
		Thread.sleep(300);
		assertEquals(x, plane.getX());
		// Relaunches, as the current MIDlet is no longer a Copter; picking Yes, entry 0, must then
		// end it.
		Game.start();
		Copter midlet = Game.midlet;
		selectOnList(0);
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	/** Shows a List that the game screen listens to and picks an entry with FIRE. */
	private static void selectOnList(int entry) throws Exception
	{
		// The game screen becomes this List's listener; in MIDP, selecting an entry of an implicit
		// List reports List.SELECT_COMMAND to that listener.
		List list = new List("Exit?", List.IMPLICIT, new String[] { "Yes", "No" }, null);
		list.setCommandListener(Game.screen);
		Game.serially(() -> Game.midlet.switchScreen(list, true));
		Game.waitFor(() -> Game.display().getCurrent() == list);
		list.setSelectedIndex(entry, true);
		Game.access().keyPressed(Game.screen.getKeyCode(Canvas.FIRE));
	}

	/** The text of a help or about screen, its lines one after another, and the watermark after them. */
	private static String text(Form form)
	{
		StringBuffer text = new StringBuffer();
		// Every item but the last is a line's StringItem that already ends in a newline; the last
		// must be the watermark ImageItem, which every call checks.
		for (int i = 0; i < form.size() - 1; i++)
			text.append(((StringItem) form.get(i)).getText());
		assertSame(GameScreen.watermarkImage, ((ImageItem) form.get(form.size() - 1)).getImage());
		return text.toString();
	}

	private static String commands()
	{
		Vector commands = Game.access().getCurrentUI().getCommandsUI();
		String[] labels = new String[commands.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((CommandUI) commands.elementAt(i)).getCommand().getLabel();
		// Sorted so that the order in which the commands were added does not matter.
		java.util.Arrays.sort(labels);
		return java.util.Arrays.toString(labels);
	}
}
