/*
 * Extends RadioGroup so that its checked-change listener receives this group typed as
 * CaiNiaoRadioGroup.
 */
package com.selretro.molvmap.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * 底部导航的单选组
 */
class CaiNiaoRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: CaiNiaoRadioGroup?, checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // Wraps the platform listener and replaces its RadioGroup argument with this.
        super.setOnCheckedChangeListener { _, checkedId -> listener.onCheckedChanged(this, checkedId) }
    }
}
