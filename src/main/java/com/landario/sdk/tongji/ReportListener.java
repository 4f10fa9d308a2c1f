/*
 * Runs one background thread, named "GAThread", that takes Runnables off a blocking queue and runs
 * them in order. getInstance creates the instance on its first call, and the constructor starts
 * the thread right away. sendHit queues an HttpGetTask. stopTracking sets stopped and queues a
 * StopTask. If a task throws, failed is set and the loop keeps going.
 */
package com.landario.sdk.tongji;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;

public final class ReportListener extends Thread {

	private static ReportListener instance;

	private volatile boolean failed = false;
	private final LinkedBlockingQueue taskQueue;
	private volatile boolean stopped = false;

	private ReportListener(final Context ctx) {
		super("GAThread");
		taskQueue   = new LinkedBlockingQueue();
		if (ctx != null) {
			ctx.getApplicationContext();
		}
		// The thread is started inside the constructor, so run is already waiting on the queue
		// before getInstance returns.
		start();
	}

	static ReportListener getInstance(final Context ctx)
	{
		if(instance==null)
		{
			instance=new ReportListener(ctx);
		}
		return instance;
	}	
	private void enqueue(final Runnable runnable)
	{
		taskQueue.add(runnable);
	}	
	public final void stopTracking()
	{
		stopped = true;
		// The worker is usually blocked in take. Queuing this task wakes it so that the loop
		// re-checks stopped and exits. Tasks queued before it still run first.
		enqueue(new StopTask(this));
	}
	public final void sendHit(final String url)
	{
		enqueue(new HttpGetTask(this, url));
	}	
	public final void run()
	{
		while(!stopped)
		{
			try {
				// Blocks until a task arrives. An interrupt just goes back round to the stopped
				// check.
				final Runnable task = (Runnable)taskQueue.take();
				if(task != null) {
					task.run();
					continue;
				}
			} catch(InterruptedException ie){
				continue;
			} catch (Throwable tr) {
				failed = true;			
			}
		}
	}	
	
}
