/*
 * Handler that pushes a list of EQ integers to the listener. setValues copies getValue from each
 * EqValue into the list. setValueAt changes one entry and needs an index that already exists in
 * the list. send pushes the list once, right away. A message pushes it too, then repeats every 200
 * ms while repeatFirst or repeatSecond is set, until stop is called.
 */
package app.effect2;

import android.os.Handler;
import android.os.Message;

import app.state.SessionListener;

import eq.EqValue;

import java.util.ArrayList;
import java.util.List;

public class ParamListTimer extends Handler
{
	private SessionListener listener;
	private List<Integer> values = new ArrayList<>();
	private boolean stopped = false;
	public boolean repeatFirst, repeatSecond, repeatThird;

	public ParamListTimer(SessionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Clears the list before copying, so the list size always matches the last input list.
	 */
	public void setValues(List<EqValue> values)
	{
		this.values.clear();
		for (int i = 0; i < values.size(); ++i)
		{
			EqValue value = values.get(i);
			this.values.add(value.getValue());
		}
	}

	public void release()
	{
		this.listener = null;
		this.values.clear();
		this.values = null;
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
		{
			return;
		}
		if (null == listener)
			return;
		listener.setDjEqSetting(values);
		// Only the first two flags keep the loop going. When both are false, a message causes one
		// send only.
		if (repeatFirst || repeatSecond)
			sendEmptyMessageDelayed(1, 200);
	}

	public void send()
	{
		listener.setDjEqSetting(values);
	}

	public void setValueAt(int index, int value)
	{
		values.set(index, value);
	}

	public void resume()
	{
		stopped = false;
	}
}
