/*
 * A 20-second countdown that asks SmiSdManager every 3 seconds to show a toast for the stored
 * host, and does nothing when it finishes.
 */
package com.lordatra.smi.sdcontrol;

import android.os.CountDownTimer;

import com.lordatra.smi.internal.SmiSdManager;

final class SdPollTimer extends CountDownTimer 
{

    private String host;
    
    SdPollTimer(String hostName)
    {
       super(20000L, 3000L);
       
       host = hostName;
    }
    
    @Override
    public final void onFinish() 
    {
    }

    @Override
    public final void onTick(long millisUntilFinished) 
    {
       SmiSdManager.getInstance();
       SmiSdManager.showToast(host, 1);
    }
}
