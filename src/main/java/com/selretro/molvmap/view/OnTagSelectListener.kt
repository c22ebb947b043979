/*
 * Receives the FlowTagLayout and a list of selected Ints; either may be null.
 */
package com.selretro.molvmap.view

interface OnTagSelectListener {
    fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int>?)
}
