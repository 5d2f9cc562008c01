/*
 * Lists an appointment's audio and video documents, and either downloads a tapped entry or opens
 * its saved copy. onCreateView reads appointmentId from the arguments set by newInstance, then
 * setAdapter binds the RecyclerView to arrayList_audioVideo and calls getData. getData refills
 * that list from the server and marks each entry downloaded if its file is already in the
 * external-storage Doctors247 folder. Tapping an entry that is not downloaded runs downloadFiles,
 * whose completion sets isDownloaded and refreshes the adapter; a later tap opens the file in
 * VideoPlayerActivity or an audio viewer. A failed request shows one of four retry dialogs.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrizo.R
import com.galrizo.base.BaseData
import com.galrizo.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.response.AudioVideoFile
import com.galrizo.utils.VideoPlayerActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showProgress
import com.rx2androidnetworking.Rx2AndroidNetworking

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class ViewAudioVideoFragment : Fragment() {
    private var appointmentId: String? = null
    lateinit var rootView: View
    /**
     * getData clears and refills this same instance rather than replacing it, and
     * onDownloadComplete indexes into it by the adapter position captured when the entry was
     * tapped.
     */
    internal var arrayList_audioVideo: ArrayList<AudioVideoFile> = ArrayList()
    /** The downloads under way; disposed when the fragment is destroyed, so none reports to it afterwards. */
    private val downloads = CompositeDisposable()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView must be set before setAdapter and getData run, because both look up their views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_audiovideo, container, false)
        try {
            appointmentId = arguments?.getString("appointmentId")
            setAdapter()
        }catch (ex: Exception){

        }


        return rootView
    }
    private fun setAdapter() {
        val   recyclerView = rootView.findViewById(R.id.lvVideos) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = RecyclerAdapter(
            activity!!,
            arrayList_audioVideo,
            object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, data: BaseData, tag: String) {

                    val audioVideo = data as AudioVideoFile
                    // A downloaded entry is opened from the local file that localName names;
                    // otherwise the tap starts a download instead.
                    if (audioVideo.isDownloaded){
                        val mimeType = getMimeType(audioVideo.document)
                        // A URL whose extension has no known MIME type is offered as audio.
                        val isVieo = mimeType?.contains("video")
                       if (isVieo == true){
                            // The player gets the File itself as the "file" extra, which the
                            // Intent carries as a Serializable.
                            val file = File(Environment.getExternalStorageDirectory().toString()+"/Doctors247", localName(audioVideo));
                            val intent = Intent(activity!!, VideoPlayerActivity::class.java)
                           intent.putExtra("file", file);
                           activity!!.startActivity(intent);
                        }
                        else{
                            val intent_upload = Intent()
                            intent_upload.action = Intent.ACTION_VIEW
                            val file = File(Environment.getExternalStorageDirectory().toString()+"/Doctors247", localName(audioVideo));
                            intent_upload.setDataAndType(Uri.fromFile(file), "audio/*")
                            recyclerView.context.startActivity(intent_upload)
                        }
                    }
                    else{
                        // The id becomes the saved file's base name, and the position is passed on
                        // so that completion marks the same list entry.
                        downloadFiles(audioVideo.document,audioVideo.id.toString(),position)
                    }
                }
            })
        recyclerView.setHasFixedSize(true)
        // getData starts only after the adapter is attached, because its success path calls
        // notifyDataSetChanged through adapter!!.
        getData()
    }

    /**
     * Marks the entry downloaded, however many downloads of it complete.
     */
    fun onDownloadComplete(index:Int) {
        arrayList_audioVideo[index].isDownloaded = true
        val toast = Toast.makeText(activity, "Successfully downloaded.", Toast.LENGTH_SHORT)
        toast.show()
    }
    fun downloadFiles(fileURL: String,fileName:String,index:Int) {
        val lastIndex = fileURL.lastIndexOf(".")
        val extension = fileURL.substring(lastIndex)
        val root = Environment.getExternalStorageDirectory().path
        val myDir = File("$root/Doctors247")
        // The folder is created before the download writes into it.
        if (!myDir.exists())
            myDir.mkdirs()
        val filename = "$fileName$extension"
        val folder = File(myDir, filename)
        loge(activity!!, "Click event", folder.absolutePath)
        // The download writes straight into myDir under filename, so its path matches the one
        // getData and the click handler look for.
        val anRequest = Rx2AndroidNetworking.download(
            fileURL,
            myDir.absolutePath,
            filename
        ).build()
            .setDownloadProgressListener { bytesDownloaded, totalBytes ->


            }
        // The transfer runs on the io scheduler and the callbacks run on the main thread, where
        // the list and the adapter are changed.
        anRequest.getDownloadObservable()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    downloads.add(d)
                }

                override fun onNext(response: String) {
                    loge(activity!!, "next", "next")
                }

                override fun onError(e: Throwable) {
                    // A failed download only logs, so the entry stays not downloaded and a later
                    // tap starts a new download.
                    loge(activity!!, "error", e.message)
                }

                override fun onComplete() {
                    loge(activity!!, "complete", "completer" + folder.absolutePath)
                    // The entry is marked before notifyDataSetChanged, so the rebind already shows
                    // its new state.
                    onDownloadComplete(index)
                    rootView.findViewById<RecyclerView>(R.id.lvVideos).adapter!!.notifyDataSetChanged()

                }
            })
    }
    override fun onDestroy() {
        super.onDestroy()
        downloads.dispose()
    }
    fun getData() {
        try {


            val documentsRequest = PatientDocumentsRequest()
            // appointmentId!! throws when no argument was given; the catch below only prints the
            // trace, so no request is sent.
            documentsRequest.appointmentId = appointmentId!!
            documentsRequest.uniqueKey = loadPreferences(activity!!,"uniquekey")
            documentsRequest.documentType = "6"
            val documentsAsync = ApiProvider.provideApi().getPatientDocumentsAsync(request = documentsRequest)


            // Network.request gets the deferred call and four callbacks: the success handler, the
            // failure handler, and two that show and hide the progress indicator.
            Network.request(
                activity!!,
                documentsAsync,
                {
                    hideProgress(activity!!)
                    // Only the exact message "Success" is read as data; the unique-key mismatch
                    // text is also matched exactly.
                    if (it.message == "Success") {
                        // Old entries are dropped before the refill, so a retry from one of the
                        // dialogs does not duplicate them.
                        arrayList_audioVideo.clear()
                        if (it.response.isNotEmpty()) {
                            for (i in it.response.indices) {
                                val mimeType = getMimeType(it.response[i].document)
                                val storegePath =
                                    if(mimeType?.contains("video") == true) Environment.getExternalStorageDirectory().toString()+"/Doctors247"
                                 else Environment.getExternalStorageDirectory().toString()+"/Doctors247"
                                val file = File(storegePath)
                              // If the folder is missing, no saved copy can exist, so each entry
                              // is marked not downloaded without checking its file.
                              if (file.exists()){
                                  // An entry counts as downloaded when Doctors247/<id><extension>
                                  // exists, the name downloadFiles saves it under.
                                  val f = File(file, localName(it.response[i]))
                                  if (f.exists()) {
                                      it.response[i].isDownloaded = true
                                  } else {
                                      it.response[i].isDownloaded = false

                                  }
                              }
                                else{
                                  it.response[i].isDownloaded = false

                              }
                                arrayList_audioVideo.add(it.response[i])
                            }
                            // One refresh after the loop rebinds all rows at once.
                            rootView.findViewById<RecyclerView>(R.id.lvVideos).adapter!!.notifyDataSetChanged()

                        } else {
                            // A successful but empty result hides the list and shows the no-data
                            // text.
                            rootView.findViewById<TextView>(R.id.tvNoDataFound).visibility =
                                View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.lvVideos).visibility =
                                View.GONE

                        }

                    } else if (it.message == "Uniquekey does not match.") {

                        // A mismatched unique key hands the activity to setDefultActivity instead
                        // of showing any data.
                        setDefultActivity(requireActivity())
                    } else {

                        // Any other server message is shown the same way as an empty list.
                        rootView.findViewById<TextView>(R.id.tvNoDataFound).visibility =
                            View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.lvVideos).visibility = View.GONE

                    }
                },
                {
                    // Each dialog offers a retry through getData()
                    when (it) {
                        is SocketTimeoutException ->
                            AlertDialog.Builder(activity!!).apply(TimeoutDialogAction(this)).show()
                        is UnknownHostException ->
                            AlertDialog.Builder(activity!!).apply(ConnectionDialogAction(this)).show()
                        is ConnectException ->
                            AlertDialog.Builder(activity!!).apply(ConnectionRefusedDialogAction(this)).show()
                        else ->
                            AlertDialog.Builder(activity!!).apply(FailDialogAction(this)).show()
                    }
                },
                {
                    showProgress(activity!!)
                },
                {
                    hideProgress(activity!!)
                })

        } catch (e: Exception) {
            // Exceptions thrown while the request is built or started, such as from a null
            // appointmentId or a detached fragment, are printed and not passed on.
            e.printStackTrace()
        }
    }
    companion object{
        /**
         * Passes appointmentId in the arguments Bundle under the "appointmentId" key, which
         * onCreateView reads back; the framework keeps fragment arguments when it recreates the
         * fragment.
         */
        fun newInstance(appointmentId: String):ViewAudioVideoFragment{
            val viewAudioVideoFragment = ViewAudioVideoFragment()

            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            viewAudioVideoFragment.setArguments(args);

            return viewAudioVideoFragment
        }
        /**
         * The file name a document is downloaded under: its id with the URL's extension.
         */
        internal fun localName(file: AudioVideoFile) = file.id.toString() + file.document.substring(file.document.lastIndexOf("."))

        internal fun getMimeType(fileUrl: String): String? {
            val extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }

}
