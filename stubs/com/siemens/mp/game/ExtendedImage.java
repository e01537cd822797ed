/*
 * Stand-in for the phone's Siemens game API (com.siemens.mp.game), which no registry serves.
 * Only the members CopterScreen calls; it draws 1-bit pixel data into a mutable Image.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExtendedImage
{
	private final Image image;

	public ExtendedImage(Image image)
	{
		this.image = image;
	}

	/**
	 * Fills the image with white for 0 and black for any other colour.
	 */
	public void clear(byte color)
	{
		Graphics g = image.getGraphics();
		g.setColor(color == 0 ? 0xFFFFFF : 0);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
	}

	/**
	 * Draws packed pixels at x, y: 8 a byte, most significant bit first, row after row. A set bit
	 * is black, a clear bit white.
	 */
	public void setPixels(byte[] pixels, int x, int y, int width, int height)
	{
		Graphics g = image.getGraphics();

		for (int row = 0; row < height; row++)
		{
			for (int column = 0; column < width; column++)
			{
				int bit = row * width + column;
				g.setColor((pixels[bit >> 3] >> (7 - (bit & 7)) & 1) != 0 ? 0 : 0xFFFFFF);
				g.fillRect(x + column, y + row, 1, 1);
			}
		}
	}

	public Image getImage()
	{
		return image;
	}
}
