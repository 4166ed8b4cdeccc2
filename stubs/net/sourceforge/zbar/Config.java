package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Java binding (net.sourceforge.zbar.Config), which no registry serves: the
 * scanner settings that the app sets.
 */
public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
