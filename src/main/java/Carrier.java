/*
 * The player's helicopter. A key press stores a pending move in pendingAction, and update applies
 * it, either moving the copter or, at the side margins, scrolling the shared ScrollingBackground
 * and shifting other sprites through setScrollShift. It fires from a pool of three static
 * projectiles, and the current frame sets each shot's direction. Walkers it touches on the ground
 * are stored through addWalker and dropped off one at a time when it lands at the base, after
 * which it hands itself to gameScreen.handleSprite. A hit kills the carried walkers and runs a
 * crash sequence that calls gameScreen.update every ten draws.
 */
import app.ui.Bullet;
import app.ui.Sprite;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class Carrier extends Sprite {
    /**
     * Shared by all carriers and filled only by createProjectiles. Draw and update read every
     * slot, so createProjectiles has to run first.
     */
    protected static final Bullet[] projectiles = new Bullet[3];
    private final ScrollingBackground background;
    /**
     * Holds at most two carried walkers. walkerCount counts the filled slots from index 0, and
     * drop-off empties them from the top.
     */
    private final Walker[] walkers = new Walker[2];
    private int walkerCount;
    private boolean autoFire = false;
    private boolean autoTurn = true;
    /**
     * Counts crash draws up from 0. At the base it also counts up from -10 between drop-offs, so
     * both uses share it.
     */
    private int animTimer;
    /**
     * The held key code, which update reads as the move command; 0 means no move.
     */
    private int pendingAction;
    /**
     * Canvas.LEFT, Canvas.RIGHT, or 0 for the front view.
     */
    private int facing;
    private int frameIndex;

    public Carrier(ScrollingBackground background) {
        this.background = background;
        this.register();
        addPlayer(this);
        this.image = CopterScreen.copterImages[0];
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.minSpeed = 4;
        this.maxSpeed = 4;
        this.walkerCount = 0;
        this.destroyed = false;
    }

    /**
     * Each bullet is built with false and given length 2, speed 5 and color 0.
     */
    public static void createProjectiles() {
        for(int i = 0; i < projectiles.length; ++i) {
            projectiles[i] = new Bullet(false);
            projectiles[i].setLength(2);
            projectiles[i].setSpeed(5);
            projectiles[i].setColor(0);
        }

    }

    /**
     * The ground line is 20 px above the bottom. onSpawn puts the copter at screenHeight - 19, so
     * it starts landed, and left and right steering stay off until it climbs.
     */
    public boolean isOnGround() {
        return this.y >= screenHeight - 20;
    }

    public void setAutoFire(boolean autoFire) {
        this.autoFire = autoFire;
    }

    public void setAutoTurn(boolean autoTurn) {
        this.autoTurn = autoTurn;
    }

    protected void onSpawn() {
        this.x = screenWidth - 52;
        this.y = screenHeight - 19;
        // Facing LEFT shows frame 0, RIGHT frame 3 and 0, the front, frame 6.
        // These match the shot directions in fire.
        this.facing = Canvas.LEFT;
        this.destroyed = false;
        this.alive = true;
        this.frameIndex = 0;
        this.image = CopterScreen.copterImages[this.frameIndex];
        this.resetSpeed();

        // Clearing the slots and the count drops any walkers still held from the previous life.
        for(int i = 0; i < this.walkers.length; ++i) {
            this.walkers[i] = null;
        }

        this.walkerCount = 0;
    }

    public void destroy() {
        // Only the first walkerCount slots are filled, so only those walkers are killed.
        for(int i = 0; i < this.walkerCount; ++i) {
            this.walkers[i].kill();
        }

        // The crash in draw counts its 10 draws from the hit; the drop-off at the base counts on
        // the same timer.
        this.animTimer = 0;

        super.destroy();
    }

    protected void draw(Graphics g) {
        if (this.alive) {
            // While destroyed, the copter shows crash frame 7 and pendingAction is forced to DOWN
            // on every draw, so update keeps it sinking to the ground even if the key is released.
            // After every 10 draws gameScreen.update is called and the count restarts.
            if (this.destroyed) {
                this.image = CopterScreen.copterImages[7];
                this.pendingAction = Canvas.DOWN;
                ++this.animTimer;
                if (this.animTimer >= 10) {
                    this.animTimer = 0;
                    gameScreen.update();
                }
            }

            g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
            // Projectiles are drawn only while the copter is alive, but update checks their hits
            // either way.
            projectiles[0].draw(g);
            projectiles[1].draw(g);
            projectiles[2].draw(g);
        }
    }

    protected void handleKeyRelease(int key) {
        // Only releasing the key that set the current move stops it; releasing any other key
        // leaves it running. The frame then returns to the level one for the facing, so facing
        // RIGHT on tilted frame 4 goes back to 3.
        if (key == this.pendingAction) {
            this.pendingAction = 0;
            if (this.facing == Canvas.LEFT) {
                this.frameIndex = 0;
            } else if (this.facing == Canvas.RIGHT) {
                this.frameIndex = 3;
            } else {
                this.frameIndex = 6;
            }

            this.image = CopterScreen.copterImages[this.frameIndex];
        }

    }

    // FIRE fires, GAME_C cycles the facing, LEFT and RIGHT steer
    protected void handleKey(int key) {
        if (this.alive && !this.destroyed) {
            if (key == Canvas.FIRE) {
                this.fire();
            } else {
                if (key == Canvas.GAME_C) {
                    // GAME_C cycles the facing LEFT, then front (0), then RIGHT, then back to
                    // LEFT.
                    if (this.facing == Canvas.LEFT) {
                        this.frameIndex = 6;
                        this.facing = 0;
                    } else if (this.facing == Canvas.RIGHT) {
                        this.frameIndex = 0;
                        this.facing = Canvas.LEFT;
                    } else if (this.facing == 0) {
                        this.frameIndex = 3;
                        this.facing = Canvas.RIGHT;
                    }
                }

                if (this.autoTurn) {
                    if (key == Canvas.LEFT) {
                        // With autoturn, steering keys tilt and set the facing only while
                        // airborne.
                        if (!this.isOnGround()) {
                            this.frameIndex = 1;
                            this.facing = Canvas.LEFT;
                        }
                    } else if (key == Canvas.RIGHT) {
                        if (!this.isOnGround()) {
                            this.frameIndex = 4;
                            this.facing = Canvas.RIGHT;
                        }
                    } else {
                        // facing is set first, so any other key always ends on front frame 6.
                        this.facing = 0;
                        if (this.facing == Canvas.LEFT) {
                            this.frameIndex = 0;
                        } else if (this.facing == Canvas.RIGHT) {
                            this.frameIndex = 3;
                        } else if (this.facing == 0) {
                            this.frameIndex = 6;
                        }
                    }
                } else if (key == Canvas.LEFT) {
                    // Without autoTurn the facing stays put and steering only tilts. Pressing
                    // along the facing gives the forward frame 1 or 4, and pressing against it
                    // gives the backward frame 2 or 5. On the ground the frame is unchanged unless
                    // the copter faces front.
                    if (this.facing == Canvas.LEFT && !this.isOnGround()) {
                        this.frameIndex = 1;
                    } else if (this.facing == Canvas.RIGHT && !this.isOnGround()) {
                        this.frameIndex = 5;
                    } else if (this.facing == 0) {
                        this.frameIndex = 6;
                    }
                } else if (key == Canvas.RIGHT) {
                    if (this.facing == Canvas.LEFT && !this.isOnGround()) {
                        this.frameIndex = 2;
                    } else if (this.facing == Canvas.RIGHT && !this.isOnGround()) {
                        this.frameIndex = 4;
                    } else if (this.facing == 0) {
                        this.frameIndex = 6;
                    }
                } else if (this.facing == Canvas.LEFT) {
                    this.frameIndex = 0;
                } else if (this.facing == Canvas.RIGHT) {
                    this.frameIndex = 3;
                } else if (this.facing == 0) {
                    this.frameIndex = 6;
                }

                this.image = CopterScreen.copterImages[this.frameIndex];
                // The key doubles as the move command read by update: UP, LEFT, RIGHT and DOWN move
                // it, and other keys don't move it. Calling update here applies the press at once.
                this.pendingAction = key;
                // The press also runs the projectile hit checks and autofire in update once more.
                // The move stays in pendingAction for later update calls until handleKeyRelease
                // clears it.
                this.update();
            }
        }
    }

    // launches the first free projectile in the direction of the current frame
    private void fire() {
        if (this.isAlive() && !this.isDestroyed()) {
            // Only one shot per call: the first idle projectile is launched and the method
            // returns. With all three in flight nothing happens.
            for(int i = 0; i < projectiles.length; ++i) {
                if (!projectiles[i].isAlive()) {
                    // Level frames 0 and 3 send (-1, 0) and (1, 0). Tilted frames send speed-2
                    // diagonals, with +1 in y for frames 1 and 4 and -1 for frames 2 and 5. Front
                    // frame 6 sends (0, 1).
                    if (this.frameIndex == 0) {
                        projectiles[i].launch(this.x + 7, this.y + 7, -1, 0);
                    } else if (this.frameIndex == 1) {
                        projectiles[i].launch(this.x + 7, this.y + 15, -2, 1);
                    } else if (this.frameIndex == 2) {
                        projectiles[i].launch(this.x + 7, this.y + 10, -2, -1);
                    } else if (this.frameIndex == 3) {
                        projectiles[i].launch(this.x + 15, this.y + 7, 1, 0);
                    } else if (this.frameIndex == 4) {
                        projectiles[i].launch(this.x + 15, this.y + 15, 2, 1);
                    } else if (this.frameIndex == 5) {
                        projectiles[i].launch(this.x + 15, this.y + 10, 2, -1);
                    } else if (this.frameIndex == 6) {
                        projectiles[i].launch(this.x + 6, this.y + 10, 0, 1);
                    }

                    return;
                }
            }

        }
    }

    public void update() {
        // Hits are checked against enemies even after the copter has died, so shots already in
        // flight are still tested.
        for(int i = 0; i < projectiles.length; ++i) {
            projectiles[i].checkHits(enemies);
        }

        if (this.alive) {
            // Autofire pauses on the ground, where the copter can't steer.
            if (this.autoFire && !this.isOnGround()) {
                this.fire();
            }

            switch(this.pendingAction) {
            case Canvas.UP:
                // The test comes before the move, so from y = 2 with speed 4 the copter ends at
                // -2.
                if (this.y > 0) {
                    this.y -= this.speed;
                }
                break;
            case Canvas.LEFT:
                if (!this.isOnGround()) {
                    // At the 35 px left margin the background scrolls instead, and setScrollShift
                    // shifts other sprites by the same amount. Once the background reaches its end,
                    // the copter stops.
                    if (this.x > 35) {
                        this.x -= this.speed;
                    } else if (this.background.scroll(this.speed, 0)) {
                        setScrollShift(this.speed);
                    }
                }
                break;
            case Canvas.RIGHT:
                // RIGHT mirrors LEFT, with the margin at screenWidth - 50 and the scroll shift
                // negated.
                if (!this.isOnGround()) {
                    if (this.x < screenWidth - 50) {
                        this.x += this.speed;
                    } else if (this.background.scroll(-this.speed, 0)) {
                        setScrollShift(-this.speed);
                    }
                }
                break;
            case Canvas.DOWN:
                // DOWN can pass the ground line by up to speed - 1. From screenHeight - 21 with
                // speed 4 the copter ends at screenHeight - 17.
                if (!this.isOnGround()) {
                    this.y += this.speed;
                }
            }

            // landed at the base: drop off carried walkers one at a time
            if (this.isOnGround() && this.background.getOffsetX() - this.x <= -324) {
                // After each drop the timer is set to -10, so the post-increment test fails for
                // ten updates and the next walker drops on the eleventh. Walkers come out in
                // reverse pickup order. Once none are left, every further landed update hands the
                // copter to gameScreen.handleSprite.
                if (this.animTimer++ >= 0) {
                    if (this.walkerCount > 0) {
                        this.animTimer = -10;
                        this.walkers[--this.walkerCount].respawn();
                    } else {
                        gameScreen.handleSprite(this);
                    }
                }
            }
        }

    }

    /**
     * There is no bounds check, so callers must not add a third walker while two are carried.
     */
    public void addWalker(Walker walker) {
        this.walkers[this.walkerCount] = walker;
        ++this.walkerCount;
    }

    public int getKind() {
        return 0;
    }
}
