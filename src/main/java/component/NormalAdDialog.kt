package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gl.lib_ad.AdLoader
import com.ys.peaswalk.R
import utils.NormalAdDialogUtils

/**
 * The reward dialog: the coin amount, the stars, the dialog ad and a confirm and a close button.
 * The setters keep their values and show them once the view is made, or at once when it is.
 */
class NormalAdDialog : DialogFragment() {

    companion object {
        fun newInstance() = NormalAdDialog()
    }

    private var coin = 0
    private var type = 0
    private var activityId = ""
    private var buttonText = ""
    private var vedioAdName = ""
    private var dialogAdName = ""
    private var starNum = 0
    private var onClose: ((View) -> Unit)? = null
    private var onConfirm: ((View) -> Unit)? = null

    fun setCoin(coin: Int) { this.coin = coin; bind() }
    fun setType(type: Int) { this.type = type }
    fun setActivityId(activityId: String) { this.activityId = activityId }
    fun setButtonText(buttonText: String) { this.buttonText = buttonText; bind() }
    fun setVedioAdName(vedioAdName: String) { this.vedioAdName = vedioAdName }
    fun setDialogAdName(dialogAdName: String) { this.dialogAdName = dialogAdName; view?.let { showDialogAd(it) } }
    fun setStarNum(starNum: Int) { this.starNum = starNum; bind() }
    fun setOnCloseListener(listener: (View) -> Unit) { onClose = listener }
    fun setOnConfirmListener(listener: (View) -> Unit) { onConfirm = listener }

    override fun getTheme(): Int = com.zm.module_common.R.style.DialogCommon

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.normal_ad_confirm).setOnClickListener { confirm(it) }
        view.findViewById<View>(R.id.normal_ad_close).setOnClickListener { onClose?.invoke(it) }
        bind()
        showDialogAd(view)
    }

    /** Shows the kept coin amount, stars and button text, once the view is made. */
    private fun bind() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.normal_ad_coin).text = getString(R.string.normal_ad_coin, coin)
        view.findViewById<TextView>(R.id.normal_ad_stars).text = "★".repeat(starNum)
        view.findViewById<TextView>(R.id.normal_ad_confirm).text =
            buttonText.ifEmpty { getString(R.string.normal_ad_confirm) }
    }

    /** Runs the confirm listener at once, or on the reward of the named video ad. */
    private fun confirm(button: View) {
        if (vedioAdName.isEmpty()) onConfirm?.invoke(button)
        else NormalAdDialogUtils.videoAd(this as Fragment?, requireView().findViewById<ViewGroup>(R.id.normal_ad_container), vedioAdName) {
            onConfirm?.invoke(button)
        }
    }

    /** Shows the dialog ad in its container, when one is named and ready. */
    private fun showDialogAd(view: View) {
        if (dialogAdName.isNotEmpty() && AdLoader.hasAd(dialogAdName)) {
            val adContainer = view.findViewById<ViewGroup>(R.id.normal_ad_container)
            adContainer.removeAllViews()
            AdLoader.showAd(this, dialogAdName, adContainer, AdLoader.AdListener())
        }
    }

    /**
     * The one dialog may be shown again right after its dismiss: the pending dismiss runs first,
     * so the dialog is made and shown anew.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded) parentFragmentManager.executePendingTransactions()
        super.show(manager, tag)
    }

    /** Dismisses the dialog if it is showing. */
    fun close() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
