/*
 * Handler that resends one light command every 200 ms. setParams stores the channel, effect,
 * level, depth, time, mode and flag. Any message starts a loop that passes the stored values to
 * sendLightOperation and then posts what=1 again after 200 ms. stop removes the queued messages
 * and ends the loop. resume only clears the flag, so a new message must be sent to start again.
 * After clearListener the loop keeps running, but each tick sends nothing.
 */
package app.effect2;

import android.os.Handler;
import android.os.Message;

import app.state.SessionListener;

import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

public class RepeatingEffectHandler extends Handler
{
	protected SessionListener listener;
	protected int channel;
	protected TouchPadOperation effect;
	protected int level;
	protected int depth;
	private int time;
	private int mode;
	private int flag;
	private boolean stopped = false;

	public RepeatingEffectHandler(SessionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Public, so callers can send a single command right away without going through the stored
	 * fields or the loop.
	 */
	public void dispatch(int channel, TouchPadOperation effect, int value_level, int value_depth, int time, int mode, int flag)
	{
		if (null != listener)
		{
			listener.sendLightOperation(channel, effect, value_level, value_depth, time, mode, flag);
		}
	}

	public void setParams(int channel, TouchPadOperation effect, int level, int depth, int time, int mode, int flag)
	{
		this.channel = channel;
		this.effect = effect;
		this.level = level;
		this.depth = depth;
		this.time = time;
		this.mode = mode;
		this.flag = flag;
	}

	public void stop()
	{
		removeCallbacksAndMessages(null);
		stopped = true;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (stopped)
			return;
		dispatch(channel, effect, level, depth, time, mode, flag);
		sendEmptyMessageDelayed(1, 200);
	}

	public void clearListener()
	{
		listener = null;
	}

	public void resume()
	{
		stopped = false;
	}
}
