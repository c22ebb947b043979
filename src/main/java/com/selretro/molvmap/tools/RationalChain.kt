/*
 * Steps through denied permissions one at a time, letting the rational callback explain each one
 * the fragment flags as needing a rationale. Each step builds a new link over the same shared
 * iterator. When the iterator runs out, result gets true; cancel sends false instead.
 */
package com.selretro.molvmap.tools

/**
 * 申请被拒绝，显示合理性说明的责任链
 */
class RationalChain internal constructor(
    internal val denies: MutableIterator<String>,
    internal val fragment: PermissionFragment,
    internal val rational: ((String, RationalChain) -> Boolean)?,
    internal val result: (Boolean) -> Unit
) {

    fun process() {
        if (!denies.hasNext()) {
            noticeAccept(true)
            return
        }
        val deny = denies.next()
        val next = RationalChain(denies, fragment, rational, result)
        if (!fragment.shouldShowRequestPermissionRationale(deny)) {
            next.process()
        } else {
            // A true return pauses the chain until the callback calls process or cancel on next.
            if (rational?.invoke(deny, next) == true) {
                //可以显示合理性说明
            } else {
                next.process()
            }
        }

    }

    fun cancel() {
        noticeAccept(false)
    }

    internal fun  noticeAccept(accept: Boolean) {//true允许request权限
        result(accept)
    }

}
