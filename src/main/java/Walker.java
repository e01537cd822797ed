/*
 * A man in one of two lanes near the start of the level, hidden until the background scrolls far
 * enough to show him. Once he is visible and the carrier has landed, he walks toward it. If
 * players[0] touches him while the carrier is on the ground, he is stored in the carrier and
 * handed to gameScreen.handleSprite. At the base the carrier calls respawn, and he walks right
 * from the copter until he leaves the screen, then is killed and handed off again.
 */
import app.ui.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Walker extends Sprite {
    private final ScrollingBackground background;
    /**
     * Shared by every walker; setCarrier has to run before any update or respawn, since both read
     * it.
     */
    private static Carrier carrier;
    private int direction;
    private boolean toggleFrame;
    private boolean hit;
    private boolean returning;
    private boolean waiting;
    /**
     * Screen shift applied once the walker appears; he is drawn at x + offsetX.
     */
    private int offsetX;
    private int lane;
    private Image altImage;

    public Walker(ScrollingBackground background, int lane) {
        this.background = background;
        this.lane = lane;
        this.register();
        this.image = CopterScreen.manImages[0];
        this.altImage = CopterScreen.manImages[1];
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.minSpeed = 1;
        this.maxSpeed = 1;
        this.value = 50;
    }

    public static void setCarrier(Carrier copter) {
        carrier = copter;
    }

    protected void onSpawn() {
        // Lane 0 starts at x 45, and any other lane at 85.
        this.x = this.lane == 0 ? 45 : 85;
        this.y = screenHeight - 19;
        this.destroyed = false;
        this.alive = true;
        this.direction = 0;
        this.updateFrames();
        this.resetSpeed();
        this.hit = false;
        this.returning = false;
        this.waiting = false;
        this.offsetX = 0;
    }

    public void respawn() {
        this.hit = false;
        this.returning = true;
        this.direction = 1;
        this.updateFrames();
        this.x = carrier.getX();
        this.offsetX = 0;
    }

    protected void draw(Graphics g) {
        if (!this.hit && this.alive) {
            // Hidden while the background's offsetX is below -x: for lane 0, -50 hides him and -45
            // shows him. Returning walkers are always drawn.
            if (!(this.background.getOffsetX() < -this.x) || this.returning) {
                if (this.toggleFrame) {
                    g.drawImage(this.image, this.x + this.offsetX, this.y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.altImage, this.x + this.offsetX, this.y, Graphics.TOP | Graphics.LEFT);
                }

                // Swapping the two frames on each draw animates the walk. A standing walker
                // alternates manImages 0 and 1.
                this.toggleFrame = !this.toggleFrame;
            }
        }
    }

    public void update() {
        // stays waiting until the background has scrolled far enough to show it
        if (this.hit || !this.alive || !this.returning && this.background.getOffsetX() < -this.x) {
            this.waiting = true;
        } else {
            // On the first update after the reveal, x 45 gets offsetX -45, so he is drawn at
            // screen x 0. A walker visible from spawn never waits and keeps offsetX 0.
            if (this.waiting && !this.returning) {
                this.offsetX = -this.x;
                this.waiting = false;
            }

            if (this.x + this.offsetX <= screenWidth && this.x + this.offsetX >= 0) {
                if (carrier.isOnGround() && !this.returning) {
                    if (carrier.getX() < this.x + this.offsetX) {
                        this.direction = -1;
                        this.updateFrames();
                    } else if (carrier.getX() > this.x + this.offsetX) {
                        this.direction = 1;
                        this.updateFrames();
                    }
                }
            } else if (this.returning) {
                this.kill();
                gameScreen.handleSprite(this);
            } else {
                // Leaving the screen while not returning reverses his direction; a standing walker
                // (direction 0) stays put.
                this.direction = -this.direction;
                this.updateFrames();
            }

            // Adding scrollShift keeps him fixed to the background while the copter scrolls it.
            this.x += this.speed * this.direction + scrollShift;
            if (!this.returning && carrier.isOnGround() && players[0].isAlive() && !players[0].isDestroyed() && players[0].overlaps(this.x + this.offsetX, this.y, this.width, this.height)) {
                this.hit = true;
                carrier.addWalker(this);
                gameScreen.handleSprite(this);
            }

        }
    }

    private void updateFrames() {
        switch(this.direction) {
        case -1:
            this.image = CopterScreen.manImages[2];
            this.altImage = CopterScreen.manImages[3];
            break;
        case 0:
            this.image = CopterScreen.manImages[0];
            this.altImage = CopterScreen.manImages[1];
            break;
        case 1:
            this.image = CopterScreen.manImages[4];
            this.altImage = CopterScreen.manImages[5];
        }

    }

    public int getKind() {
        return 0;
    }
}
