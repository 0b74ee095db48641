/*
 * Creates the canvas, controller and sound player up front, shows the canvas on first start, and
 * on quit clears the display before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMid extends MIDlet 
{
	private boolean init = true;

	public GameCanvas screen = new GameCanvas(this);
	public GameController controller = new GameController(this);
	public SoundPlayer sounds = new SoundPlayer();
	
	public void destroyApp(boolean unconditional)
	{
		Display.getDisplay(this).setCurrent(null);
	}

	public void pauseApp()
	{
	}

	public void startApp()
	{
		// startApp runs again on resume, so the flag starts the canvas only once.
		if(init)
		{
			screen.start();
			Display.getDisplay(this).setCurrent(screen);
			init = false;
		}
	}

	public void quit()
	{
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
