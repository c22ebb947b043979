/*
 * Keeps a stack of open activities that callers add and remove. It can finish the top one, a given
 * one, every one of a class, or all of them. Each finish takes the activity off the stack before
 * calling its finish().
 */
package com.selretro.molvmap.manager

import android.app.Activity
import java.util.Stack

/**
 * 打开的 Activity 栈（由 BaseAppActivity 登记）
 */
class ActivityStackManager private constructor() {

    companion object {
        @JvmField
        val instances = ActivityStackManager()

        fun getInstances() = instances
    }

    private val stack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        stack.remove(activity)
    }

    /** 结束栈顶（当前）Activity */
    fun finish() {
        // lastElement is the activity that was added most recently.
        if (stack.isNotEmpty()) finish(stack.lastElement())
    }

    fun finish(activity: Activity) {
        stack.remove(activity)
        activity.finish()
    }

    /** 结束该类的所有 Activity */
    fun finish(clazz: Class<*>) {
        // filter builds a new list first, so removals inside the loop are safe; only exact class
        // matches count, not subclasses.
        stack.filter { it.javaClass == clazz }.forEach { finish(it) }
    }

    fun finishAll() {
        // Copied first, because each finish removes its entry from the stack.
        stack.toList().forEach { finish(it) }
    }
}
