package com.welvelia.activities.controls;

/**
 * Told by XCOAudioPlayer when its audio is ready to play and when playing has ended or stopped.
 */
public interface XCOAudioPlayerDelegate
{
	public void audioPlayer_readyToPlay();

	public void audioPlayer_playCompleted();
}
