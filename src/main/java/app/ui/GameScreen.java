/*
 * Abstract canvas that a game subclasses. It holds the screen size, score, lives and gameOver
 * flag, a GameLoop that is given this screen and receives entities through addEntity(), and a
 * Sound. commandAction() handles exit, help, about, score, new game and list selection. newGame()
 * and endGame() swap the soft-key command sets, so continue is offered only during a game.
 * Subclasses must call super.newGame() and endGame() to keep gameOver and the commands in step,
 * and must implement update(), handleSprite() and onSpriteDestroyed().
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * This class implements a screen that shows a game.
 */
public abstract class GameScreen extends Canvas implements CommandListener, Entity
{
  public static Image watermarkImage;
  /**
   * Static and initially true; CopterScreen ends the game at wave 2 while it is true.
   */
  public static boolean finished = true;
  protected final GameLoop timer = new GameLoop(500, 100);
  protected final Sound sound;
  protected MenuScreen helpScreen;
  protected MenuScreen infoScreen;
  protected final GameMidlet midlet;
  /**
   * Read once when the object is built, not updated if the canvas size changes.
   */
  protected final int width = this.getWidth();
  protected final int height = this.getHeight();
  /**
   * Set by subclasses around their paint work to skip overlapping paints.
   */
  protected boolean painting = false;
  /**
   * Starts true, so a fresh screen shows the game-over or intro state until newGame().
   */
  protected boolean gameOver = true;
  protected int score = 0;
  protected int lives;
  /**
   * Set by the subclass for each wave.
   */
  protected int activePlanes;
  protected boolean hidden = false;
  protected boolean exiting = false;

  public GameScreen(GameMidlet midlet)
  {
  	System.out.println("GameScreen");
    this.midlet = midlet;
    sound = new Sound(this.midlet);
    timer.setScreen(this);
    // The same command set that endGame() restores.
    this.addCommand(GameMidlet.exitCommand);
    this.addCommand(GameMidlet.newCommand);
    this.addCommand(GameMidlet.helpCommand);
    this.addCommand(GameMidlet.scoreCommand);
    this.addCommand(GameMidlet.aboutCommand);
    this.setCommandListener(this);
  }
  
  public void addEntity(Entity entity)
  {
    timer.addEntity(entity);
  }
  
  public void nextFrame()
  {
  	// The scroll shift is cleared before every repaint.
  	Sprite.setScrollShift(0);
    this.repaint();
  }

  /**
   * Respond to commands, including exit
   *
   * @param c the command
   * @param s the screen
   */
  public void commandAction(Command c, Displayable s)
  {
    if (c == GameMidlet.exitCommand)
    {
      // Set before exit() so that endGame() plays no sound.
      exiting = true;
      midlet.exit();
    }
    else if (c == GameMidlet.helpCommand)
    {
      // Created on first use and reused afterwards.
      if (helpScreen == null)
        helpScreen = new MenuScreen(midlet, midlet.getAppName(), midlet.getHelpLines(), watermarkImage);
      midlet.switchScreen(helpScreen, false);
    }
    else if (c == GameMidlet.scoreCommand)
    {
    	sound.play(0);
    }
    else if (c == GameMidlet.aboutCommand)
    {
      if (infoScreen == null)
        infoScreen = new MenuScreen(midlet, midlet.getAppName(), midlet.getAboutLines(), watermarkImage);
      midlet.switchScreen(infoScreen, false);
    }
    else if(c == GameMidlet.newCommand)
    {
      // Subclasses start a new game here.
      newGame();
    }
    else if (c != GameMidlet.continueCommand && c == List.SELECT_COMMAND) // list selection: the first entry exits
    {
      // The cast relies on the selection coming from a List.
      if (((List) s).getSelectedIndex() == 0)
      {
        midlet.goBack();
        exiting = true;
        midlet.exit();
      }
      else
      {
        midlet.goBack();
      }
    }
  }

  /**
   * Called when the canvas is not visible.
   */
  protected void hideNotify()
  {
    hidden = true;
    timer.setHidden(hidden);
  }

  /**
   * Called when the canvas is visible.
   */
  protected void showNotify()
  {
    hidden = false;
    timer.setHidden(hidden);
  }
  
  /**
   * Maps a key code to its game action.
   * @param keyCode int
   * @return int
   */
  public int gameAction(int keyCode)
  {
    return this.getGameAction(keyCode);
  }

  protected void newGame()
  {
    gameOver = false;
    this.removeCommand(GameMidlet.exitCommand);
    this.removeCommand(GameMidlet.newCommand);
    this.removeCommand(GameMidlet.helpCommand);
    this.removeCommand(GameMidlet.scoreCommand);
    this.removeCommand(GameMidlet.aboutCommand);
    // During a game, continue is added and about is left out.
    this.addCommand(GameMidlet.continueCommand);
    this.addCommand(GameMidlet.newCommand);
    this.addCommand(GameMidlet.exitCommand);
    this.addCommand(GameMidlet.helpCommand);
    this.addCommand(GameMidlet.scoreCommand);
    // A new game started while hidden runs showNotify() so the timer is told the screen is
    // visible.
    if (hidden)
    {
      this.showNotify();
    }
  }

  protected void endGame()
  {
    gameOver = true;
    // Sound is skipped when the game ends because of an exit.
    if (!exiting)
    {
      sound.play(score);
    }
    this.removeCommand(GameMidlet.continueCommand);
    this.removeCommand(GameMidlet.newCommand);
    this.removeCommand(GameMidlet.exitCommand);
    this.removeCommand(GameMidlet.helpCommand);
    this.removeCommand(GameMidlet.scoreCommand);
    this.addCommand(GameMidlet.exitCommand);
    this.addCommand(GameMidlet.newCommand);
    this.addCommand(GameMidlet.helpCommand);
    this.addCommand(GameMidlet.scoreCommand);
    this.addCommand(GameMidlet.aboutCommand);
    // Cleared so the next ordinary end of a game plays its sound.
    exiting = false;
  } 
  
  /**
   * Left-pads with zeros, for example padNumber(42, 5) gives 00042. A number longer than s, such
   * as 123456 with s = 5, is returned unchanged.
   */
  protected static String padNumber(int n, int s)
  {
  	String z = "00000000000";
  	
  	String ns = Integer.toString(n);
  	if (ns.length() > s)
  		return ns;
  	
  	return z.substring(0, s - ns.length()) + ns;
  }
  
  public int gameWidth()
  {
  	return this.width;
  }
  
  public int gameHeight()
  {
  	return this.height;
  }
  
  public void addScore(int value)
  {
  	score += value;
  }
  
  public void reset()
  {
  	// Empties the static sprite lists and then stops the timer.
  	Sprite.clearAll();
  	timer.stop();
  }

  abstract public void onSpriteDestroyed(Sprite sprite);
  abstract public void handleSprite(Sprite sprite);
  abstract public void update();

}
