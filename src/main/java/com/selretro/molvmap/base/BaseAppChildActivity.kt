/*
 * Switches fragments inside the getContentId container. Every current fragment is hidden, then the
 * one tagged with the class name is shown; on first use it is created and added instead. The
 * commit allows state loss.
 */
package com.selretro.molvmap.base

import androidx.fragment.app.Fragment

/**
 * 带碎片容器的页面：toggleFragment 在 getContentId 容器中切换显示的碎片
 */
abstract class BaseAppChildActivity : BaseAppActivity() {

    abstract fun getContentId(): Int

    fun toggleFragment(clazz: Class<out Fragment>) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(clazz.name)
        if (fragment == null) {
            // clazz.newInstance needs a public no-argument constructor, and the class name doubles
            // as the lookup tag.
            transaction.add(getContentId(), clazz.newInstance(), clazz.name)
        } else {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()
    }
}
