/*
 * Shows a non-interactive gauge from 0 to count. show(0) starts a thread that runs midlet.init()
 * and then switchScreen(null, true), so the caller does not wait for init.
 */
package app.ui;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * The loading screen: a gauge that counts up to the given number while the game screen is built.
 */
public class MainMenu extends Form implements Runnable
{
	protected final GameMidlet midlet;
	protected final Gauge gauge;


	public MainMenu(GameMidlet midlet, int count)
	{
		super(midlet.getAppName());
		this.midlet = midlet;
		gauge = new Gauge(GameMidlet.startText, false, count, 0);
		append(gauge);
	}


	/**
	 * Sets the progress. Progress 0 starts building the game screen, which is shown when done.
	 */
	public void show(int progress)
	{
		gauge.setValue(progress);

		// Each show(0) starts another thread, so init runs once per such call.
		if (progress == 0)
		{
			new Thread(this).start();
		}
	}


	public void run()
	{
		midlet.init();
		midlet.switchScreen(null, true);
	}
}
