/*
 * Holds the running MIDlet and its game screen in statics that all tests share, launching
 * MicroEmulator headless only when the current MIDlet is not a Copter. Keys and commands go
 * through DisplayAccess, and each helper waits on the event thread before returning, so a test
 * sees their effect at once. State is read and written by reflection on private and static fields,
 * and waits poll every 20 ms for up to 30 s.
 */
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.ui.GameMidlet;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, once for the test JVM and again after it
 * exits, and drives it the way the emulator does: keys and commands on its event thread.
 */
class Game
{
	static Copter midlet;
	static CopterScreen screen;

	static CopterScreen start() throws Exception
	{
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Copter))
		{
			// The MIDlet's classes must be the ones the tests load, or the casts to Copter here
			// and the static reads elsewhere would fail.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Copter" });
		}
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Copter);
		midlet = (Copter) MIDletBridge.getCurrentMIDlet();
		// Loading shows another screen first, so this waits until the game screen is current.
		waitFor(() -> display().getCurrent() instanceof CopterScreen);
		screen = (CopterScreen) display().getCurrent();
		return screen;
	}

	/** Starts the MIDlet afresh unless its intro is showing. */
	static CopterScreen intro() throws Exception
	{
		start();
		if (!(Boolean) get(screen, "gameOver"))
		{
			command(GameMidlet.exitCommand);
			start();
		}
		return screen;
	}

	/** New game, and back once its round has begun; a calm round has its plane and shot taken away. */
	static void newRound(boolean calm) throws Exception
	{
		command(GameMidlet.newCommand);
		waitFor(() -> {
			// The check and the calm edits run together on the event thread; the AtomicBoolean
			// carries the answer out of the lambda.
			AtomicBoolean begun = new AtomicBoolean();
			serially(() -> {
				begun.set(!(Boolean) get(screen, "showWaveSplash") && helicopter().isAlive());
				if (begun.get() && calm)
				{
					set(screen, "activePlanes", 0);
					plane().kill();
					Enemy.shot.kill();
				}
			});
			return begun.get();
		});
	}

	static Display display()
	{
		return Display.getDisplay(midlet);
	}

	static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Runs the code on the emulator's event thread, between its key and paint events. */
	static void serially(Runnable code) throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		display().callSerially(() -> {
			try
			{
				code.run();
			}
			finally
			{
				// Counted down in finally, so a task that throws still releases the waiting test.
				done.countDown();
			}
		});
		if (!done.await(5, TimeUnit.SECONDS))
			throw new AssertionError("event thread did not answer");
	}

	static void press(int gameAction) throws Exception
	{
		access().keyPressed(screen.getKeyCode(gameAction));
		// An empty task queued after the key finishes only once the tasks queued before it have
		// run.
		serially(() -> {});
	}

	static void release(int gameAction) throws Exception
	{
		access().keyReleased(screen.getKeyCode(gameAction));
		serially(() -> {});
	}

	static void command(Command command) throws Exception
	{
		serially(() -> access().commandAction(command, display().getCurrent()));
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		// The condition is tested before any sleep, so one that already holds returns at once; it
		// runs on the test thread.
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Carrier helicopter()
	{
		return (Carrier) get(screen, "helicopter");
	}

	static Enemy plane()
	{
		return ((Enemy[]) get(screen, "enemies"))[0];
	}

	static int number(Object object, String name)
	{
		return (Integer) get(object, name);
	}

	static Object get(Object object, String name)
	{
		try
		{
			return field(object, name).get(object);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object object, String name, Object value)
	{
		try
		{
			field(object, name).set(object, value);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	/** A field of the object or of its classes above it; a Class stands for its static fields. */
	private static Field field(Object object, String name)
	{
		// Field.get and Field.set ignore the object for static fields, so passing the Class works
		// for statics.
		Class type = object instanceof Class ? (Class) object : object.getClass();
		for (; type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new AssertionError("no field " + name);
	}
}
