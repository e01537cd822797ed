import app.ui.GameMidlet;
import app.ui.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * The tank: it drives along the ground and shoots up at the copter.
 */
class Bird extends Enemy {
    public Bird() {
        this.register();
        Sprite.addEnemy(this);
        this.image = CopterScreen.tankImages[0];
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.minSpeed = 2;
        this.maxSpeed = 2;
        this.value = 75;
        this.fireChance = 10;
    }

    protected void onSpawn() {
        this.image = CopterScreen.tankImages[0];
        // enter from a random side, facing the direction of travel
        if (random.nextInt() < 0) {
            this.x = -this.width;
            this.speed = Math.abs(this.speed);
            this.frameIndex = 0;
        } else {
            this.x = screenWidth;
            this.speed = -Math.abs(this.speed);
            this.frameIndex = 1;
        }

        this.y = screenHeight - 20;
        this.destroyed = false;
        this.alive = true;
        this.diving = false;
    }

    protected void draw(Graphics g) {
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

    }

    public void update() {
        if (this.alive) {
            // The bounds test uses the position from before this update's move, with a 25 px
            // margin on the left.
            if (this.x > screenWidth || this.x < -25) {
                gameScreen.handleSprite(this);
            }

            this.image = CopterScreen.tankImages[this.frameIndex];
            // Adding scrollShift moves the tank along with a scrolling background, whichever way
            // it faces.
            this.x += this.speed + scrollShift;
            // Touching players[0] destroys both sprites.
            if (players[0].isAlive() && !players[0].isDestroyed() && players[0].overlaps(this.x, this.y, this.width, this.height)) {
                players[0].destroy();
                this.destroy();
            }

            // The shot is shared by all enemies, so at most one is in flight. With fireChance 10,
            // a free shot fires on about one update in ten.
            if (!shot.isAlive() && random.nextInt() % this.fireChance == 0) {
                if (this.speed < 0) {
                    // Aims upward and ahead of the tank's direction of travel.
                    shot.launch(this.x + 9, this.y + 5, -2, -1);
                } else {
                    shot.launch(this.x + 7, this.y + 5, 2, -1);
                }
            }

        }
    }
}
