/*
 * Handler that repeats one effect command while it runs. setParams stores the channel, effect,
 * level and depth. Any incoming message starts a loop that sends the stored values through
 * dispatch and then posts what=1 again after 200 ms. stopTimer removes the queued messages and
 * sets a flag that ends the loop. resume only clears that flag, so a new message must be sent to
 * restart sending. Subclasses override dispatch to change where the command goes.
 */
package app.effect2;

import android.os.Handler;
import android.os.Message;

import app.state.SessionListener;

import util.Logger2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

public class EffectSendTimer extends Handler
{
	private static final String tag = EffectSendTimer.class.getSimpleName();

	protected SessionListener listener;
	protected int channel;
	protected TouchPadOperation effect;
	protected int level;
	protected int depth;
	private boolean stopped = false;

	public EffectSendTimer(SessionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A null listener makes the send a no-op, so after clearListener the loop keeps ticking but
	 * sends nothing.
	 */
	protected void dispatch(int channel, TouchPadOperation effect, int level, int depth)
	{
		if (null == listener)
			return;
		listener.sendDjOperation(channel, effect, level, depth);
	}

	public void sendIfRunning(int channel, TouchPadOperation effect, int level, int depth)
	{
		if (stopped)
			return;
		dispatch(channel, effect, level, depth);
	}

	public void setParams(int channel, TouchPadOperation effect, int level, int depth)
	{
		this.channel = channel;
		this.effect = effect;
		this.level = level;
		this.depth = depth;
	}

	public void stopTimer()
	{
		Logger2.log(tag, "SendEffectAndSamplerTimer stopTimer");
		removeCallbacksAndMessages(null);
		stopped = true;
	}

	/**
	 * msg.what is not checked, so any message sent to this handler starts or continues the loop.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		if (stopped)
			return;
		// Reads the fields at each tick, so a setParams call takes effect on the next 200 ms send.
		sendIfRunning(channel, effect, level, depth);
		sendEmptyMessageDelayed(1, 200);
	}

	public void clearListener()
	{
		this.listener = null;
	}

	public void resume()
	{
		stopped = false;
	}
}
