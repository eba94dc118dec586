/*
 * Abstract base Activity that sets up an ad once runtime permissions are settled. onCreate reads
 * two stored strings into appId and posId, builds an AdActionCallback, and posts a create message
 * to one main-thread handler shared by all instances. That message is sent only after the
 * permission check passes. The handler passes each message to the callback it carries. When the
 * callback reports an ad type, the activity creates or replaces an ADDelegate over the current
 * content view and loads an ad. onDestroy drops this activity's pending messages, queues a stop
 * message and tears the delegate down. Subclasses can change the permission list and handle
 * refused permissions.
 */
package com.unity3d.player;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.qq.e.o.Constants;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class UPActivity extends Activity {


	/**
	 * Static, so every instance posts to the same handler. Each instance removes only the messages
	 * that carry its own action callback.
	 */
	private static ActionMessageHandler mainHandler = new ActionMessageHandler(Looper.getMainLooper());
	private ADDelegate adDelegate;
	private String posId;
	private String appId;
	/**
	 * Per-instance alias of the static handler; all posting and removal goes through it.
	 */
	private Handler handler = mainHandler;
	private AdActionCallback actionCallback;
	private View contentView;
	/**
	 * Stays 0 until the first type arrives; later types are compared with it to decide whether the
	 * delegate must be rebuilt.
	 */
	private int adType = 0;


	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent and goes through setContentView(View), so contentView is
		// recorded for the delegate factory.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// Delegates created before this call were given the earlier value, which is null if no
		// view had been set.
		this.contentView = view;
		super.setContentView(view);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ILog.i("UP ACTIVITY onCreate");
		appId = Utils.getString(Constants.SP_CH);
		posId = Utils.getString(Constants.SP_CP);

		// Same type as before: the existing delegate is reused. Different type: the old delegate
		// is destroyed before a new one is built. Example: types 3 then 3 reuse one delegate,
		// while 3 then 5 destroy and rebuild. Either way loadAd runs.
		actionCallback = new AdActionCallback(this, handler) {
			@Override
			public void onAdTypeReceived(int adType) {
				if (adDelegate == null) {
					UPActivity.this.adType = adType;
					adDelegate = AdDelegateFactory.create(adType, UPActivity.this, contentView, appId, posId);
				} else if (UPActivity.this.adType != adType) {
					UPActivity.this.adType = adType;
					adDelegate.destroy();
					adDelegate = null;
					adDelegate = AdDelegateFactory.create(adType, UPActivity.this, contentView, appId, posId);
				}
				loadAd();
			}
		};
		// The callback is marked live before any create message can be posted; onDestroy flips it
		// back.
		actionCallback.setDestroyed(false);
		checkPermissionsAndInit();
	}

	private void sendInitMessage() {
		if (handler != null) {
			// Clears this activity's pending messages so only one create message is queued at a time.
			handler.removeCallbacksAndMessages(actionCallback);
			ILog.i("send init ad msg to action_create");
			// The handler turns what 1024 into onCreateAction on the main thread.
			Message msg = handler.obtainMessage(1024, actionCallback);
			msg.sendToTarget();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// This activity's pending create or show messages are dropped first. The stop message is
		// queued, so onStopAction runs after this method returns.
		handler.removeCallbacksAndMessages(actionCallback);
		Message msg = handler.obtainMessage(1026, actionCallback);
		msg.sendToTarget();
		// The delegate gets the activity-destroy notice before the callback is flagged destroyed
		// and before the delegate itself is destroyed.
		if (adDelegate != null) {
			adDelegate.onActivityDestroy();
		}
		if (actionCallback != null) {
			actionCallback.setDestroyed(true);
		}
		if (adDelegate != null) {
			adDelegate.destroy();
		}
		super.onDestroy();
	}

	private void loadAd() {
		// While an ad is showing, a repeated type report only logs and no new load starts.
		if (adDelegate != null && !adDelegate.isShowing()) {
			adDelegate.loadAD();
		} else {
			Log.e("UPA", "ADDelegate null or ad is showing or activity not on resume state.");
		}
	}

	private void checkPermissionsAndInit() {
		ILog.i("send init ad msg safe -------");
		// Below API 23 permissions are granted at install, so the create message goes out at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestMissingPermissions();
		} else {
			sendInitMessage();
		}
	}

	/**
	 * Asks only for permissions not yet granted. If none are missing, init is sent now; otherwise
	 * it waits for onRequestPermissionsResult with request code 1024.
	 */
	@TargetApi(23)
	private void requestMissingPermissions() {
		ILog.i("check and request permission-------------");
		List<String> list = new ArrayList<String>();

		for(String permission : getRequiredPermissions()) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				list.add(permission);
			}
		}

		if(list.size() == 0) {
			sendInitMessage();
		} else {
			String[] array = new String[list.size()];
			list.toArray(array);
			requestPermissions(array, 1024);
		}
	}

	/**
	 * An empty array counts as all granted, so a request that returns no results still sends the
	 * create message.
	 */
	private boolean allGranted(int[] grantResults) {
		for(int result : grantResults) {
			if(result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial, or any other request code, skips the create message and calls the subclass
		// hook instead, so no ad is set up from this path.
		if (requestCode == 1024 && allGranted(grantResults)) {
			sendInitMessage();
		} else {
			onPermissionsHandled(permissions, grantResults);
		}
	}

	/**
	 * Subclasses may override it; returning an empty list makes the check send the create message
	 * immediately.
	 */
	public List<String> getRequiredPermissions() {
		return Arrays.asList(new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
		});
	}
	public void onPermissionsHandled(String[] permissions, int[] grantResults) { }

	/**
	 * Maps what 1024, 1026 and 1027 to create, stop and show on the callback and ignores other
	 * codes. If the cast fails, the error is logged and the action is skipped.
	 */
	static private class ActionMessageHandler extends Handler {
		ActionMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			AdActionCallback actionCallback = null;
			if (msg.obj != null) {
				try {
					actionCallback = (AdActionCallback) msg.obj;
				} catch (Exception e) {
					ILog.p(e);
				}
			}
			switch (msg.what) {
				case 1024:
					ILog.i("action create---");
					if (actionCallback != null) {
						actionCallback.onCreateAction();
					}
					break;
				case 1026:
					ILog.i("action stop---");
					if (actionCallback != null) {
						actionCallback.onStopAction();
					}
					break;
				case 1027:
					ILog.i("action show---");
					if (actionCallback != null) {
						actionCallback.onShowAction();
					}
					break;
			}
		}
	}
}
