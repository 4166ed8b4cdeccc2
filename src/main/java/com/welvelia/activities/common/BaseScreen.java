package com.welvelia.activities.common;

/**
 * One screen of the intro page sequence: the intro page it shows and that page's type.
 * IntroPageNavigationManager describes each page it pushes with one.
 */
public class BaseScreen
{
	public long introPageID = 0;
	public int type = 0;

	public BaseScreen(long introPageID, int type)
	{
		this.introPageID = introPageID;
		this.type = type;
	}
}
