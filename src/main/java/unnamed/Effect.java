package unnamed;

import com.miterix.phoenixdances.Scene;

/** Base of the visual effects kept in GameState.effects. */
public abstract class Effect implements Scene
{
}
