/*
 * Turns a sensor-hub debug buffer into log lines. The first six ints are skipped. Each following
 * group of six ints is unpacked bit by bit into one record's fields and logged with the given time
 * string.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.util.EASYLog;

import java.util.Locale;

public class EasySensorBuffer60 extends EasySensorBuffer{

	@Override
	public final void writeDebugDump(int [] debugBuffer, String timeStr)
	{
		// Fewer than 12 ints cannot hold even one record after the six skipped ints, so nothing is
		// logged.
		if( debugBuffer == null || debugBuffer.length < 12 )
			return;

		final String SMALL_LOG_TAG = "EasySensorBuffer60";
		int nextIdx = 6;

		// each record is packed into 6 ints; an all-zero record or a cut-short last record ends the dump
		while( nextIdx + 6 <= debugBuffer.length )
		{
			int reserve  = (debugBuffer[nextIdx + 0] >> 0) & 0x1;
			int action   = (debugBuffer[nextIdx + 0] >> 1) & 0x3F;
			// rawX is 10 bits: bit 7 of int 0, all 8 low bits of int 1, then bit 0 of int 2 as the
			// top bit.
			int rawX     = ((debugBuffer[nextIdx + 0] >> 7) & 0x1) + ((debugBuffer[nextIdx + 1] & 0xFF) << 1) + ((debugBuffer[nextIdx + 2] & 0x1) << 9);
			int matrixId = (debugBuffer[nextIdx + 2] >> 1) & 0xF;
			int rawY     = ((debugBuffer[nextIdx + 2] >> 5) & 0x7) + ((debugBuffer[nextIdx + 3] & 0xFF) << 3) + ((debugBuffer[nextIdx + 4] & 0x7) << 11);
			// Five bits from int 4 and three from int 5 form an 8-bit value that is then scaled by
			// 16; for example, 3 and 1 give (3 + 32) * 16 = 560.
			int reason   = (((debugBuffer[nextIdx + 4] >> 3) & 0x1F) + ((debugBuffer[nextIdx + 5] & 0x7) << 5)) * 0x10;
			int rawZ     = (debugBuffer[nextIdx + 5] >> 3) & 0x1F;

			// The reserve bit is not part of this check, so a record with only that bit set still
			// ends the dump.
			if( (action == 0) && (rawX == 0) && (matrixId == 0) && (rawY == 0) && (reason == 0) && (rawZ == 0) )
				break;

			EASYLog.d(SMALL_LOG_TAG, String.format(Locale.US, "SensorHub - %d %s %2d %3d %2d 0x%03X(%s) %4d 0x%02X\n", reserve, timeStr, action, rawX, matrixId, rawY, this.describeReasons( rawY ), reason, rawZ));

			nextIdx += 6;
		}
	}
}
