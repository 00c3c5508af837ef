/*
 * Runs one of thirteen actions chosen by kind, casting target and argument to the types that kind
 * needs. Kinds 0 to 11 each have a case, and any other value falls to the last one. Most cases
 * forward to a static method or make a single call. Kind 9 runs a task and then advances a serial
 * executor. Kind 10 wraps a pending call before submitting it to an executor. Kind 2 republishes
 * event data to a player's listeners.
 */
package dispatch;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import bluetooth.connect.CallbackDispatcher;

import com.applovin.impl.m3_2;
import com.applovin.impl.n2_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.vungle.ads.internal.ui.e_2;

import device.DeviceInfo;

import eventbus.EventDispatcher;

import executors.ExecutorHolder;

import handlers.StringHandler;

import java.util.HashMap;
import java.util.Objects;

import listeners.FromAccountSelectedListener;

import media.EventData;

import observers.ObserverRegistry;
import observers.RegisteredObserver;

import payloads.Payload;

import player.ExoPlayerImpl;

import runnables.IndexedRunnable;

import video.VideoEventDispatcher;

import yads.d02;
import yads.l4_2;
import yads.v02;

public final class DispatchTask implements Runnable {
	public final int kind;
	public final Object target;
	public final Object argument;

	public DispatchTask(int kind, Object target, Object dispatch) {
		this.kind = kind;
		this.target = target;
		this.argument = dispatch;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				MapHandler.handle((MapHandler) target, (HashMap) argument);
				break;
			case 1:
				StringHandler.handle((StringHandler) target, (String) argument);
				break;
			case 2:
				DispatchTask.forwardVideoEvent(target, argument);
				break;
			case 3:
				DispatchTask.removeObserver(target, argument);
				break;
			case 4:
				EventDispatcher eventDispatcher = (EventDispatcher) target;
				Payload payload = (Payload) argument;
				eventDispatcher.dispatch(payload);
				break;
			case 5:
				m3_2.b((m3_2) target, (Context) argument);
				break;
			case 6:
				n2_2.f((n2_2) target, (com.applovin.impl.sdk.ad.b_2) argument);
				break;
			case 7:
				com.applovin.impl.sdk.nativeAd.b_2.e((com.applovin.impl.sdk.nativeAd.b_2) target, (AppLovinNativeAdImpl) argument);
				break;
			case 8:
				e_2.d((e_2) target, (WebView) argument);
				break;
			case 9:
				// a() sits in finally, so it is reached even when the runnable throws; the
				// exception still propagates after it.
				Runnable runnable = (Runnable) argument;
				androidx.appcompat.app.f_2.c_2 serialExecutor = (androidx.appcompat.app.f_2.c_2) target;
				try {
					runnable.run();
				} finally {
					serialExecutor.a();
				}
				break;
			case 10:
				DispatchTask.executeOnExecutor(target, argument);
				break;
			case 11:
				d02.a((d02) target, (View) argument);
				break;
			default:
				v02.a((v02) target, (l4_2) argument);
				break;
		}
	}

	private static void removeObserver(Object owner, Object value) {
		ObserverRegistry registry = (ObserverRegistry) owner;
		RegisteredObserver observer = (RegisteredObserver) value;
		registry.observers.remove(observer);
	}

	private static void executeOnExecutor(Object owner, Object value) {
		FromAccountSelectedListener.PendingCall call = (FromAccountSelectedListener.PendingCall) value;
		// A null call fails here with NullPointerException before any runnable is built or
		// submitted.
		Objects.requireNonNull(call);
		ExecutorHolder executor = (ExecutorHolder) owner;
		// The call is wrapped together with the fixed value 6 and submitted; when it actually runs
		// is left to the executor holder.
		IndexedRunnable indexedRunnable = new IndexedRunnable(call, 6);
		executor.execute(indexedRunnable);
	}

	private static void forwardVideoEvent(Object owner, Object value) {
		VideoEventDispatcher videoDispatcher = (VideoEventDispatcher) owner;
		EventData eventData = (EventData) value;
		int apiLevel = DeviceInfo.apiLevel;
		ExoPlayerImpl exoPlayerImpl = videoDispatcher.listener.this$0;
		// Reaches the player through the dispatcher's listener. It wraps the event data with the
		// fixed code 7 and sends it to the player's listeners as event 25.
		CallbackDispatcher callbackDispatcher = new CallbackDispatcher(eventData, 7);
		exoPlayerImpl.listeners.sendEvent(25, callbackDispatcher);
	}
}
