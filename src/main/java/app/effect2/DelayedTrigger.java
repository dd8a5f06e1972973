/*
 * One-shot timer that calls the callback 7500 ms after the last schedule call. Calling schedule
 * again restarts the wait.
 */
package app.effect2;

import android.os.Handler;

public class DelayedTrigger
{
	public interface TimeoutCallback
	{
		public void onTimeout();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so the
	 * callback runs on that thread.
	 */
	private Handler handler = new Handler();
	private TimeoutCallback listener;

	public DelayedTrigger(TimeoutCallback listener)
	{
		this.listener = listener;
	}

	private Runnable delayedTask = new Runnable()
	{
		@Override
		public void run()
		{
			listener.onTimeout();
		}
	};

	public void schedule()
	{
		// Removes any pending run first, so at most one timeout is ever queued.
		cancel();
		handler.postDelayed(delayedTask, 7500);
	}

	public void cancel()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
