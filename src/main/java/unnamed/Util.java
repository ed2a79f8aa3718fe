/*
 * Static helpers shared by the scenes: mapping keycodes to single-bit masks, random numbers,
 * loading images from resource paths, drawing a colour-gradient strip, and drawing text with
 * inline colour tags, newlines and wrapping. One Random instance and one small system font are
 * shared by every caller. drawText measures with this font but draws with whatever font is set on
 * g, which GameCanvas.paint sets to the same face, style and size.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 工具类.*/
public final class Util
{
	private static Random random = new Random();
	private static int[] colorPalette = new int[]{ 0xFF0000, 0x00FF00 };
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// 根据按键获取mask code
	public static int keyToMask(int keycode)
	{
		// Gives each known key its own bit, so keys can be OR-ed into one int. Digits 48 to 57 map
		// to bits 0 to 9, keycodes -1 to -5 to bits 10 to 14, -6 and -7 to bits 15 and 16, 42 and
		// 35 to bits 18 and 19, and 10 and 11 to bits 20 and 21. Any other key gives 0.
		return keycode == -6 ? 32768 : keycode == -7 ? 65536 : keycode == 10 ? 1048576 : keycode == 11 ? 2097152 : keycode == 42 ? 262144 : keycode == 35 ? 524288 : keycode == 48 ? 1 : keycode == 49 ? 2 : keycode == 50 ? 4 : keycode == 51 ? 8 : keycode == 52 ? 16 : keycode == 53 ? 32 : keycode == 54 ? 64 : keycode == 55 ? 128 : keycode == 56 ? 256 : keycode == 57 ? 512 : keycode == -1 ? 1024 : keycode == -2 ? 2048 : keycode == -3 ? 4096 : keycode == -4 ? 8192 : keycode == -5 ? 16384 : 0;
	}

	// 获取(-range, range)之间随机数的绝对值
	public static int randomInt(int range)
	{
		// The remainder lies in (-range, range) and abs folds it into [0, range). A range of 0
		// makes % throw ArithmeticException.
		return Math.abs(random.nextInt() % range);
	}

	// 加载图片
	public static Image loadImage(String filename)
	{
		if (filename == null) return null;
		// Image.createImage resolves resource names from the jar root, so a leading slash is added
		// when it is missing. A file that cannot be read yields null.
		if (!filename.startsWith("/")) filename = "/" + filename;
		Image img = null;
		try
		{
			img = Image.createImage(filename);
		}
		catch (IOException e)
		{
			img = null;
		}
		return img;
	}

	// 画一条颜色渐变的竖线条带, 位置固定
	public static void drawColorGradient(Graphics g, int colorFrom, int colorTo, int x, int y, int length, int height)
	{
		if (length == 0) return;
		int[] colorRangeRGB = new int[3];
		int[] colorFromRGB = new int[3];
		int[] colorToRGB = new int[3];
		int colorFade = 0;
		int colorFadeIncR = 0;
		int colorFadeIncG = 0;
		int colorFadeIncB = 0;

		colorFromRGB[0] = (colorFrom >> 16) & 0xFF;
		colorFromRGB[1] = (colorFrom >> 8) & 0xFF;
		colorFromRGB[2] = colorFrom & 0xFF;

		colorToRGB[0] = (colorTo >> 16) & 0xFF;
		colorToRGB[1] = (colorTo >> 8) & 0xFF;
		colorToRGB[2] = colorTo & 0xFF;

		// Integer step per column. When the difference is smaller than length it truncates to 0
		// and is forced to 1 or -1; equal channels keep step 0. Example: 0xFF0000 to 0x00FF00 over
		// 51 columns gives steps -5, +5, and 0 for blue.
		colorFadeIncR = (colorToRGB[0] - colorFromRGB[0]) / length;
		if (colorFadeIncR == 0 && colorToRGB[0] != colorFromRGB[0]) colorFadeIncR = (colorToRGB[0] > colorFromRGB[0] ? 1 : -1);

		colorFadeIncG = (colorToRGB[1] - colorFromRGB[1]) / length;
		if (colorFadeIncG == 0 && colorToRGB[1] != colorFromRGB[1]) colorFadeIncG = (colorToRGB[1] > colorFromRGB[1] ? 1 : -1);

		colorFadeIncB = (colorToRGB[2] - colorFromRGB[2]) / length;
		if (colorFadeIncB == 0 && colorToRGB[2] != colorFromRGB[2]) colorFadeIncB = (colorToRGB[2] > colorFromRGB[2] ? 1 : -1);

		// Column i is a vertical line from y 303 to 310 at x 66 + i. After each column the colour
		// is recomputed as the start channel plus i steps, clamped to 0..255.
		for (int i = 0; i < length; ++i)
		{
			// 画点
			g.setColor(colorFrom);
			g.drawLine(i + 66, 303, i + 66, 310);

			// 更新颜色, 计算渐变色
			if (colorFrom == colorTo) continue;
			colorFade = colorFromRGB[0] + i*colorFadeIncR;
			if (colorFade > 255) colorFade = 255; else if (colorFade < 0) colorFade = 0;
			colorRangeRGB[0] = colorFade;

			colorFade = colorFromRGB[1] + i*colorFadeIncG;
			if (colorFade > 255) colorFade = 255; else if (colorFade < 0) colorFade = 0;
			colorRangeRGB[1] = colorFade;

			colorFade = colorFromRGB[2] + i*colorFadeIncB;
			if (colorFade > 255) colorFade = 255; else if (colorFade < 0) colorFade = 0;
			colorRangeRGB[2] = colorFade;

			colorFrom = ((colorRangeRGB[0] & 0xff) << 16) | ((colorRangeRGB[1] & 0xff) << 8) | (colorRangeRGB[2] & 0xff);
		}
	}

