package com.welvelia.activities.common;

/**
 * Receives the progress of a program refresh and is told when one program is done, so that it
 * can go on with the next one or finish.
 */
public interface OnRefreshCompleteListener 
{
    public void updateProgressLabelsAndStatus(String progressText, float progressVal);

    public void refreshNextProgram();

    public void checkIfRefreshCompletedAndThenContinue();
}
