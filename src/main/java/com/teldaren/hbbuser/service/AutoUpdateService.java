/*
 * Keeps a repeating two-minute loop going: each start runs the location-upload step, which only
 * logs here, then sets an alarm that starts this same service again. Binding is refused, so the
 * service runs only through start requests and alarms.
 */
package com.teldaren.hbbuser.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.teldaren.hbbuser.utils.LogUtil;

public class AutoUpdateService extends Service {
	private static final String TAG = "AutoUpdateService";

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.e(TAG, "onBind");
		// Returning null means any bindService call gets no interface.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(TAG, "onCreate01 ");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "onStartCommand02");
		updateLonLat();// 更新地理位置的操作
		// The PendingIntent is rebuilt with the same request code (0) and an equal Intent, so it
		// matches any earlier one. Cancelling it first leaves at most one pending alarm, however
		// many times the service is started.
		AlarmManager am01 = (AlarmManager)  getSystemService(Context.ALARM_SERVICE);
		// 2 × 60 × 1000 = 120,000 ms.
		int time = 2*60*1000;// 2分钟
		long triggerAtTime = SystemClock.elapsedRealtime() + time;
		Intent i = new Intent(this, AutoUpdateService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		am01.cancel(pi);// 取消旧的
		
		//回调起自己， 里面的pi封装了AutoUpdateService的新intent，所有回调起。
		am01.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		return super.onStartCommand(intent, flags, startId);
	}
	private void updateLonLat() {
		LogUtil.e("AutoUpdateService", "定时2分钟网络上传操作操作>>>");
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.e(TAG, "onStart03");
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy()");
	}
}
