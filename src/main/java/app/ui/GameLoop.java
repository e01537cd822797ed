/*
 * Runs frames on a thread of its own: after delay ms, each pass updates every entity in turn,
 * calls screen.nextFrame() and then sleeps period ms, so frames come period plus frame time apart.
 * start, stop and addEntity take the same lock as a frame, so none of them lands mid-frame.
 * setScreen must come before the first frame.
 */
package app.ui;

import java.util.Vector;

/**
 * Runs the game: after a delay, every period milliseconds, unless hidden, it updates each entity in
 * the order they were added and then starts the screen's next frame, which repaints it.
 */
public class GameLoop implements Runnable
{
	private final int delay;
	private final int period;
	private final Vector entities = new Vector();
	private GameScreen screen;
	private volatile Thread thread;
	private volatile boolean hidden = false;


	public GameLoop(int delay, int period)
	{
		this.delay = delay;
		this.period = period;
	}


	public void setScreen(GameScreen screen)
	{
		this.screen = screen;
	}


	public synchronized void addEntity(Entity entity)
	{
		entities.addElement(entity);
	}


	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}


	public synchronized void start()
	{
		thread = new Thread(this);
		thread.start();
	}


	/**
	 * Stops the thread and forgets the entities, so a later start() begins clean.
	 */
	public synchronized void stop()
	{
		thread = null;
		entities.removeAllElements();
	}


	public void run()
	{
		Thread current = Thread.currentThread();

		try
		{
			Thread.sleep(delay);

			// A later start or a stop replaces this thread, which then leaves the loop after its
			// current sleep.
			while (thread == current)
			{
				synchronized (this)
				{
					// Checked again under the lock, so no frame can run once stop has returned.
					if (!hidden && thread == current)
					{
						for (int i = 0; i < entities.size(); i++)
						{
							((Entity)entities.elementAt(i)).update();
						}

						screen.nextFrame();
					}
				}

				Thread.sleep(period);
			}
		}
		catch (InterruptedException e) { System.out.println(e); }
	}
}
