/*
 * Abstract NativeActivity base that runs an ad flow alongside the native content. onCreate loads
 * two stored strings into appId and posId, makes an AdActionCallback, and, once runtime
 * permissions are settled, posts a create message to one main-looper handler shared by every
 * instance. The handler hands each message to the callback it carries. An ad-type report from the
 * callback creates or swaps the ADDelegate over the recorded content view and loads an ad. On
 * destroy, pending messages are cleared, a stop message is queued and the delegate is released.
 * Subclasses may override getRequiredPermissions and onPermissionsHandled.
 */
package com.unity3d.player;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NativeActivity;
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

public abstract class UPNativeActivity extends NativeActivity {


	/**
	 * Shared across all instances. Each activity clears only the messages that carry its own action
	 * callback.
	 */
	private static ActionMessageHandler mainHandler = new ActionMessageHandler(Looper.getMainLooper());
	private ADDelegate adDelegate;
	private String posId;
	private String appId;
	/**
	 * Points at the static handler, so removal by callback token only touches this activity's
	 * messages.
	 */
	private Handler handler = mainHandler;
	private AdActionCallback actionCallback;
	private View contentView;
	/**
	 * 0 until the first ad type is received; a different later type triggers a rebuild.
	 */
	private int adType = 0;


	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent and passed to the View overload so contentView is stored.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// The delegate factory reads this field; a delegate built earlier got whatever was stored
		// then, possibly null.
		this.contentView = view;
		super.setContentView(view);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ILog.i("UP NATIVE ACTIVITY onCreate");
		appId = Utils.getString(Constants.SP_CH);
		posId = Utils.getString(Constants.SP_CP);

		// A repeated type keeps the current delegate. A new type destroys it first and then
		// creates one for the new type, so two delegates never coexist. loadAd follows in both
		// cases.
		actionCallback = new AdActionCallback(this, handler) {
			@Override
			public void onAdTypeReceived(int adType) {
				if (adDelegate == null) {
					UPNativeActivity.this.adType = adType;
					adDelegate = AdDelegateFactory.create(adType, UPNativeActivity.this, contentView, appId, posId);
				} else if (UPNativeActivity.this.adType != adType) {
					UPNativeActivity.this.adType = adType;
					adDelegate.destroy();
					adDelegate = null;
					adDelegate = AdDelegateFactory.create(adType, UPNativeActivity.this, contentView, appId, posId);
				}
				loadAd();
			}
		};
		// Set live before the create message can be posted; onDestroy marks it destroyed.
		actionCallback.setDestroyed(false);
		checkPermissionsAndInit();
	}

	private void sendInitMessage() {
		if (handler != null) {
			// Keeps at most one create message of this activity pending.
			handler.removeCallbacksAndMessages(actionCallback);
			// What 1024 makes the handler call onCreateAction.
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
		// Removes this activity's pending messages and then queues the stop message, which the
		// handler runs after onDestroy returns.
		handler.removeCallbacksAndMessages(actionCallback);
		Message msg = handler.obtainMessage(1026, actionCallback);
		msg.sendToTarget();
		// Delegate teardown order: activity-destroy notice, then the callback is flagged
		// destroyed, then destroy.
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
		// Loading is skipped while an ad is on screen; the else branch only logs.
		if (adDelegate != null && !adDelegate.isShowing()) {
			adDelegate.loadAD();
		} else {
			Log.e("UPNA", "ADDelegate null or ad is showing or activity not on resume state.");
		}
	}

	private void checkPermissionsAndInit() {
		// From API 23 on permissions are checked at runtime; older versions send the create
		// message immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestMissingPermissions();
		} else {
			sendInitMessage();
		}
	}

	/**
	 * Gathers ungranted permissions. With none missing it sends init directly; otherwise it
	 * requests them with code 1024 and waits for the result.
	 */
	@TargetApi(23)
	private void requestMissingPermissions() {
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
	 * True for an empty array, so a result with no entries still leads to init.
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
		// Init is sent only when code 1024 returns with nothing denied. Otherwise only the hook
		// runs and no create message is queued.
		if (requestCode == 1024 && allGranted(grantResults)) {
			sendInitMessage();
		} else {
			onPermissionsHandled(permissions, grantResults);
		}
	}

	/**
	 * Overridable list; an empty override means init without any prompt.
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
	 * Dispatches 1024, 1026 and 1027 to the create, stop and show actions and ignores other what
	 * values. A failed cast is logged and leaves the callback null, so nothing runs.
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
					if (actionCallback != null) {
						actionCallback.onCreateAction();
					}
					break;
				case 1026:
					if (actionCallback != null) {
						actionCallback.onStopAction();
					}
					break;
				case 1027:
					if (actionCallback != null) {
						actionCallback.onShowAction();
					}
					break;
			}
		}
	}
}
