/*
 * Dispatches a parsed camera reply by its command. A reply is accepted only when the shared state
 * shows the matching request is pending and its work type is 0. It is then recorded through
 * SoftAPGlobalCore.mSoftAPCore, which advances the state and wakes the waiting setup thread.
 * Replies that arrive out of step, or with any other command, are ignored.
 */
package com.brivivan.m3c.SoftAp;

import com.brivivan.m3c.Pack.SoftAp.AnsSoftAPDataPack;
import com.brivivan.m3c.Pack.SoftAp.NetSoftAPBasePack;

public class SoftAPProcess
{
	public static String Tag = "SoftAPProcess";
	public static void Proc(AnsSoftAPDataPack tmpBasePack)
	{
		int command = tmpBasePack.mCommand;
		switch (command)
		{
			// reply to the packet request
			case NetSoftAPBasePack.RESPONSE_PACKET:
				if (SoftAPGlobalCore.mSoftAPCore.getMdState().getCommType() == SoftAPState.COMMTYPE.REQUEST_PACKET)
				{
					if (tmpBasePack.mWorkType == 0)
					{
						// The reply's message bytes become the second pack data, decoded with the
						// platform default charset.
						SoftAPGlobalCore.mSoftAPCore.setPackData2(new String(tmpBasePack.mMsg_content));
						SoftAPGlobalCore.mSoftAPCore.setCommType(SoftAPState.COMMTYPE.RESPONSE_PACKET);
					} // if
				} // if
				break;
	
			// reply to the wifi settings
			case NetSoftAPBasePack.RESPONSE_WIFI:
				if (SoftAPGlobalCore.mSoftAPCore.getMdState().getCommType() == SoftAPState.COMMTYPE.SEND_WIFI)
				{
					if (tmpBasePack.mWorkType == 0)
					{
						SoftAPGlobalCore.mSoftAPCore.setCommType(SoftAPState.COMMTYPE.RESPONSE_WIFI);
					} // if
				} // if
				break;
	
			// reply to the UTC setting
			case 8:
				// Command 8 has the same value as COMMTYPE.RESPONSE_UTC.
				if (SoftAPGlobalCore.mSoftAPCore.getMdState().getCommType() == SoftAPState.COMMTYPE.SET_UTC)
				{
					if (tmpBasePack.mWorkType == 0)
					{
						SoftAPGlobalCore.mSoftAPCore.setCommType(SoftAPState.COMMTYPE.RESPONSE_UTC);
					} // if
				} // if
				break;
		}
	}
}
