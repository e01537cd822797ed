/*
 * Builds a fresh landscape on the live screen and walks it from one end to the other in 4-pixel
 * steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The landscape scrolls between its two ends and no further.
 */
public class ScrollingBackgroundTest
{
	@Test
	public void scrollsOnlyBetweenItsEnds() throws Exception
	{
		CopterScreen screen = Game.start();
		ScrollingBackground land = new ScrollingBackground(screen, CopterScreen.landImages[0], CopterScreen.landImages[1]);
		int start = screen.getWidth() - 416;
		assertEquals(start, land.getOffsetX());
		assertFalse(land.scroll(-4, 0));
		// Reaching exactly 0 needs 416 minus the width to be a multiple of 4: a 176-pixel screen
		// starts at -240 and takes 60 steps.
		for (int offset = start; offset < 0; offset += 4)
			assertTrue(land.scroll(4, 0));
		assertEquals(0, land.getOffsetX());
		assertFalse(land.scroll(4, 0));
		assertTrue(land.scroll(-4, 0));
		land.reset();
		assertEquals(start, land.getOffsetX());
	}
}
