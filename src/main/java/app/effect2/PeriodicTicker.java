/*
 * Calls a listener about once a second on a java.util.Timer background thread, not on the UI
 * thread. The first tick fires at once.
 */
package app.effect2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每隔一秒回调一次监听器
 */
public class PeriodicTicker
{
	public interface TickListener
	{
		public void onTick();
	}

	private TickListener listener;
	private Timer timer;

	/**
	 * Does nothing while a timer is active. A timer that has been cancelled cannot be scheduled
	 * again, so stop drops it and start creates a new one.
	 */
	public void start()
	{
		if (null == timer)
		{
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					// The listener is read at every tick, so it may be set or cleared while the
					// timer runs.
					if (null != listener)
					{
						listener.onTick();
					}
				}
			}, 0, 1000);
		}
	}

	public void stop()
	{
		if (null != timer)
		{
			timer.cancel();
			timer = null;
		}
	}

	public void release()
	{
		stop();
		listener = null;
	}

	public void setListener(TickListener listener)
	{
		this.listener = listener;
	}
}
