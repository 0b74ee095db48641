/*
 * Plays one bundled sound at a time by numeric id: each play first releases the current player and
 * stream, then loads a MIDI or WAV resource, sets full volume where supported and starts it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer
{
	private InputStream stream = null;
	private Player player = null;
	private VolumeControl vc;
	private boolean enabled = true;
	
	public void setEnabled(boolean state) {
		this.enabled = state;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public synchronized void play(int resid)
	{
		if (enabled) {
		this.stop();
		try
		{
			// Ids 3 and 6 are MIDI, so 3 loads /sound/3.mid; any other id, such as 2, loads
			// /sound/2.wav.
			if(resid == 3 || resid == 6)
			{
				stream = this.getClass().getResourceAsStream("/sound/" + resid + ".mid");
				player = Manager.createPlayer(stream, "audio/midi");
			}	
			else
			{
				stream = this.getClass().getResourceAsStream("/sound/" + resid + ".wav");
				player = Manager.createPlayer(stream, "audio/x-wav");
			}
			player.realize();
			player.prefetch();
			vc = (VolumeControl) player.getControl("VolumeControl");
			if(vc != null)
				vc.setLevel(100);
			// Id 6 loops until stopped, since a loop count of -1 repeats indefinitely.
			if(resid == 6)
				player.setLoopCount(-1);
			player.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	}

	public void stop()
	{
		try
		{
			if(player != null)
			{
				player.stop();
				player.close();
				player = null;
			}
			if(stream != null)
			{
				stream.close();
				stream = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
