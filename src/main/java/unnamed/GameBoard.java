/*
 * Shows an end-of-stage result screen in animated steps. First a 10x11 frame of 16-pixel tiles is
 * revealed in shuffled order. Then four stat rows slide in one after another, and finally the
 * total score and grade appear. update advances the phase and counters, and paint only reads them.
 * A confirm press jumps straight to the final state, and a later press leaves for level select or
 * a new GameScene, depending on the retry flag. setStats must have filled the text buffers before
 * stats are drawn, which the constructor guarantees by calling it with zeros.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.miterix.phoenixdances.GameCanvas;
import com.miterix.phoenixdances.Scene;

public final class GameBoard extends ResultScene
{
	/** 棋盘区域(160x176)的边界. */
	private static int boardX = (StageData.screenWidth - 160) >> 1, boardY = (StageData.screenHeight - 160) >> 1;
	private static int boardRight = boardX + 160, boardBottom = boardY + 176;
	/**
	 * rowValues holds the current x of each stat row's right edge, and a row is drawn only while
	 * this is positive. Index 4 is never advanced and has no case in drawStats. cellOrder is a
	 * permutation of cell indices that sets the reveal order.
	 */
	private int[] rowValues = null, cellOrder = null;
	private static Image cornerImage = Util.loadImage("/fc.png"), edgeImage = Util.loadImage("/fb.png");
	/**
	 * revealedCount is how many entries of cellOrder are drawn. phase 0 reveals the board and
	 * phase 1 slides in the stats. tick grows each frame to speed up the current animation and is
	 * reset to 0 when a step completes.
	 */
	private int revealedCount = 0, phase = 0, tick = 1;
	private boolean statsShown = false, retry = false;
	private int statHealth = 0, statBombs = 0, statHits = 0, statKills = 0, totalScore = 0;
	private StringBuffer healthText = null, bombsText = null, hitsText = null, killsText = null, totalText = null, gradeText = null;
	private byte stageCode;
	private int level;
	private LevelData levelData;

	public final void setStats(int health_, int bombs_, int hits_, int kills_)
	{
		this.statHealth = health_;
		this.statBombs = bombs_;
		this.statHits = hits_;
		this.statKills = kills_;

		// Health becomes health times 10, floored at 0: health 25 gives 250.
		this.statHealth = this.statHealth * 1000 / 100;
		if (this.statHealth < 0) this.statHealth = 0;

		this.statBombs *= 100; this.statHits *= 100; this.statKills *= 10;
		// Example: health 25, bombs 3, hits 2, kills 40 give 250 + 300 + 200 + 400 = 1150, grade
		// C.
		this.totalScore = this.statHealth + this.statBombs + this.statHits + this.statKills;
		this.healthText = new StringBuffer();
		this.healthText.append(this.statHealth);
		this.bombsText = new StringBuffer();
		this.bombsText.append(this.statBombs);
		this.hitsText = new StringBuffer();
		this.hitsText.append(this.statHits);
		this.killsText = new StringBuffer();
		this.killsText.append(this.statKills);
		this.totalText = new StringBuffer();
		this.totalText.append(this.totalScore);
		int score = this.totalScore;
		StringBuffer grade = new StringBuffer();
		// Grade thresholds are strict, so exactly 3800 grades S and exactly 1600 grades C.
		if (score > 3800) grade.append("SS"); else if (score > 3200) grade.append("S");
		else if (score > 2400) grade.append("A"); else if (score > 1600) grade.append("B");
		else if (score > 800) grade.append("C");
		else grade.append("D");
		this.gradeText = grade;
	}
	
	public GameBoard()
	{
		super();

		// 10 columns by 11 rows of 16-pixel cells exactly fill the 160x176 board.
		columns = 10;
		rows = 11;
		cellCount = columns * rows;
		
		cellOrder = new int[cellCount];
		revealedCount = 0;
		phase = 0;
		tick = 1;
		statsShown = false;
		finished = false;

		rowValues = new int[] { 0, 0, 0, 0, 0 };
		totalScore = 0;

		// The reveal order starts as the identity permutation and is then shuffled. The zero stats
		// give the text buffers non-null contents before any drawing.
		fillIdentity(cellOrder);
		shuffle(cellOrder);
		setStats(0, 0, 0, 0);
	}

	/**
	 * 构造函数.
	 */
	public GameBoard(byte stageCode, int level, LevelData levelData, boolean isRetry)
	{
		// The no-argument constructor runs first, so the board and animation state are set up
		// before the stage details are stored.
		this();
		this.stageCode = stageCode;
		this.level = level;
		this.levelData = levelData;

		this.retry = isRetry;
	}

	// shuffle
	private static void shuffle(int[] array)
	{
		// Makes array.length random swaps using add and subtract. The equal-value test matters:
		// when both picks are the same index, this swap would set the element to 0. In a
		// permutation, equal values occur only at the same index.
		if (array == null)
			return;
		for (int i = 0; i < array.length; ++i)
		{
			int first = Util.randomIndex(array.length);
			int second = Util.randomIndex(array.length);
			if (array[first] == array[second])continue;
			array[first] = array[first] + array[second]; array[second] = array[first] - array[second]; array[first] = array[first] - array[second];
		}
	}

	// fill identity
	private static void fillIdentity(int[] array)
	{
		if (array == null)
			return;
		for (int i = 0; i < array.length; ++i)
		{
			array[i] = i;
		}
	}
	
	private static boolean isRightHalf(int value)
	{
		// True once a row has reached the centre. Because update caps rowValues at screenWidth >>
		// 1, a row's value text appears only after its label has fully slid in.
		return value >= StageData.screenWidth >> 1;
	}

	/**
	 * 绘制棋盘
	 */
	public final void paint(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, StageData.screenWidth, StageData.screenHeight);

		g.setColor(0x373C2);
		g.drawString("确定键跳过...", 0, 2, Graphics.LEFT | Graphics.TOP);
		// The hint line is always drawn. The finished state and phase 1 both show board and stats,
		// while phase 0 shows the board alone.
		if (finished)
		{
			// 绘制棋盘
			drawBoard(g);

			// 绘制记录
			drawStats(g);
		}
		else if (phase == 0)
		{
			// 绘制棋盘
			drawBoard(g);
		}
		else if (phase == 1)
		{
			// 绘制棋盘
			drawBoard(g);

			// 绘制记录
			drawStats(g);
		}
	}
	
	/**
	 * draw stats.
	 */
	private void drawStats(Graphics g)
	{
		// text
        for (int i = 0; i < rowValues.length; ++i)
		{
			if (rowValues[i] <= 0) continue;
			switch (i)
			{
				case 0:
					// Each label is right-anchored at the row's current x, so it slides in from
					// the left until its right edge reaches the centre. The value is drawn 20
					// pixels right of the centre. Rows sit fontHeight + 2 pixels apart.
					ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "当前生命", rowValues[i], GameBoard.boardY + 4 + GameCanvas.fontHeight, Graphics.RIGHT | Graphics.TOP);
					if (isRightHalf(rowValues[i])) ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.healthText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 4 + GameCanvas.fontHeight, Graphics.LEFT | Graphics.TOP);
					break;
				case 1:
					ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "使用必杀", rowValues[i], GameBoard.boardY + 6 + GameCanvas.fontHeight * 2, Graphics.RIGHT | Graphics.TOP);
					if (isRightHalf(rowValues[i])) ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.bombsText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 6 + GameCanvas.fontHeight * 2, Graphics.LEFT | Graphics.TOP);
					break;
				case 2:
					ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "无敌个数", rowValues[i], GameBoard.boardY + 8 + GameCanvas.fontHeight * 3, Graphics.RIGHT | Graphics.TOP);
					if (isRightHalf(rowValues[i])) ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.hitsText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 8 + GameCanvas.fontHeight * 3, Graphics.LEFT | Graphics.TOP);
					break;
				case 3:
					ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "敌机击破", rowValues[i], GameBoard.boardY + 10 + GameCanvas.fontHeight * 4, Graphics.RIGHT | Graphics.TOP);
					if (isRightHalf(rowValues[i])) ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.killsText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 10 + GameCanvas.fontHeight * 4, Graphics.LEFT | Graphics.TOP);
					break;
				default:
					break;
			}
		}
		// draw
		if (statsShown)
		{
			// 画线
			g.setColor(0xFFFFFF);
			g.drawLine(GameBoard.boardX + 20, GameBoard.boardY + 8 + GameCanvas.fontHeight * 6, GameBoard.boardRight - 20, GameBoard.boardY + 8 + GameCanvas.fontHeight * 6);

			ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "技术统计", StageData.screenWidth >> 1, GameBoard.boardY + 10 + GameCanvas.fontHeight * 6, Graphics.RIGHT | Graphics.TOP);
			ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.totalText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 10 + GameCanvas.fontHeight * 6, Graphics.LEFT | Graphics.TOP);
			ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, "关卡评价", StageData.screenWidth >> 1, GameBoard.boardY + 12 + GameCanvas.fontHeight * 7, Graphics.RIGHT | Graphics.TOP);
			ResultScene.drawStatLine(g, 0x373C2, 0x3FFFFF, this.gradeText.toString(), (StageData.screenWidth >> 1) + 20, GameBoard.boardY + 12 + GameCanvas.fontHeight * 7, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * 绘制棋盘, 或某些格子.
	 */
	private void drawBoard(Graphics g)
	{
		// Clipped to the board so that only revealed cells appear. Each cell index maps to column
		// index % columns and row index / columns, and shifting left by 4 multiplies by 16. For
		// example, cell 23 is column 3, row 2, drawn at (boardX + 48, boardY + 32) as a grey
		// interior square.
		g.setClip(GameBoard.boardX, GameBoard.boardY, 160, 176);
		for (int i = 0; i < this.revealedCount; ++i)
		{
			// Corners are tested before edges, since each corner index also passes an edge test.
			if (this.cellOrder[i] == 0)
			{
				g.drawRegion(GameBoard.cornerImage, 0, 0, 16, 16, Sprite.TRANS_NONE, GameBoard.boardX, GameBoard.boardY, Graphics.LEFT | Graphics.TOP);
				continue;
			}
			// The remaining corners are 9 (top right, mirrored), 100 (bottom left, rotated 270)
			// and 109 (bottom right, rotated 180). Right and bottom tiles are anchored to
			// boardRight and boardBottom.
			if (this.cellOrder[i] == this.columns - 1)
			{
				g.drawRegion(GameBoard.cornerImage, 0, 0, 16, 16, Sprite.TRANS_MIRROR, GameBoard.boardRight, GameBoard.boardY, Graphics.RIGHT | Graphics.TOP);
				continue;
			}
			if (this.cellOrder[i] == this.cellCount - this.columns)
			{
				g.drawRegion(GameBoard.cornerImage, 0, 0, 16, 16, Sprite.TRANS_ROT270, GameBoard.boardX, GameBoard.boardBottom, Graphics.LEFT | Graphics.BOTTOM);
				continue;
			}
			if (this.cellOrder[i] == this.cellCount - 1)
			{
				g.drawRegion(GameBoard.cornerImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, GameBoard.boardRight, GameBoard.boardBottom, Graphics.RIGHT | Graphics.BOTTOM);
				continue;
			}
			if (this.cellOrder[i] % this.columns == 0)
			{
				g.drawRegion(GameBoard.edgeImage, 0, 0, 16, 16, Sprite.TRANS_ROT270, GameBoard.boardX, GameBoard.boardY + ((this.cellOrder[i] / this.columns) << 4), Graphics.LEFT | Graphics.TOP);
				continue;
			}
			if (this.cellOrder[i] % this.columns == this.columns - 1)
			{
				g.drawRegion(GameBoard.edgeImage, 0, 0, 16, 16, Sprite.TRANS_ROT90, GameBoard.boardRight, GameBoard.boardY + ((this.cellOrder[i] / this.columns) << 4), Graphics.RIGHT | Graphics.TOP);
				continue;
			}
			if (this.cellOrder[i] / this.columns == 0)
			{
				g.drawRegion(GameBoard.edgeImage, 0, 0, 16, 16, Sprite.TRANS_NONE, GameBoard.boardX + ((this.cellOrder[i] % this.columns) << 4), GameBoard.boardY, Graphics.LEFT | Graphics.TOP);
				continue;
			}
			if (this.cellOrder[i] / this.columns == this.rows - 1)
			{
				g.drawRegion(GameBoard.edgeImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, GameBoard.boardX + ((this.cellOrder[i] % this.columns) << 4), GameBoard.boardBottom, Graphics.LEFT | Graphics.BOTTOM);
				continue;
			}
			g.setColor(0x4A4A53);
			g.fillRect(GameBoard.boardX + ((this.cellOrder[i] % this.columns) << 4), GameBoard.boardY + ((this.cellOrder[i] / this.columns) << 4), 16, 16);
		}
		g.setClip(0, 0, StageData.screenWidth, StageData.screenHeight);
	}

	private int columns, rows, cellCount;
	private boolean finished = false;
	public final void update()
	{
		// 确定键或5键
		boolean keyPressed = (GameCanvas.keysPressed & 0x4020) != 0;
		
		// finished is set only by a confirm press. Even after the animation has completed on its
		// own, leaving still takes two presses: the first marks the screen finished, and the
		// second leaves.
		if (finished)
		{
			// 退出
			if (keyPressed)
			{
				if (this.retry)
				{
					// Clearing the scene first resets key state and drops the old scene before the
					// next scene is constructed.
					GameCanvas.setScene(null);
					GameCanvas.setScene(new LevelSelectScene(false, this.levelData.getIndex()));
				}
				else
				{
					GameCanvas.setScene(null);
					GameCanvas.setScene(new GameScene(this.stageCode, this.level, this.levelData));
				}
			}
		}
		else
		{
			if (keyPressed)
			{
				// Skipping puts the screen in its final state: every cell revealed, every row at
				// the centre, and the total and grade visible.
				finished = true;
				revealedCount = cellCount;
				statsShown = true;
				tick = 0;
				rowValues[3] = StageData.screenWidth >> 1;
				rowValues[2] = StageData.screenWidth >> 1;
				rowValues[1] = StageData.screenWidth >> 1;
				rowValues[0] = StageData.screenWidth >> 1;
			}
		}

		// Cleared every frame, so each press acts once. The return keeps the frame of a press from
		// also advancing the animation.
		GameCanvas.keysPressed = 0;
		if (keyPressed) return;

		switch (phase)
		{
			case 0:
				// 显现棋盘

				// 更新tick
				tick += 1;
				// 更新已显现棋盘格子数
				this.revealedCount += tick << 1;
				if (this.revealedCount >= cellCount)
				{
					// 进入phase 1
					this.revealedCount = cellCount;
					this.phase = 1;
					this.tick = 0;
				}
				break;
			case 1:
				// 显现记录
				if (statsShown)
					break;
				
				// 更新tick
				tick += 1;
				// 更新记录
				if (rowValues[0] < StageData.screenWidth >> 1)
				{
					rowValues[0] += (tick << 1);
					if (rowValues[0] < StageData.screenWidth >> 1)
					{
						// keep the cycle running
					}
					else
					{
						rowValues[0] = StageData.screenWidth >> 1;
						tick = 0;
					}
					break;
				}
				if (rowValues[1] < StageData.screenWidth >> 1)
				{
					rowValues[1] += (tick << 1);
					if (rowValues[1] < StageData.screenWidth >> 1)
					{
						// keep the cycle running
					}
					else
					{
						rowValues[1] = StageData.screenWidth >> 1;
						tick = 0;
					}
					break;
				}
				if (rowValues[2] < StageData.screenWidth >> 1)
				{
					rowValues[2] += (tick << 1);
					if (rowValues[2] < StageData.screenWidth >> 1)
					{
						// keep the cycle running
					}
					else
					{
						rowValues[2] = StageData.screenWidth >> 1;
						tick = 0;
					}
					break;
				}
				if (rowValues[3] < StageData.screenWidth >> 1)
				{
					rowValues[3] += (tick << 1);
					if (rowValues[3] < StageData.screenWidth >> 1)
					{
						// keep the cycle running
					}
					else
					{
						rowValues[3] = StageData.screenWidth >> 1;
						tick = 0;
					}
					break;
				}
				// Reached only when all four rows have landed. The total and grade then appear.
				this.statsShown = true;
				this.tick = 0;
		}
	}
}
