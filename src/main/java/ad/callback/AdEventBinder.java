/*
 * Wires each event callback of an ad view to a matching overridable hook on this object and then
 * to the optional AdListener, so a subclass and an outside listener both see every ad event.
 * Registration happens once, inside the constructor, and the callbacks keep references to this
 * binder and the listener for as long as the view holds them. Each event is logged with the ad id,
 * then the hook runs, then the listener. Only the timeout event changes threads, by posting its
 * hook and listener call to the main looper.
 */
package ad.callback;

import android.os.Handler;
import android.os.Looper;

import base.AdView;

import com.gl.lib_ad.listener.AdListener;
import com.zm.common.utils.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @category 广告事件绑定器
 * 将广告视图的事件回调转发给可覆写的方法和监听器，让用户能够自定义广告事件的响应逻辑
 * 若广告视图为null，则调用showFallback()方法
 */
public class AdEventBinder {
    /**
     * The dsp argument is not read here, and adId only labels log lines; a null adView skips
     * registration entirely, so no hook except showFallback can ever fire for that instance.
     */
    public AdEventBinder(AdView adView, int dsp, String adId, AdListener listener) {
        if (adView != null) {
            // Each handler returns null for its Unit result; the hook runs before the listener, so
            // a subclass sees the event first.
            adView.onAdShow(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "展示广告:" + adId);
                    AdEventBinder.this.onAdShown();
                    // The listener is optional, so every forward is guarded and a null listener
                    // leaves only the log line and the hook.
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    return null;
                }
            });

            adView.onAdClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "点击广告:" + adId);
                    AdEventBinder.this.onAdClicked();
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    return null;
                }
            });

            adView.onAdClose(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "关闭广告:" + adId);
                    AdEventBinder.this.onAdClosed();
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    return null;
                }
            });

            adView.onNoAD(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "没有广告:" + adId);
                    AdEventBinder.this.onNoAd();
                    if (listener != null) {
                        listener.onNoAD();
                    }
                    return null;
                }
            });

            adView.onTimeOut(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "广告超时:" + adId);
                    // Unlike the other events, timeout work is deferred to the main thread: the
                    // callback returns at once, and the hook and listener run later on the main
                    // looper's queue, whatever thread reported the timeout.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    AdEventBinder.this.onAdTimeOut();
                                    if (listener != null) {
                                        listener.onTimeOut();
                                    }
                                }
                            });
                    return null;
                }
            });

            adView.onVideoComplete(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "视频广告播放完成:" + adId);
                    AdEventBinder.this.onVideoFinished();
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    return null;
                }
            });

            adView.onSplashAdSkip(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "开屏页跳过广告:" + adId);
                    AdEventBinder.this.onSplashSkipped();
                    if (listener != null) {
                        listener.onSkipSplashAd();
                    }
                    return null;
                }
            });

            adView.onReward(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    LogUtils.INSTANCE.debug("AdCallback", "onReward:" + adId);
                    onRewarded();
                    if (listener != null)
                        listener.onReward();
                    return null;
                }
            });
        } else {
            // This call happens while the superclass constructor is still running, so a subclass
            // override of showFallback runs before the subclass's own field initializers and
            // constructor body.
            showFallback();
        }
    }

    public void showFallback() {
        // override if needed
    }

    public void onAdShown() {
        // override if needed
    }

    public void onAdClicked() {
        // override if needed
    }

    public void onAdClosed() {
        // override if needed
    }

    public void onNoAd() {
        // override if needed
    }

    /**
     * Always invoked on the main thread, via the posted Runnable in the constructor.
     */
    public void onAdTimeOut() {
        // override if needed
    }

    public void onVideoFinished() {
        // override if needed
    }

    public void onSplashSkipped() {
        // override if needed
    }

    /**
     * Called unqualified from the reward callback, which resolves to this binder's method because
     * the anonymous Function0 declares no onRewarded of its own.
     */
    public void onRewarded() {
        // override if needed
    }
}
