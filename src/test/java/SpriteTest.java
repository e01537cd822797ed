/*
 * Checks Sprite's hit tests, Bullet's flight and one Bird spawn against the live game, using
 * throwaway sprites built by box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.Bullet;
import app.ui.Sprite;

/**
 * Hit boxes, shots and a bird's entry, on sprites of the running game's screen.
 */
public class SpriteTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Game.start();
	}

	@Test
	public void hitBoxesIncludeTheirEdgesUntilDestroyed()
	{
		Sprite box = box(10, 20, 5, 4);
		// Both edges count: a 5 by 4 box at 10, 20 holds x from 10 to 15 and y from 20 to 24.
		assertTrue(box.containsPoint(10, 20) && box.containsPoint(15, 24));
		assertFalse(box.containsPoint(16, 20) || box.containsPoint(10, 25) || box.containsPoint(9, 24));
		assertTrue(box.overlaps(15, 24, 3, 3) && box.overlaps(0, 0, 30, 30) && box.overlaps(12, 10, 1, 10));
		// A strip reaching down from y 10 overlaps only with height 10, which touches row 20.
		assertFalse(box.overlaps(16, 20, 3, 3) || box.overlaps(12, 10, 1, 9));
		box.destroy();
		assertFalse(box.containsPoint(12, 22) || box.overlaps(0, 0, 30, 30));
	}

	@Test
	public void shotsMoveTheirSpeedAndHitOnlyTheFirstLiveSprite()
	{
		Bullet shot = new Bullet(false);
		shot.setSpeed(5);
		shot.launch(100, 50, -1, 0);
		Sprite dead = box(90, 45, 10, 10);
		dead.kill();
		Sprite first = box(92, 48, 4, 4);
		Sprite second = box(90, 45, 10, 10);
		// The null and killed entries are skipped and only first is hit, though second also covers
		// the shot; a launch at 100 with speed 5 must end at 94.
		shot.checkHits(new Sprite[] { null, dead, first, second });
		assertEquals(94, shot.getX());
		assertFalse(shot.isAlive());
		assertTrue(first.isDestroyed());
		assertFalse(second.isDestroyed() || dead.isDestroyed());
		// A dead shot neither moves nor hits.
		shot.checkHits(new Sprite[] { second });
		assertEquals(94, shot.getX());
		shot.launch(2, 50, -1, 0);
		// At x 2, moving left, the shot dies in one step even with no targets.
		shot.checkHits(new Sprite[0]);
		assertFalse(shot.isAlive());
	}

	@Test
	public void aBirdEnteringFromTheRightIsNotHandedOffAtOnce()
	{
		Bird bird = (Bird) Game.get(Game.screen, "tank");
		// Holding the lock of the screen's timer object makes any code synchronized on it wait
		// while the bird is spawned, updated and killed.
		synchronized (Game.get(Game.screen, "timer"))
		{
			do
				bird.spawn();
			while (bird.getX() < 0);
			bird.update();
			assertTrue(bird.isAlive());
			bird.kill();
		}
	}

	/** A live sprite on the box; the names differ from the fields that would hide them. */
	private static Sprite box(int left, int top, int boxWidth, int boxHeight)
	{
		return new Sprite()
		{
			{
				x = left;
				y = top;
				width = boxWidth;
				height = boxHeight;
				alive = true;
			}

			protected void onSpawn()
			{
			}

			protected void draw(Graphics g)
			{
			}

			public void update()
			{
			}

			public int getKind()
			{
				return 0;
			}
		};
	}
}
