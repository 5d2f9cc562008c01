/*
 * Handles a tap in an upload-source chooser, picking the branch by the tapped label's text in
 * options. A camera capture is compressed, and its path, extension, file and bytes are written
 * into the HomeFragment, which checks the type before the path is shown. A gallery pick instead
 * starts a system chooser whose result goes back to the fragment under
 * UploadFragment.FILE_SELECT_CODE.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galrizo.R
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.yanzhenjie.album.Album
import id.zelory.compressor.Compressor
import java.io.File

class FileChooserClickListener(private val fragment: HomeFragment, private val options: Array<CharSequence>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, item: Int) {
        // Labels are compared by equal text, so an option whose text matches none of the three
        // branches does nothing.
        when {
            options[item] == "Capture Image" -> Album.camera(fragment).image().onResult {
                // The captured file is compressed into a new file, and that compressed file, not
                // the raw capture, is what gets stored for upload.
                val imageFiles = Compressor(fragment.activity).compressToFile(File(it))
                val filePath = imageFiles.absolutePath
                Log.d("onActivityResult", "File Path: $filePath")
                // The extension keeps its dot: for ".../IMG_1.jpg", lastIndexOf finds the last dot
                // and substring yields ".jpg".
                val i = filePath.lastIndexOf(".")
                fragment.extension = filePath.substring(i)
                val file = File(filePath)
                if (fragment.uploadFile != null) {
                    fragment.uploadFile = null
                }
                fragment.uploadFile = file
                fragment.dataByte = fragment.fullyReadFileToBytes(file)
                // checkType runs only after uploadFile and dataByte are set; on rejection only
                // uploadFile is cleared and the path label is left as it was.
                if (!fragment.checkType()) {
                    fragment.uploadFile = null
                    return@onResult
                }
                fragment.dialog?.findViewById<TextView>(R.id.tvPath)!!.visibility = View.VISIBLE
                fragment.dialog?.findViewById<TextView>(R.id.tvPath)!!.text = filePath
            }.onCancel { }.start()
            options[item] == "All Files" -> {
                // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                try {
                    fragment.startActivityForResult(
                            Intent.createChooser(intent, "Select a File to Upload"),
                            UploadFragment.FILE_SELECT_CODE)
                } catch (ex: ActivityNotFoundException) {
                    // When no app can handle the chooser, only a short toast is shown and the
                    // fragment's upload state is left unchanged.
                    Toast.makeText(fragment.activity!!, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
                }
            }
            options[item] == "Cancel" -> dialog.dismiss()
        }
    }

}
