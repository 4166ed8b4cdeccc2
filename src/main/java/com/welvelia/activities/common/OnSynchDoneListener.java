package com.welvelia.activities.common;

/**
 * Called when a refresh or upload task has finished. result is 0 for a failure (description then
 * holds the message), 1 for success with no data changed and 2 for success with data changed.
 */
public interface OnSynchDoneListener 
{
    public void onSynchDone(int result, String description);
}
