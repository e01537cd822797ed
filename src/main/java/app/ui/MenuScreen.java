/*
 * Builds a Form from text lines, each its own item ending in a newline, with an optional image
 * last. It answers only prevCommand, by asking the midlet to go back.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

/**
 * A text screen, such as help or about: the lines, then the image if there is one. Its only command
 * goes back to the screen before it.
 */
public class MenuScreen extends Form implements CommandListener
{
	protected final GameMidlet midlet;


	public MenuScreen(GameMidlet midlet, String title, String[] lines, Image image)
	{
		super(title);
		this.midlet = midlet;

		for (int i = 0; i < lines.length; i++)
		{
			append(lines[i] + "\n");
		}

		// A null image adds nothing, so the form then holds only the lines.
		if (image != null)
		{
			append(image);
		}

		addCommand(GameMidlet.prevCommand);
		setCommandListener(this);
	}


	public void commandAction(Command c, Displayable s)
	{
		if (c == GameMidlet.prevCommand)
		{
			midlet.goBack();
		}
	}
}
