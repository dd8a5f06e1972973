package app.effect2;

import app.state.SessionListener;

import karaoke.device.ControlId;

import touch.TouchAction;

import util.DataConvert;

public class MappedEffectTimer extends EffectSendTimer
{
	public MappedEffectTimer(SessionListener listener)
	{
		super(listener);
	}

	/**
	 * Turns the channel number into a ControlId and reports a move, not a sequence change.
	 */
	@Override
	protected void dispatch(int channel, TouchAction effect, int level, int depth)
	{
		listener.onEffectMoved(ControlId.fromCode(DataConvert.toCode(channel)), effect, level, depth);
	}
}
