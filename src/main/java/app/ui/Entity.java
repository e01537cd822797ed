/*
 * GameLoop calls update on its own thread, under its lock, once per frame that is not hidden.
 */
package app.ui;

/**
 * Something the game loop updates once a frame.
 */
public interface Entity
{
	public void update();
}
