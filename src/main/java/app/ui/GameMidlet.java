/*
 * Loads the application's UI text from bundled resource files, builds the shared menu commands,
 * and tracks which Displayable is shown using a back-history stack. On the first start, startApp
 * reads "/defaults.txt" into the static text fields and only then creates the commands whose
 * labels come from those fields, before creating and showing the main menu. A subclass hands over
 * its game screen through initScreen, which loads the help and about lines; key placeholders in
 * those lines are filled in from that screen, so the screen must be set before the lines load.
 * switchScreen pushes the outgoing display onto history and goBack pops it, falling back to the
 * game screen when the stack is empty.
 */
package app.ui;

import java.io.InputStream;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet
{
	// Menu commands
	public static Command exitCommand;
	public static Command helpCommand;
	public static Command newCommand;
	public static Command continueCommand;
	public static Command okCommand;
	public static Command scoreCommand;
	public static Command aboutCommand;
	public static Command mainCommand;
	public static Command prevCommand;
	
	// Default text
	public static String startText;
	public static String readyText;
	public static String exitText;
	public static String helpText;
	public static String scoreText;
	public static String aboutText;
	public static String contText;
	public static String newText;
	public static String mainText;
	public static String prevText;
	public static String highscoresText;
	public static String enterScoreText;
	public static String enterNameText;
	
	// CR and LF
	private static final byte lineFeed = 10;
	private static final byte carriageReturn = 13;
	
	/**
	 * Passed to the MainMenu constructor when the menu is first built, so a subclass must set it
	 * before startApp runs for it to take effect.
	 */
	protected static int loadingSteps = 0;  // Steps of the loading gauge in the main menu
	
	// Constants
	public static final int zero = 0;
	public static final int white = 0xFFFFFF;
	public static final int red = 0xFF0000;
	public static final int green = 0x00FF00;
	public static final int blue = 0x0000FF;
	public static final int orange = 0xFFCC33;
	public static final int yellow = 0xFFFC11;
	public static final int gray = 0x808080;
	public static final int itemSpacing = 20;
	public static final int lineHeight = 24;
	public static final int margin = 17;
	public static final int maxLines = 3;
	public static final int boxHeight = 33;
	
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	  
	protected final Display display;
	protected final Stack history;
	
	protected GameScreen screen;
	/**
	 * Decides whether the displayable currently shown is pushed onto history when it is replaced;
	 * it is set from the enableHistory argument given when that displayable was shown.
	 */
	protected boolean historyEnabled;
	protected String[] helpLines;
	protected String[] aboutLines;
	
	/**
	 * Static, and also serves as the marker that startup has run; destroyApp clears it so a later
	 * start rebuilds everything.
	 */
	protected static MainMenu menu;


	public GameMidlet()
	{
		this.display = Display.getDisplay(this);
		this.history = new Stack();
		this.historyEnabled = true;
	}
	

	public abstract void init();
	public abstract String getAppName();

	
	
	protected void startApp()
	{  
		// startApp can be called again after a pause, and this check keeps the setup to once.
		if(menu == null)
		{
        	// Must come before the commands are created, because their labels are read from the
        	// static text fields it fills.
        	loadDefaults();
        	
			// Create the common commands
			exitCommand = new Command(exitText, Command.EXIT, 6);
			prevCommand = new Command(prevText, Command.HELP, 2);
			helpCommand = new Command(helpText, Command.HELP, 2);
			scoreCommand = new Command(scoreText, Command.HELP, 3);
			aboutCommand = new Command(aboutText, Command.HELP, 4);
			newCommand = new Command(newText, Command.SCREEN, 1);
			continueCommand = new Command(contText, Command.SCREEN, 1);
			mainCommand = new Command(mainText, Command.SCREEN, 1);
			// This label is fixed and is not taken from the defaults file.
			okCommand = new Command("OK", Command.OK, 1);

			menu = new MainMenu(this, loadingSteps);
			switchScreen(menu, false);
			showMenu(0);
		}
	}
	
	
	/**
	 * Only the first call takes effect, and later calls are ignored, so the help and about text is
	 * expanded with the first screen's key names.
	 */
	public synchronized void initScreen(GameScreen screen)
	{
		if(this.screen == null)
		{
			this.screen = screen;
			System.gc();
			helpLines = loadLines("/help.txt");
			aboutLines = loadLines("/about.txt");
			System.gc();
		}
	}

	
	public void showMenu(int highlight)
	{
		menu.show(highlight);
	}
	
	
	public Displayable getCurrentDisplayable()
	{
		return display.getCurrent();
	}

	
	/**
	 * A null argument returns to the game screen with history enabled and pushes nothing. Example:
	 * while the menu is shown with history enabled, switching to a help screen pushes the menu,
	 * and goBack later pops it.
	 */
	public void switchScreen(Displayable displayable, boolean enableHistory)
	{
		if(displayable == null)
		{
			displayable = screen;
			enableHistory = true;
		}
		else
		{
			// Alerts are temporary and bypass the history
			if(!(displayable instanceof Alert))
			{
				Displayable current = display.getCurrent();
				
				// A displayable that was shown with history disabled is dropped here instead of
				// being recorded.
				if(current != null && historyEnabled)
				{
					history.push(current);
				}
			}
		}
		
		display.setCurrent(displayable);
		this.historyEnabled = enableHistory;
	}

	
	/**
	 * Always re-enables history, because whatever is restored should be recorded again when it is
	 * left.
	 */
	public void goBack()
	{
		Displayable displayable = null;
		
		if(history.empty())
		{
			displayable = screen;
		}
		else
		{
			displayable = (Displayable)history.pop();
		}	
		
		display.setCurrent(displayable);
		historyEnabled = true;									   
	}

	
	protected void pauseApp()
	{
    }

	
	protected void destroyApp(boolean unconditional)
	{
		// Clearing the static menu lets a fresh startApp rebuild the commands and the menu.
		screen.reset();
		screen = null;
		menu = null;
		notifyDestroyed();
    }

	
	public void exit()
    {
    	destroyApp(true);
    }  
	
    
	public boolean supportsColor()
	{
		return display.isColor();	
	}
	
	
	/**
	 * The whole resource is taken with a single read into a 1000-byte buffer and split on LF only;
	 * any CR left on a line is removed by trim. If an exception is thrown, the lines gathered so
	 * far are still returned.
	 */
	private String[] loadLines(String resource)   // Reads trimmed lines of a resource until a line starting with <END>
	{
		System.out.println("loadFile " + resource);
		String[] temp = new String[30];
		int i = 0;
		
		try
		{
			InputStream in = this.getClass().getResourceAsStream(resource);
			byte[] buffer = new byte[1000];
			int bytes = in.read(buffer);
			in.close();
			int index1 = -1;
			int index2 = 0;
			
			while(true)
			{
				index2 = findNewline(buffer, index1 + 1);
				
				// No newline inside the bytes read means this is the last line. Example: with
				// "a\nb" and bytes = 3, the LF at 1 gives "a", the next search from 2 finds none,
				// and the tail from 2 with length 1 gives "b".
				if(index2 > bytes || index2 == -1)
				{
					// End of file reached
					temp[i] = expandKeyNames(new String(buffer, index1 + 1, bytes -(index1 + 1))).trim();
					
					if(!temp[i].startsWith("<END>"))
					{
						i++;
					}
					
					break;
				}
				else
				{
					// Newline found
					temp[i] = expandKeyNames(new String(buffer, index1 + 1, index2 -(index1 + 1))).trim();
					
					// The <END> line itself is not counted, so it and everything after it are left
					// out.
					if(temp[i].startsWith("<END>"))
					{
						break;
					}
					else
					{
						i++;
					}
						
					index1 = index2;
				}
			}
		}
		catch(Exception e) { System.out.println(e); }
		
		
		// Copy lines to an array of exactly the right size
		String[] lines = new String[i];

		for(int j = 0; j < i; j++)
		{
			lines[j] = temp[j];			
		}
		
		return lines;
	}
	
	
	/**
	 * Searches up to the buffer's full length rather than the count of bytes read, and returns -1
	 * when no LF is found.
	 */
	private int findNewline(byte[] buffer, int start)
	{
		int length = buffer.length;
		
		for(int i = start; i < length; i++)
		{
			if(buffer[i] == lineFeed)
				return i;
		}
				
		return -1;
	}
	
	
	/**
	 * Each pass replaces the first remaining {A} to {D} placeholder with the name of the key
	 * mapped to that game action on the screen, then searches again, so repeated placeholders such
	 * as "{A} or {A}" are all replaced.
	 */
	private String expandKeyNames(String line)
	{
		boolean done = false;
		while(!done)
		{
			int pos;
			
			if((pos = line.indexOf("{A}")) != -1)
				line = line.substring(0, pos) + screen.getKeyName(screen.getKeyCode(Canvas.GAME_A)) + line.substring(pos + 3);
			
			else if((pos = line.indexOf("{B}")) != -1)
				line = line.substring(0, pos) + screen.getKeyName(screen.getKeyCode(Canvas.GAME_B)) + line.substring(pos + 3);
			
			else if((pos = line.indexOf("{C}")) != -1)
				line = line.substring(0, pos) + screen.getKeyName(screen.getKeyCode(Canvas.GAME_C)) + line.substring(pos + 3);
			
			else if((pos = line.indexOf("{D}")) != -1)
				line = line.substring(0, pos) + screen.getKeyName(screen.getKeyCode(Canvas.GAME_D)) + line.substring(pos + 3);
			
			else  // No more substitutions left to be made
				done = true;
		}
		
		return line;
	}
	
	
	public String[] getHelpLines()
	{
		return helpLines;
	}

	
	public String[] getAboutLines()
	{
		return aboutLines;
	}

	
	/**
	 * The final segment runs to the end of the 1000-byte buffer, so it includes unused zero bytes,
	 * which trim removes in parseLine.
	 */
	private void loadDefaults()
	{
		try
		{
			InputStream in = this.getClass().getResourceAsStream("/defaults.txt");
			byte[] buffer = new byte[1000];
			in.read(buffer);
			in.close();
			int index1 = -1;
			int index2 = 0;
			
			while(true)
			{
				index2 = findNewline(buffer, index1 + 1);
				
				if(index2 == -1)
				{
					// End of file reached
					parseLine(new String(buffer, index1 + 1, buffer.length -(index1 + 1)));
					break;
				}
				else
				{
					// Newline found
					parseLine(new String(buffer, index1 + 1, index2 -(index1 + 1)));
					index1 = index2;					
				}
			}
		}
		catch(Exception e) { System.out.println(e); }		
	}
	
	
	/**
	 * Only the first '=' splits the line, so a value may itself contain '='. Keys are matched
	 * without regard to case: " exit = Quit " sets exitText to "Quit". Blank lines and lines
	 * without '=' are skipped.
	 */
	private void parseLine(String line)
	{
		String temp = line.trim();
		
		if(temp.equals(""))
			return;
		
		int index2 = temp.indexOf('=');
		
		if(index2 == -1)
			return;

		String key = temp.substring(0, index2).trim().toUpperCase();
		String value = temp.substring(index2 + 1).trim();
		
		if(key.equals("START"))
		{	
			startText = value;
		}
		else
		if(key.equals("READY"))
		{	
			readyText = value;
		}
		else
		if(key.equals("EXIT"))
		{	
			exitText = value;
		}
		else
		if(key.equals("HELP"))
		{				
			helpText = value;
		}
		else
		if(key.equals("SCORE"))
		{				
			scoreText = value;
		}
		else
		if(key.equals("NEW"))
		{				
			newText = value;
		}
		else
		if(key.equals("CONT"))
		{				
			contText = value;
		}
		else
		if(key.equals("ABOUT"))
		{				
			aboutText = value;
		}
		else
		if(key.equals("MAIN"))
		{				
			mainText = value;
		}
		else
		if(key.equals("PREV"))
		{				
			prevText = value;
		}
		else
		if(key.equals("HIGHSCORES"))
		{				
			highscoresText = value;
		}
		else
		if(key.equals("ENTERSCORE"))
		{				
			enterScoreText = value;
		}
		else
		if(key.equals("ENTERNAME"))
		{				
			enterNameText = value;
		}
		else
		{				
			setDefault(key, value);
		}
	}

	
	/**
	 * Receives every key that parseLine does not recognise, already trimmed and upper-cased, so a
	 * subclass can keep its own settings; the base class ignores them.
	 */
	protected void setDefault(String key, String value)
	{		
	}
}
