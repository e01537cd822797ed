/*
 * Places two images side by side in an off-screen buffer the size of the canvas and repaints that
 * buffer on each scroll, so paintBuffer only copies one image. offsetX is the left edge of the
 * first image. reset sets it to viewWidth - totalWidth, which shows the right end, and scrolling
 * moves it up toward 0, which shows the left end.
 */
import app.ui.GameMidlet;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingBackground {
    private final int viewHeight;
    private final int viewWidth;
    private final int firstImageHeight;
    private final int secondImageHeight;
    private final int secondImageWidth;
    private final int totalWidth;
    private final Image firstImage;
    private final Image secondImage;
    private final Graphics bufferGraphics;
    private final Image buffer;
    private int offsetX;
    private int offsetY;
    private int scrollX;
    private int scrollY;

    public ScrollingBackground(Canvas canvas, Image firstImage, Image secondImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.viewWidth = canvas.getWidth();
        this.viewHeight = canvas.getHeight();
        this.totalWidth = firstImage.getWidth() + secondImage.getWidth();
        this.firstImageHeight = firstImage.getHeight();
        this.secondImageWidth = secondImage.getWidth();
        this.secondImageHeight = secondImage.getHeight();
        this.buffer = Image.createImage(this.viewWidth, this.viewHeight);
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferGraphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        this.reset();
    }

    public void reset() {
        // reset ends with scroll(0, 0) so the buffer is painted before the first paintBuffer.
        this.offsetX = this.viewWidth - this.totalWidth;
        this.scrollX = 0;
        this.offsetY = this.viewHeight - this.firstImageHeight;
        this.scrollY = 0;
        this.scroll(0, 0);
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    // Scrolls horizontally only while inside the image bounds; returns whether it did.
    public boolean scroll(int shiftX, int shiftY) {
        boolean xChanged = false;
        // The bounds are checked before the shift, so offsetX can pass them by up to shift - 1: at
        // -2 with a shift of 4 it lands on 2. Vertical shifts have no limit.
        if (this.offsetX < 0 && shiftX > 0) {
            this.offsetX += shiftX;
            this.scrollX += shiftX;
            xChanged = true;
        } else if (this.offsetX > this.viewWidth - this.totalWidth && shiftX < 0) {
            this.offsetX += shiftX;
            this.scrollX += shiftX;
            xChanged = true;
        }

        this.offsetY += shiftY;
        this.scrollY += shiftY;
        this.bufferGraphics.setColor(GameMidlet.white);
        // The white fill clears the view. The second image is drawn 208 px right of offsetX, then
        // the first image is drawn over it where they meet.
        this.bufferGraphics.fillRect(0, 0, this.viewWidth, this.viewHeight);
        this.bufferGraphics.drawImage(this.secondImage, this.offsetX + 208, this.offsetY, Graphics.TOP | Graphics.LEFT);
        this.bufferGraphics.drawImage(this.firstImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
        return xChanged;
    }

    public void paintBuffer(Graphics dest) {
        dest.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
