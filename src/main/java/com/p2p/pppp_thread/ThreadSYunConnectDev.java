/*
 * Opens a peer-to-peer session to the camera's device UID, retrying with a growing pause. Each
 * pass reports state 1 to every registered listener, then calls PPCS_Connect and stores the result
 * in the camera's mSID, where a non-negative value means connected. On success it wakes one thread
 * waiting on the camera's mWaitObjectForConnected. SafeStop wakes the pause early so the loop can
 * end.
 */
package com.p2p.pppp_thread;

import android.annotation.SuppressLint;

import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.Thread.SafeThread;

@SuppressLint("DefaultLocale")
public class ThreadSYunConnectDev extends SafeThread {
    public static final String Tag = "ThreadSYunConnectDev :";
    private Object m_waitForStopConnectThread = new Object();    
    private Camera mCamera = null;

    public ThreadSYunConnectDev(Camera mCamera) {
        this.mCamera = mCamera;
    }

    @Override
    public void SafeStop() {
        super.SafeStop();
        synchronized (m_waitForStopConnectThread) {
            m_waitForStopConnectThread.notify();
        }
    }

    @Override
    public void run() {
        int nTimes = 0;
        long sleep_time_ms = 0;
        
        Camera.AoNiLogI(Tag, "===ThreadSYunConnectDev start===");
        // Clearing mSID first makes the loop try again even if an earlier session id is still
        // stored.
        mCamera.mSID = -1;
        while (isRunFlg && mCamera.mSID < 0) {
            for (int i = 0 ; i < mCamera.mIOTCListeners.size(); i++) {
                IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
                listener.receiveSessionInfo(mCamera, 1);
            }
            
            if(mCamera.mSID < 0) {
                mCamera.mSID = PPCS_APIs.PPCS_Connect(mCamera.mDevUID, (byte)1, 0);
                if(mCamera.mSID >= 0) {
                    synchronized (mCamera.mWaitObjectForConnected) {
                        mCamera.mWaitObjectForConnected.notify();
                    }
                    break;
                }
            }
            
            nTimes++;
            // The pause grows by 500 ms per failed attempt: 500, 1000 and so on up to 5500 ms
            // after the eleventh, 33 s in all before giving up.
            if(nTimes > 60) {
                sleep_time_ms = 60000;
            } else {
                sleep_time_ms = 500 * nTimes;
            }

            try {
                synchronized (m_waitForStopConnectThread) {
                    if (isRunFlg)
                        m_waitForStopConnectThread.wait(sleep_time_ms);                    
                }
            } catch (InterruptedException e) {
            }

            // give up after too many failed attempts
            if (nTimes > 10) {
                // State 8 is reported through the camera once, after the eleventh failed attempt,
                // and the thread then ends with mSID still negative.
                mCamera.receiveSessionInfo(8);
                break;
            }
        }
        Camera.AoNiLogI(Tag, "===ThreadSYunConnectDev exit===");
    }
}
