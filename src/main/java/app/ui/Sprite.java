package app.ui;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite is a moving object in a game that reacts to movement, like collision detection.
 */
public abstract class Sprite implements Entity
{
  protected static Sprite[] players = new Sprite[2];
  protected static Sprite[] enemies = new Sprite[20];
  protected static GameScreen gameScreen;
  protected static int screenWidth, screenHeight;
  protected static int gameWidth, gameHeight;
  public static final Random random = new Random();
  
  protected Image image;
  protected int x;
  protected int y;
  protected boolean alive = false;
  protected boolean destroyed = false;
  protected int width;
  protected int height;
  protected int value; // score value
  protected int speed;
  protected int minSpeed = 1;
  protected int maxSpeed = 2;
  protected static int scrollShift = 0;
  
  protected abstract void onSpawn();
  protected abstract void draw(Graphics g);
  public abstract void update();
  public abstract int getKind();
  
  public static void setScrollShift(int scrollShift)
  {
  	Sprite.scrollShift = scrollShift;
  }
  
  /**
   * setSpeed ignores values outside minSpeed..maxSpeed, and speedUp/speedDown stop at those
   * bounds.
   */
  public void resetSpeed()
  {
  	speed = minSpeed;
  }
  
  public void setSpeed(int speed)
  {
  	if (speed >= minSpeed && speed <= maxSpeed)
  	{
  		this.speed = speed;
  	}
  }
  
  public void speedUp()
  {
  	if (speed < maxSpeed)
  	{
  		speed++;
  	}
  }
  
  public void speedDown()
  {
  	if (speed > minSpeed)
  	{
  		speed--;
  	}
  }  
  
  public int getValue()
  {
  	return value;
  }

  /**
   * Registers this sprite with the global GameScreen screen.
   */
  public void register()
  {
    gameScreen.addEntity(this);
  }

  /**
   * Spawning allows destroyed actors to be reused. Spawning causes alive==true.
   */
  public void spawn()
  {
    // The flags are cleared before onSpawn(), so the subclass sees a live, undestroyed sprite.
    this.alive = true;
    this.destroyed = false;
    onSpawn();
  }

  /**
   * Kills this sprite.
   */
  public void kill()
  {
    // Leaves destroyed unchanged, so a killed sprite can still be hit until spawn() or revive().
    this.alive = false;
  }

  /**
   * Returns the status alive.
   * @return boolean
   */
  public boolean isAlive()
  {
    return this.alive;
  }

  /**
   * Returns the status destroyed.
   * @return boolean
   */
  public boolean isDestroyed()
  {
    return this.destroyed;
  }

  /**
   * Tests if the point is touching this sprite.
   * @param x int
   * @param y int
   * @return boolean
   */
  public boolean containsPoint(int x, int y)
  {
    // Edges are inclusive, so the hit box spans width + 1 by height + 1 pixels. A destroyed sprite
    // never contains a point.
    return !this.destroyed && this.x <= x &&
        x <= this.x + this.width && this.y <= y &&
        y <= this.y + this.height;
  }

  public boolean overlaps(int x, int y, int w, int h)
  {
    // Inclusive edges: the boxes overlap when, on each axis, one start lies within the other's
    // range.
    return !this.destroyed &&
        ((y >= this.y && y <= this.y + this.height ||
        this.y >= y && this.y <= y + h) &&
        (x >= this.x && x <= this.x + this.width ||
        this.x >= x && this.x <= x + w));
  }
  
  public int getX()
  {
  	return this.x;
  }
  
  public int getY()
  {
  	return this.y;
  }

  /**
   * Sets the status destroyed to true and asks the global GameScreen if it
   * likes to destroy it.
   */
  public void destroy()
  {
    // Set before the callback, so the screen already sees the sprite as destroyed.
    this.destroyed = true;
    gameScreen.onSpriteDestroyed(this);
  }
  
  public void revive()
  {
    this.destroyed = false;
  }

  /**
   * Adds a sprite to the static list of players.
   * @param sprite Sprite
   */
  public static void addPlayer(Sprite sprite)
  {
    // Takes the first empty slot. When all slots are full, the sprite is not added.
    for (int i = 0; i < players.length; i++)
    {
      if (players[i] == null)
      {
        players[i] = sprite;
        break;
      }
    }
  }

  /**
   * Adds a sprite to the static list of enemies.
   * @param sprite Sprite
   */
  public static void addEnemy(Sprite sprite)
  {
    for (int i = 0; i < enemies.length; i++)
    {
      if (enemies[i] == null)
      {
        enemies[i] = sprite;
        break;
      }
    }
  }

  /**
   * Sets the static gameScreen reference and width/height.
   * @param gameScreen GameScreen
   */
  public static void init(GameScreen gameScreen)
  {
    Sprite.gameScreen = gameScreen;
    Sprite.screenWidth = gameScreen.getWidth();
    Sprite.screenHeight = gameScreen.getHeight();
    Sprite.gameWidth = gameScreen.gameWidth();
    Sprite.gameHeight = gameScreen.gameHeight();
  }

  /**
   * Clears the static players and enemies list.
   */
  public static void clearAll()
  {
    for (int i = 0; i < players.length; i++)
    {
      players[i] = null;
    }
    for (int i = 0; i < enemies.length; i++)
    {
      enemies[i] = null;
    }
  }

}
