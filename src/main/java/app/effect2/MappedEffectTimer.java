/*
 * Variant of the repeating effect timer that sends each tick as a karaoke operation instead of a
 * DJ operation.
 */
package app.effect2;

import app.state.SessionListener;

import karaoke.device.ControlId;

import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

import util.ByteUtil;

public class MappedEffectTimer extends EffectSendTimer
{
	public MappedEffectTimer(SessionListener listener)
	{
		super(listener);
	}

	@Override
	protected void dispatch(int channel, TouchPadOperation effect, int level, int depth)
	{
		// Reads the field once so the null check and the call use the same reference. The int
		// channel is narrowed to a byte and resolved to a ControlId.
		SessionListener current = listener;
		if (current == null)
		{
			return;
		}
		current.sendKaraokeOperation(ControlId.fromCode(ByteUtil.toByte(channel)), effect, level, depth);
	}
}
