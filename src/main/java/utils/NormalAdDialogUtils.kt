/*
 * Wraps AdLoader to show rewarded video ads and interstitial ads, and configures one shared
 * NormalAdDialog. Each videoAd overload shows a loading toast and then the ad, and runs the
 * caller's callback when the ad grants its reward. Each chapingAd overload shows an ad only when
 * one is ready for the name and no click happened in the last 500 ms, and runs the callback when
 * the ad closes. showNormalAdDialog writes every setting onto the single dialog held by this
 * object and shows it.
 */
package utils

import ad.repository.AdConfigManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.gl.lib_ad.AdLoader
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils
import component.NormalAdDialog
import kotlin.math.abs

object NormalAdDialogUtils {
    /**
     * Created once and reused by every showNormalAdDialog call, so each call overwrites the
     * previous call's settings.
     */
    private var dialog: NormalAdDialog = NormalAdDialog.newInstance()

    fun videoAd(fragment:Fragment?, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}){
        if (AdLoader.isAdDisabled() || fragment == null)return
        ToastUtils.toast("正在加载视频")
        AdLoader.showAd(fragment,videoAdName,view, object :
            AdLoader.AdListener() {
            // The callback is tied only to onReward, so closing the ad early or a failed load
            // never runs it.
            override fun onReward() {
                super.onReward()
                rawCallback()
            }
        })
    }

    fun videoAd(owner: LifecycleOwner, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}){
        // This overload and the FragmentActivity one are gated by AdConfigManager.hasBlackConfig,
        // not AdLoader.isAdDisabled.
        if (AdConfigManager.hasBlackConfig())return
        ToastUtils.toast("正在加载视频")
        AdLoader.showAd(owner,videoAdName,view, object :
            AdLoader.AdListener() {
            override fun onReward() {
                super.onReward()
                rawCallback()
            }
        })
    }

    fun videoAd(activity: FragmentActivity, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}){
        if (AdConfigManager.hasBlackConfig())return
        ToastUtils.toast("正在加载视频")
        AdLoader.showAd(activity,videoAdName,view, object :
            AdLoader.AdListener() {
            override fun onReward() {
                super.onReward()
                rawCallback()
            }
        })
    }

    fun chapingAd(fragment:Fragment?, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}){
        if (AdLoader.isAdDisabled() || fragment == null)return
        // When no ad is ready, within the click window, or with no fragment, this returns silently
        // and rawCallback never runs.
        if (!AdLoader.hasAd(videoAdName))return
        // Skip when called within 500 ms of the last click
        if (abs(System.currentTimeMillis() - KueRouter.mLastClickTime) < 500) {
            return
        }
        AdLoader.showAd(fragment,videoAdName,view, object :
            AdLoader.AdListener() {
            // Unlike videoAd, the callback runs on close, with no reward needed.
            override fun onAdClose() {
                super.onAdClose()
                rawCallback()
            }
        })
    }

    fun chapingAd(owner: LifecycleOwner, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}){
        if (AdLoader.isAdDisabled())return
        if (!AdLoader.hasAd(videoAdName))return
        // Skip when called within 500 ms of the last click
        if (abs(System.currentTimeMillis() - KueRouter.mLastClickTime) < 500) {
            return
        }
        AdLoader.showAd(owner,videoAdName,view, object :
            AdLoader.AdListener() {
            override fun onAdClose() {
                super.onAdClose()
                rawCallback()
            }
        })
    }


    fun showNormalAdDialog(
        fragment: Fragment?,
        coin:Int,
        type:Int = 0,
        activityId:String = "",
        buttonText:String = "",
        vedioAdName:String = "",
        dialogAdName: String,
        starNum:Int = 0,
        callback: () -> Unit = {}
    ) {
        // The same instance may still be attached from an earlier call, so it is dismissed before
        // being reconfigured and shown again.
        if (dialog.isAdded) dialog.dismissAllowingStateLoss()
        dialog.setCoin(coin)
        dialog.setType(type)
        dialog.setActivityId(activityId)
        dialog.setButtonText(buttonText)
        dialog.setVedioAdName(vedioAdName)
        dialog.setDialogAdName(dialogAdName)
        dialog.setStarNum(starNum)
        dialog.setOnCloseListener {
            dialog.close()
        }
        // The callback runs before the dismissal.
        dialog.setOnConfirmListener { _ ->
            callback()
            if (dialog.isAdded) dialog.dismissAllowingStateLoss()
        }
        // Back presses and outside touches cannot close the dialog; only its close or confirm
        // listeners can.
        dialog.isCancelable = false
        // If the fragment is null or has no fragmentManager, nothing is shown, though the settings
        // above are already applied.
        fragment?.fragmentManager?.let { dialog.show(it,"normalad") }
    }

}
