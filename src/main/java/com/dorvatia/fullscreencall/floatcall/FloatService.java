/*
 * Connects telephony call states to the overlay: callState records the latest state, ringing
 * schedules a delayed show through FloatMgr, and idle hides through FloatMgr. FloatCacheHelper
 * switches are reread at each start and at each delayed show, so changes apply without restarting
 * the service. onDestroy unregisters the listener and removes the notification.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.floatcall.act.FloatMainAct;

/**
 * Registers a call-state listener once and keeps running. A ringing call shows the caller picture
 * overlay (when it is switched on), idle hides it. Each start puts the notification up when the
 * overlay and its notification are both switched on, and takes it down otherwise.
 */
public class FloatService extends Service{
    /**
     * Guards the listener registration so repeated starts of the same instance register it once.
     */
    private boolean isStart = false;
    /**
     * Set by every callback, so the delayed show sees the state two seconds later, not the one
     * that scheduled it.
     */
    private int callState;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("xx","onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("xx","onStartCommand " + isStart);

        if(!isStart) {
            setPhoneLister();
            isStart = true;
        }
        FloatCacheHelper floatCacheHelper = new FloatCacheHelper(this);
        if (floatCacheHelper.isFloatSwitch() && floatCacheHelper.isFloatNotifySwitch()) {
            setForeground();
        } else {
            // Runs on every start when either switch is off, so turning one off and starting the
            // service again removes the notification.
            stopForeground(true);
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            callState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:      //接通
                    Log.e("xx","通话中");
                    break;

                case TelephonyManager.CALL_STATE_IDLE:   //空闲
                    Log.e("xx","挂断");
                    // Off-hook does nothing, so an answered call keeps the overlay up until idle;
                    // FloatMgr ignores a hide when nothing is shown.
                    FloatMgr.getInstance().hideFloatView(FloatService.this);
                    break;

                case TelephonyManager.CALL_STATE_RINGING:     //响铃
                    final String number = incomingNumber;
                    // The Handler uses the looper of the thread delivering this callback; the
                    // number is copied to a final local so the runnable can capture it.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Log.e("xx","等待接电话");
                            // A call that stopped ringing within the delay shows nothing.
                            if (callState == TelephonyManager.CALL_STATE_RINGING
                                    && new FloatCacheHelper(FloatService.this).isFloatSwitch()) {
                                FloatMgr.getInstance().showFloatView(FloatService.this, number);
                            }
                        }
                    }, 2000);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 通过telephonyManager 绑定电话状态监听
     */
    private void setPhoneLister() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            try {
                // Any exception from listen is swallowed; the service keeps running but then gets
                // no call-state changes.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {

            }
        }

    }

    private void setForeground(){
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器

        Intent nfIntent = new Intent(this, FloatMainAct.class); //点击后跳转的界面，可以设置跳转数据

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的图标(大图标)
                .setContentTitle("下拉列表中的Title") // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText("要显示的内容") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // The id is fixed at 1, so each start with both switches on replaces the same notification
        // rather than adding another.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.e("xx","onDestroy");
    }
}
