/*
 * Plane enemy and base class for other enemies. It enters from a random side at a random height,
 * fires a single shared shot ahead of itself, and loops around once it passes a random x position.
 * Each update checks that shot against the players, moves the plane along with the scrolling
 * background, and destroys both the plane and players[0] when they overlap. Leaving the screen
 * hands the plane to gameScreen.handleSprite.
 */
import app.ui.Bullet;
import app.ui.GameMidlet;
import app.ui.Sprite;
import javax.microedition.lcdui.Graphics;

class Enemy extends Sprite {
    /**
     * One shot is shared by every enemy. createShot must run before any draw or update.
     */
    protected static Bullet shot;
    private int diveX;
    protected int frameCount;
    protected int baseSpeed;
    protected int frameIndex;
    protected boolean diving;
    /**
     * The plane fires when random.nextInt() % fireChance is 0, which is about one update in
     * fireChance while the shot is idle. A value of zero throws ArithmeticException.
     */
    protected int fireChance;

    public Enemy() {
        this.baseSpeed = this.speed;
        this.fireChance = 100;
        this.register();
        addEnemy(this);
        this.image = CopterScreen.planeImages[0];
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.minSpeed = 5;
        this.maxSpeed = 5;
        this.value = 50;
        this.fireChance = 10;
    }

    public static void createShot() {
        shot = new Bullet(false);
        shot.setLength(3);
        shot.setSpeed(5);
        shot.setColor(0);
    }

    protected synchronized void onSpawn() {
        if (random.nextInt() < 0) {
            this.x = -this.width;
            this.speed = Math.abs(this.speed);
            this.frameIndex = 0;
        } else {
            this.x = screenWidth;
            this.speed = -Math.abs(this.speed);
            this.frameIndex = 5;
        }

        this.image = CopterScreen.planeImages[this.frameIndex];
        // y falls between 0 and screenHeight - 41, which keeps the plane out of the bottom 40 px.
        // diveX falls between 0 and screenWidth - 21.
        this.y = Math.abs(random.nextInt()) % (screenHeight - 40);
        this.diveX = Math.abs(random.nextInt()) % (screenWidth - 20);
        this.destroyed = false;
        this.diving = false;
    }

    public void setFireChance(int chance) {
        this.fireChance = chance;
    }

    protected void draw(Graphics g) {
        // The explosion is an orange disc drawn for three draws. After that destroyed is cleared,
        // and the plane is drawn only if alive.
        if (this.destroyed) {
            g.setColor(GameMidlet.orange);
            g.fillArc(this.x, this.y, this.width, this.height, 0, 360);
            ++this.frameCount;
            if (this.frameCount >= 3) {
                this.destroyed = false;
                this.frameCount = 0;
            }
        } else if (this.alive) {
            g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
        }

        // Every enemy's draw paints the shared shot, so it is drawn once per enemy draw.
        shot.draw(g);
    }

    public void update() {
        // Tested against the players list, which the Carrier joins through addPlayer. This runs on
        // every enemy's update.
        shot.checkHits(players);
        if (this.alive) {
            if (this.diving) {
                // turn-around loop: reverses at frames 3 and 8, ends at frames 0 and 5
                ++this.y;
                // A loop sinks the plane 1 px per update and steps the frame every 6 updates. From
                // frame 0 it goes 1, 2, 3, 4, 5 over 30 updates and 30 px, ending headed the other
                // way. From frame 5 it goes 6, 7, 8, 9, then wraps to 0.
                ++this.frameCount;
                if (this.frameCount >= 6) {
                    this.frameCount = 0;
                    ++this.frameIndex;
                    if (this.frameIndex >= 10) {
                        this.frameIndex = 0;
                    }

                    this.image = CopterScreen.planeImages[this.frameIndex];
                    if (this.frameIndex != 3 && this.frameIndex != 8) {
                        if (this.frameIndex == 5 || this.frameIndex == 0) {
                            this.diving = false;
                        }
                    } else {
                        this.speed = -this.speed;
                    }
                }
            } else {
                // The plane fires only outside loops.
                if (!shot.isAlive() && random.nextInt() % this.fireChance == 0) {
                    if (this.speed < 0) {
                        shot.launch(this.x, this.y + 5, -1, 0);
                    } else {
                        shot.launch(this.x + this.width, this.y + 5, 1, 0);
                    }
                }

                // Between -25 and screenWidth, the plane starts a loop once x reaches diveX while
                // it is above screenHeight - 45. Outside that range it is handed to
                // gameScreen.handleSprite.
                if (this.x <= screenWidth && this.x >= -25) {
                    if (this.x >= this.diveX && this.y < screenHeight - 45) {
                        this.diving = true;
                    }
                } else {
                    gameScreen.handleSprite(this);
                }
            }

            // The plane also moves during loops, with scrollShift keeping it in step with the
            // background.
            this.x += this.speed + scrollShift;
            if (players[0].isAlive() && !players[0].isDestroyed() && players[0].overlaps(this.x, this.y, this.width, this.height)) {
                players[0].destroy();
                this.destroy();
            }

        }
    }

    public int getKind() {
        return 0;
    }
}
