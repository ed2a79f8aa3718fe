package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import com.miterix.phoenixdances.GameCanvas;

/** 音乐: 乐曲 n 为资源 /n.mid, 播放器保存在 GameCanvas.player. */
public final class SoundManager
{
	/** 0 结算, 1 游戏 */
	public static int currentTrack = 0;

	// 关闭当前乐曲, 以 loops 次循环播放 track 号乐曲(-1 为无限循环)
	public static void play(int track, int loops)
	{
		if (GameCanvas.player != null) GameCanvas.player.close();
		GameCanvas.player = null;
		try
		{
			Player player = Manager.createPlayer(SoundManager.class.getResourceAsStream("/" + track + ".mid"), "audio/midi");
			player.setLoopCount(loops);
			player.start();
			GameCanvas.player = player;
		}
		catch (Exception ex)
		{
			// Media errors leave no player.
			System.out.println("Sound " + ex);
		}
	}

	// 继续播放当前乐曲
	public static void resume()
	{
		if (GameCanvas.player == null) return;
		try
		{
			GameCanvas.player.start();
		}
		catch (Exception ex)
		{
			System.out.println("Sound " + ex);
		}
	}
}
