/*
 * Plays a score's tone, printing any MediaException instead of throwing it.
 */
package app.ui;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Plays one short tone whose note rises with the score.
 */
public class Sound
{
	private static final int baseNote = 60;  // middle C
	private static final int duration = 200; // milliseconds
	private static final int volume = 100;


	public Sound(GameMidlet midlet)
	{
	}


	public void play(int score)
	{
		try
		{
			// The note rises one semitone per 100 points and wraps every 36: a score of 250 gives
			// 62, and 3700 gives 61.
			Manager.playTone(baseNote + score / 100 % 36, duration, volume);
		}
		catch (MediaException e) { System.out.println(e); }
	}
}
