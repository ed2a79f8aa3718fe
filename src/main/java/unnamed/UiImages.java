package unnamed;

import javax.microedition.lcdui.Image;

/** Images of the current stage; StageData.clearImages drops them between stages. */
public final class UiImages
{
	public static Image[] images;
}