	// 获取[0, range)之间的随机数
	public static int randomIndex(int range)
	{
		// Guards the zero case that randomInt leaves to %. For example, range 110 returns a value
		// from 0 to 109.
		if (range == 0) return 0;
		return Math.abs(random.nextInt() % range);
	}

    // 绘制文本, 支持'\n'换行和自定义颜色标签, 返回绘制的行数
    public static final int drawText(Graphics g, String text, int width, int atX, int atY, int color)
    {
		if (text == null) return -1;
        String originalString = text;

		// 去除颜色标签, 用于计算居中位置
		String strippedText;
		if (text == null)
		{
			strippedText = null;
		}
		else
		{
			// Builds the visible text without tags, so centring measures only what is drawn:
			// "@1Go#!" measures as "Go!".
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < originalString.length(); ++i)
			{
				char curChar = originalString.charAt(i);
				if (curChar == '@' && i+1 < originalString.length() && originalString.charAt(i+1) >= '0' && originalString.charAt(i+1) <= '9' && originalString.charAt(i+1) - 48 < colorPalette.length)
				{
					// skip next
					++i;
				}
				else if (curChar == '#')
				{
					continue;
				}
				else buffer.append(curChar);
			}
			strippedText = buffer.toString();
		}
		// When the stripped text fits, the passed atX is replaced by a centred x. With width 240
		// and text 100 wide, atX becomes 70. Text that does not fit keeps the caller's atX.
		if (font.stringWidth(strippedText) < width) atX = width / 2 - font.stringWidth(strippedText) / 2;
		int line = 0;
		int atXOffset = 0;
		g.setColor(color);
        for (int i = 0; i < text.length(); ++i)
        {
            char curChar = text.charAt(i);
            // The digit after '@' selects a palette colour, and i is advanced past that digit. A
            // '@' not followed by a valid digit is drawn as an ordinary character.
            if (curChar == '@' && i+1 < text.length() && text.charAt(i+1) >= '0' && text.charAt(i+1) <= '9' && text.charAt(i+1) - 48 < colorPalette.length)
            {
                // 切换到标签指定的颜色
                g.setColor(colorPalette[text.charAt(i + 1) - 48]);
                ++i;
            }
            else if (curChar == '#')
            {
                // 恢复默认颜色
                g.setColor(color);
            }
            else
            {
                if (curChar == '\n')
                {
					atXOffset = 0;
					++line;
				}
				else
				{
					// A character that would pass width starts a new line at offset 0 and is drawn
					// there. Lines are font.getHeight() pixels apart.
					if (atXOffset + font.charWidth(curChar) > width)
					{
						atXOffset = 0;
						++line;
						g.drawChar(curChar, atX + atXOffset, atY + font.getHeight() * line, Graphics.LEFT | Graphics.TOP);
					}
					else g.drawChar(curChar, atX + atXOffset, atY + font.getHeight() * line, Graphics.LEFT | Graphics.TOP);
					atXOffset += font.charWidth(curChar);
				}
            }
        }
		// Returns the number of lines used: one more than the count of newlines and wraps.
		return line + 1;
    }
}
