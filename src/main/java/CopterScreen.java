/*
 * Runs a helicopter rescue game on a double-buffered canvas. The constructor loads every image
 * into the static arrays, builds the scrolling background, the helicopter (Carrier), two Walkers,
 * two Enemy planes and a Bird used as the tank, then starts the inherited timer. Each paint()
 * draws one of three modes into the buffer: the wave splash while showWaveSplash is set, gameplay
 * while gameOver is false, or the intro otherwise. Sprite callbacks (handleSprite,
 * onSpriteDestroyed) change score, lives and rescuedWalkers. update() then either ends the game or
 * re-arms the splash, and the splash's last frame calls startRound() to spawn the sprites.
 */
import app.ui.GameMidlet;
import app.ui.GameScreen;
import app.ui.Sprite;

import com.siemens.mp.game.ExtendedImage;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CopterScreen extends GameScreen
{
	/**
	 * Filled once by loadImages() and read by the drawing code here and in the sprite classes.
	 */
	public static Image[] landImages = new Image[2];
	public static Image[] introImages = new Image[3];
	public static Image[] tankImages = new Image[2];
	public static Image[] manImages = new Image[6];
	public static Image[] copterImages = new Image[8];
	public static Image[] planeImages = new Image[10];
	public static Image lifeImage;

	/**
	 * All drawing goes into this image first, and paint() copies it to the screen in one drawImage
	 * call.
	 */
	private final Image buffer;
	private final Graphics bufferGraphics;
	/**
	 * Flipped on every intro frame to alternate between introImages[0] and introImages[1].
	 */
	private boolean introFlash = true;
	/**
	 * Starts at the bottom edge and rises by 2 on each frame that shows introImages[0].
	 */
	private int introLogoY;
	private ScrollingBackground background;
	private final Carrier helicopter;
	private final Walker[] walkers;
	private final Enemy[] enemies;
	private final Bird tank;
	/**
	 * One-based; setupStage() derives the plane count, fire chances and tank delay from it.
	 */
	private int wave;
	/**
	 * The tank spawns once the current time minus this value exceeds nextAttackDelay, so a value
	 * in the future holds the tank back.
	 */
	private long lastAttackTime;
	private long nextAttackDelay;
	private boolean autoTurn = true;
	private boolean autoFire = true;
	private boolean showWaveSplash = false;
	/**
	 * Counts splash frames; the round starts after 20 of them.
	 */
	private int waveSplashTicks = 0;
	/**
	 * Counts walkers that were no longer alive after handleSprite() scored them; update() only
	 * advances the wave when it is above zero.
	 */
	private int rescuedWalkers = 0;

	public void loadImages()
	{
		// The first exception ends all loading and is only printed, so every image after the
		// failing one stays null.
		try
		{
			Thread.yield();
			introImages[0] = Image.createImage("/intro1.png");
			introImages[1] = Image.createImage("/intro2.png");
			introImages[2] = Image.createImage("/intro3.png");
			midlet.showMenu(1);
			Thread.yield();
			introImages[2] = Image.createImage("/intro3.png");
			// 1820 bytes cover 208 x 70 = 14560 pixels, which is 8 pixels per byte. Changing the
			// image size means changing this byte count too.
			byte[] rawLand = loadBytes("/land1.bin", 1820);

			// A blank 208 x 70 image is wrapped so the packed bytes can be written into it, then
			// unwrapped for drawing.
			ExtendedImage firstLand = new ExtendedImage(Image.createImage(208, 70));
			firstLand.clear((byte) 0);
			firstLand.setPixels(rawLand, 0, 0, 208, 70);
			landImages[0] = firstLand.getImage();
			rawLand = loadBytes("/land2.bin", 1820);
			ExtendedImage secondLand = new ExtendedImage(Image.createImage(208, 70));
			secondLand.clear((byte) 0);
			secondLand.setPixels(rawLand, 0, 0, 208, 70);
			landImages[1] = secondLand.getImage();
			Thread.yield();
			manImages[0] = Image.createImage("/man1.png");
			manImages[1] = Image.createImage("/man2.png");
			manImages[2] = Image.createImage("/manL1.png");
			manImages[3] = Image.createImage("/manL2.png");
			manImages[4] = Image.createImage("/manR1.png");
			manImages[5] = Image.createImage("/manR2.png");
			midlet.showMenu(2);
			copterImages[0] = Image.createImage("/copterL.png");
			copterImages[1] = Image.createImage("/copterLD.png");
			copterImages[2] = Image.createImage("/copterLU.png");
			copterImages[3] = Image.createImage("/copterR.png");
			copterImages[4] = Image.createImage("/copterRD.png");
			copterImages[5] = Image.createImage("/copterRU.png");
			copterImages[6] = Image.createImage("/copterUD.png");
			copterImages[7] = Image.createImage("/copter0.png");
			tankImages[0] = Image.createImage("/tankR.png");
			tankImages[1] = Image.createImage("/tankL.png");
			midlet.showMenu(3);
			planeImages[0] = Image.createImage("/planeR.png");
			planeImages[1] = Image.createImage("/planeRD1.png");
			planeImages[2] = Image.createImage("/planeRD2.png");
			planeImages[3] = Image.createImage("/planeLU1.png");
			planeImages[4] = Image.createImage("/planeLU2.png");
			planeImages[5] = Image.createImage("/planeL.png");
			planeImages[6] = Image.createImage("/planeLD1.png");
			planeImages[7] = Image.createImage("/planeLD2.png");
			planeImages[8] = Image.createImage("/planeRU1.png");
			planeImages[9] = Image.createImage("/planeRU2.png");
			midlet.showMenu(4);
			GameScreen.watermarkImage = Image.createImage("/watermark.png");
			lifeImage = Image.createImage("/player.png");
		}
		catch (Exception error)
		{
			System.out.println(error);
		}

		// These run after the try block, so they happen even when an image failed to load.
		Carrier.createProjectiles();
		Enemy.createShot();
	}

	public CopterScreen(GameMidlet midlet)
	{
		super(midlet);
		// Images load first because the background built below takes landImages.
		loadImages();
		System.out.println("here0");
		introLogoY = this.height;
		buffer = Image.createImage(this.width, this.height);
		bufferGraphics = buffer.getGraphics();
		// Sprite.init comes before any sprite is created so the static screen size is set when the
		// sprites are built.
		Sprite.init(this);
		background = new ScrollingBackground(this, landImages[0], landImages[1]);
		helicopter = new Carrier(background);
		// Must follow the helicopter's construction so walkers get a non-null carrier.
		Walker.setCarrier(helicopter);
		tank = new Bird();
		walkers = new Walker[2];
		walkers[0] = new Walker(background, 0);
		walkers[1] = new Walker(background, 1);
		enemies = new Enemy[2];
		enemies[0] = new Enemy();
		enemies[1] = new Enemy();
		// Started last, after every field that paint() reads has been assigned.
		timer.start();
	}

	/**
	 * This runs for the new-game command: it sets gameOver to false and resets score, lives and
	 * wave. setupStage() must follow the wave reset so the stage settings match wave 1.
	 */
	protected void newGame()
	{
		super.newGame();
		introLogoY = this.height;
		score = 0;
		lives = 3;
		// Gameplay stays off until the splash ends and startRound() spawns the helicopter.
		showWaveSplash = true;
		waveSplashTicks = 0;
		resetRound();
		wave = 1;
		setupStage();
		helicopter.setAutoFire(autoFire);
		helicopter.setAutoTurn(autoTurn);
	}

	/**
	 * Clears enemies and the tank and resets their speeds. The helicopter stays dead until
	 * startRound() spawns it after the splash.
	 */
	private void resetRound()
	{
		enemies[0].resetSpeed();
		enemies[0].kill();
		enemies[1].resetSpeed();
		enemies[1].kill();
		tank.resetSpeed();
		tank.kill();
		helicopter.kill();
		// Walkers are spawned here and again in startRound().
		walkers[0].spawn();
		walkers[1].spawn();
		background.reset();
	}

	/**
	 * Called from paint() once neither walker is alive. With no lives left, endGame() sets gameOver
	 * back to true, so the intro shows again.
	 */
	public void update()
	{
		// Checked first, so a game with no lives left ends without touching the wave.
		if (lives <= 0)
		{
			helicopter.kill();
			endGame();
			showWaveSplash = false;
			return;
		}

		// The wave only advances when both walkers are gone and at least one was rescued; if both
		// were lost with none rescued, the same wave replays.
		if (noWalkersLeft() && rescuedWalkers > 0)
		{
			wave++;
			setupStage();
		}

		// Every round, new wave or repeat, begins with the splash.
		showWaveSplash = true;
		waveSplashTicks = 0;
		resetRound();

		// With GameScreen.finished true, which is its initial value, reaching wave 2 ends the game
		// right after the reset and zeroes lives.
		if (wave == 2 && GameScreen.finished)
		{
			helicopter.kill();
			endGame();
			showWaveSplash = false;
			lives = 0;
		}
	}

	/**
	 * Waves 1 and 2 use one plane, and waves 3 and up use two. Above wave 5, fire chances are also
	 * raised from 10.
	 */
	private void setupStage()
	{
		// The rescue count is per wave, so it restarts with each new stage.
		rescuedWalkers = 0;
		tank.setFireChance(10);
		enemies[0].setFireChance(10);
		enemies[1].setFireChance(10);
		// Wave > 5 is tested before wave >= 3 so that wave 6 and later get the lower fire chances
		// as well as the second plane.
		if (wave > 5)
		{
			activePlanes = 2;
			tank.setFireChance(4);
			enemies[0].setFireChance(5);
			enemies[1].setFireChance(5);
		}
		else if (wave >= 3)
		{
			activePlanes = 2;
		}
		else
		{
			activePlanes = 1;
		}
		// Tank delay in milliseconds: wave 1 gives 4000, wave 3 gives 2000, and wave 5 and later
		// give 0.
		nextAttackDelay = Math.max(0, 5000 - wave * 1000);
	}

	/**
	 * Called from drawSplash() once 20 splash frames have been drawn.
	 */
	private void startRound()
	{
		helicopter.spawn();
		walkers[0].spawn();
		walkers[1].spawn();
		enemies[0].spawn();
		// The second plane only spawns when setupStage() set two active planes, which is from wave
		// 3.
		if (activePlanes == 2)
		{
			enemies[1].spawn();
		}
		// Restarting the clock here makes the tank wait a full nextAttackDelay into the round.
		lastAttackTime = System.currentTimeMillis();
		// Killing the tank here means no tank is alive at the start of a round.
		tank.kill();
	}

	protected void paint(Graphics g)
	{
		// A paint that arrives while another is still drawing is dropped rather than interleaved.
		if (painting)
		{
			return;
		}

		painting = true;
		if (showWaveSplash)
		{
			drawSplash(bufferGraphics);
		}
		else if (!gameOver)
		{
			// A round ends here when the helicopter is not destroyed and both walkers are gone.
			if (!helicopter.isDestroyed() && noWalkersLeft())
			{
				update();
			}

			background.paintBuffer(bufferGraphics);
			helicopter.draw(bufferGraphics);
			walkers[0].draw(bufferGraphics);
			walkers[1].draw(bufferGraphics);
			// The tank appears only from wave 2 on, with at most one at a time.
			if (wave > 1 && !tank.isAlive()
				&& System.currentTimeMillis() - lastAttackTime > nextAttackDelay)
			{
				tank.spawn();
			}

			tank.draw(bufferGraphics);
			// A killed plane is respawned on the very next frame, so each active plane is always
			// present.
			for (int i = 0; i < activePlanes; i++)
			{
				if (!enemies[i].isAlive())
				{
					enemies[i].spawn();
				}

				enemies[i].draw(bufferGraphics);
			}

			drawHud(bufferGraphics);
		}
		else
		{
			drawIntro(bufferGraphics);
		}
        
		// A single copy of the finished buffer to the screen.
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		painting = false;
	}

	private void drawHud(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.setFont(GameMidlet.smallFont);
		// The score is zero-padded to five digits, for example 42 becomes 00042.
		g.drawString(GameScreen.padNumber(score, 5), 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(lifeImage, this.width, 1, Graphics.TOP | Graphics.RIGHT);
		g.drawString("" + lives, this.width - 8, 0, Graphics.TOP | Graphics.RIGHT);
	}

	private void drawSplash(Graphics g)
	{
		// Post-increment: calls with the counter at 0 to 19 draw the splash, and the twenty-first
		// call starts the round.
		if (waveSplashTicks++ < 20)
		{
			background.paintBuffer(g);
			g.setColor(0, 0, 0);
			g.setFont(GameMidlet.boldFont);
			g.drawString(GameMidlet.readyText, this.width / 2, this.height / 2 - 10, Graphics.TOP | Graphics.HCENTER);
			// Pushed 10 seconds ahead on every splash frame so no tank can spawn during the
			// splash; startRound() then resets it to the current time.
			lastAttackTime = System.currentTimeMillis() + 10000;
		}
		else
		{
			waveSplashTicks = 0;
			showWaveSplash = false;
			startRound();
		}

		drawHud(g);
	}

	private void drawIntro(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.width, this.height);
		// The logo moves only on frames that show introImages[0], so it rises 2 pixels every other
		// frame. Example: with height 80 it starts at 80 and stops at 10 after 35 moves, about 70
		// frames.
		introFlash = !introFlash;
		if (introFlash)
		{
			g.drawImage(introImages[0], this.width / 2, introLogoY, Graphics.TOP | Graphics.HCENTER);
			if (introLogoY > this.height / 2 - 30)
			{
				introLogoY -= 2;
			}
		}
		else
		{
			g.drawImage(introImages[1], this.width / 2, introLogoY, Graphics.TOP | Graphics.HCENTER);
		}

		g.drawImage(introImages[2], this.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0, 0, 0);
		g.setFont(GameMidlet.smallFont);
		g.drawString(Copter.autoTurnValue + (autoTurn ? Copter.onLabel : Copter.offLabel), 0, this.height - 20, Graphics.LEFT | Graphics.TOP);
		g.drawString(Copter.autoFireValue + (autoFire ? Copter.onLabel : Copter.offLabel), 0, this.height - 10, Graphics.LEFT | Graphics.TOP);
	}

	protected void keyReleased(int keyCode)
	{
		helicopter.handleKeyRelease(gameAction(keyCode));
	}

	protected void keyPressed(int keyCode)
	{
		int action = gameAction(keyCode);
		// On the intro screen FIRE starts a new game, left or right toggles auto-fire, and up or
		// down toggles auto-turn. GAME_A and GAME_B toggle in any state, and every other key goes
		// to the helicopter.
		if (gameOver && action == Canvas.FIRE)
		{
			commandAction(GameMidlet.newCommand, this);
		}
		else if (action == Canvas.GAME_A || gameOver && (action == Canvas.LEFT || action == Canvas.RIGHT))
		{
			autoFire = !autoFire;
			helicopter.setAutoFire(autoFire);
		}
		else if (action == Canvas.GAME_B || gameOver && (action == Canvas.DOWN || action == Canvas.UP))
		{
			autoTurn = !autoTurn;
			helicopter.setAutoTurn(autoTurn);
		}
		else
		{
			helicopter.handleKey(action);
		}
	}

	/**
	 * The tank is killed and restarts the attack delay. A walker adds its value and counts as
	 * rescued if it is no longer alive. The helicopter is ignored, and any other sprite is killed.
	 */
	public void handleSprite(Sprite sprite)
	{
		if (sprite == tank)
		{
			sprite.kill();
			lastAttackTime = System.currentTimeMillis();
		}
		else if (sprite instanceof Walker)
		{
			addScore(sprite.getValue());
			if (!sprite.isAlive())
			{
				rescuedWalkers++;
			}
		}
		else if (sprite != helicopter)
		{
			sprite.kill();
		}
	}

	private boolean noWalkersLeft()
	{
		return !walkers[0].isAlive() && !walkers[1].isAlive();
	}

	/**
	 * Losing the helicopter costs a life and adds no score. Any other sprite adds its value and is
	 * killed, and the tank also restarts the attack delay.
	 */
	public synchronized void onSpriteDestroyed(Sprite sprite)
	{
		if (sprite == helicopter)
		{
			lives--;
		}
		else
		{
			addScore(sprite.getValue());
			if (sprite == tank)
			{
				sprite.kill();
				lastAttackTime = System.currentTimeMillis();
			}
			else
			{
				sprite.kill();
			}
		}
	}

	/**
	 * Fills a buffer of the given size with one read call; bytes that are not read stay zero. If
	 * the resource cannot be opened or read, a message is printed and the buffer is returned as it
	 * is.
	 */
	public byte[] loadBytes(String path, int size)
	{
		byte[] data = new byte[size];
		try
		{
			InputStream in = getClass().getResourceAsStream(path);
			in.read(data);
			in.close();
		}
		catch (Exception error)
		{
			System.out.println("Exception: please copy the sprite-files from \\res to your class-files directory (CLASSPATH)!\n" + error);
		}

		return data;
	}
}
