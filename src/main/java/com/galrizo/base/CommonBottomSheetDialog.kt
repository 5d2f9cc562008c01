package com.galrizo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A pick list in a bottom sheet. The picked item goes to onUpdate(type, item) of the host
 * activity when from is "activity", else of the fragment that showed the sheet.
 */
class CommonBottomSheetDialog(
    private val list: ArrayList<BaseDataModel>,
    private val type: Int,
    private val from: String
) : BottomSheetDialogFragment(), RecyclerAdapter.OnItemClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.dialog_common_bottom_sheet, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = RecyclerAdapter(requireContext(), list, this)
        return recyclerView
    }

    override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
        val listener = if (from == "activity") activity else parentFragment
        (listener as? UpdateDataListener)?.onUpdate(this.type, data)
        dismiss()
    }
}
