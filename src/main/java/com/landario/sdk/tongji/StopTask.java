package com.landario.sdk.tongji;

/**
 * Its run does nothing. Its only effect is to unblock the take in ReportListener's loop.
 */
final class StopTask implements Runnable
{

    StopTask(ReportListener reportlistener)
    {
    }

    public final void run()
    {
    }
}
