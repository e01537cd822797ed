package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Projectile drawn as a line of length steps along its direction.
 */
public class Bullet extends Sprite
{
  private int dx = 0;
  private int dy = 0;
  private int age = 0;
  private boolean wrap;
  private int color = GameMidlet.white;
  private int length = 0;
  
  public Bullet(boolean wrap)
  {
	this.wrap = wrap;
	minSpeed = 1;
	maxSpeed = 5;
  }

  /**
   * The bullet starts one step ahead of (x, y), and the age is cleared for the time-out.
   */
  public void launch(int x, int y, int dx, int dy)
  {
  	super.spawn();
    age = 0;
    this.x = x + dx;
    this.y = y + dy;
    this.dx = dx;
    this.dy = dy;
  }
  
  public void update()
  {
  }  
  
  public void setLength(int length)
  {
	this.length = length;
  }

  protected void onSpawn()
  {
  }
  
  public void setColor(int color)
  {
  	this.color = color;
  }
  
  /**
   * Movement happens here, not in update(): each call moves speed steps of (dx, dy). A wrapping
   * bullet is killed on its 17th call.
   */
  public void checkHits(Sprite[] sprites)
  {
  	if (!this.alive)
  		return;
  	
  	// calculate x and y of the bullet
  	x += speed * dx;  	
  	y += speed * dy;
  	
    if (this.wrap) // wrap around edges?
    {
      if (this.age++ > 15) // time-out?
      {
      	kill();
        return;
      }
      
      // wrap around the top and bottom
      if (y > screenHeight + 3)
      {
        y = 0;
      }
      else if (y < -3)
      {
        y = screenHeight;
      }
      // wrap around the sides
      if (x > screenWidth + 3)
      {
        x = 0;
      }
      else if (x < -3)
      {
        x = screenWidth;
      }
    }
    else // kill bullets that go out of the screen
    {
      // kill the bullet if it goes out of bounds
      if (y > screenHeight || y < 0 || x > screenWidth || x < 0)
      {
        kill();
      }
    }

    // Only the first live sprite containing the point is hit.
    for (int i = 0; i < sprites.length; i++)
    {
      if (sprites[i] != null &&
          sprites[i].isAlive() &&
          sprites[i].containsPoint(this.x, this.y))
      {
        kill();
        sprites[i].destroy();
        break;
      }
    }
  }
  
  public void draw(Graphics g)
  {
  	if (!alive)
  		return;
  	
  	g.setColor(color);
    g.drawLine(this.x, this.y, this.x + this.length * dx, this.y + this.length * dy);
  }
  
  public int getKind()
  {
  	return 0;
  }
}
