/*
 * Exercises GameMidlet's private parseLine and loadLines by reflection, and its switchScreen and
 * goBack history, on the MIDlet that Game launched once for the class.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.GameMidlet;

/**
 * The rules GameMidlet's jobs rest on: its label parser, its text loader and its screen history.
 */
public class GameMidletTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Game.start();
	}

	@Test
	public void labelKeysIgnoreCaseAndValuesRunFromTheFirstEquals() throws Exception
	{
		String exit = GameMidlet.exitText;
		String turn = Copter.autoTurnValue;
		try
		{
			// Trace: the key is trimmed and matched without regard to case, and the value is what
			// follows the first '=', trimmed; 'exit: Stop' has no '=', so exitText stays 'Quit =
			// now'.
			call("parseLine", " ExIt = Quit = now ");
			call("parseLine", "AutoTurn=Turn:");
			call("parseLine", "exit: Stop");
			assertEquals("Quit = now", GameMidlet.exitText);
			assertEquals("Turn:", Copter.autoTurnValue);
		}
		finally
		{
			// Restored so that the changed labels do not leak into later tests on the same MIDlet.
			GameMidlet.exitText = exit;
			Copter.autoTurnValue = turn;
		}
	}

	@Test
	public void linesAreTrimmedWithKeyNamesAndEndAtTheEndMark() throws Exception
	{
		assertEquals("[one 1, two 37]", java.util.Arrays.toString((String[]) call("loadLines", "/lines.txt")));
		String[] about = (String[]) call("loadLines", "/about.txt");
		assertEquals("The art in this build is placeholder.", about[about.length - 1]);
	}

	@Test
	public void backSkipsScreensShownWithoutHistory() throws Exception
	{
		Form first = new Form("first");
		Form second = new Form("second");
		Form third = new Form("third");
		show(first, true);
		show(second, false);
		show(third, true);
		// second was shown without history, so back from third goes straight to first, then to the
		// game screen, and back with nothing left stays there.
		back(first);
		back(Game.screen);
		back(Game.screen);
	}

	private static void show(Displayable displayable, boolean history) throws Exception
	{
		Game.serially(() -> Game.midlet.switchScreen(displayable, history));
		Game.waitFor(() -> Game.display().getCurrent() == displayable);
	}

	private static void back(Displayable expected) throws Exception
	{
		Game.serially(() -> Game.midlet.goBack());
		Game.waitFor(() -> Game.display().getCurrent() == expected);
	}

	private static Object call(String name, String argument) throws Exception
	{
		// Looked up on GameMidlet with one String parameter and invoked on the Copter, a subclass.
		Method method = GameMidlet.class.getDeclaredMethod(name, String.class);
		method.setAccessible(true);
		return method.invoke(Game.midlet, argument);
	}
}
