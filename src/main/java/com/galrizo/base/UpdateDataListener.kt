package com.galrizo.base

/** Takes the item picked in a CommonBottomSheetDialog; type tells which list it came from. */
interface UpdateDataListener {
    fun onUpdate(type: Int, item: Any)
}
