/*
 * Shows a battery hint screen, registered under an ARouter path, whose only control is a back row.
 * onCreateView stores the inflated view in rootView, and the back listener is attached on first
 * visibility, so it depends on that earlier inflation.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.sport_zy.R

import utils.ResourceHelper

@Route(path = "/module_flavor/battery_hint")
class HwBatteryHintFragment : BaseFragment() {
    private var back: LinearLayout? = null
    private var rootView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is looked up by its name through ResourceHelper rather than through an
        // R.layout constant.
        rootView = inflater.inflate(
            ResourceHelper.getLayoutId(
                context,
                "fragment_hw_battery_hint"
            ), container, false
        )
        return rootView
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        back = rootView?.findViewById(R.id.ll_back)
        back?.setOnClickListener {
            router.back()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
