/*
 * Runs the patient side of a live video consultation. It fetches session credentials for the
 * appointment, joins an OpenTok session, publishes the local camera and microphone, and places
 * each remote stream into a fixed set of video tiles. Signals from other connections switch the
 * main area between the doctor's video, a slide image, a web page and embedded detail fragments
 * through viewManage, or end the consultation. A second path lets the user capture or pick a
 * document, checks its extension against the chosen document type, and uploads it as multipart
 * form data. onStreamReceived and onStreamDropped keep three parallel lists and the tile views in
 * step, and each mute button reads its state from the drawable it shows.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.galrizo.MyApplication
import com.galrizo.R
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.liveMeeting.activity.MainActivity
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.utils.ClickableFrameLayout
import com.galrizo.utils.JavaUtils
import com.galrizo.utils.MusicService
import com.galrizo.utils.ServiceTools
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isConnectedToInternet
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showFailureDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager
import com.example.taxiapp.service.api.APIInterface
import com.example.taxiapp.service.api.CallBackKt
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import unnamed.ApiProvider
import unnamed.Network

/**
 * Acts as its own listener for session, signal, publisher, subscriber and archive callbacks, so
 * every OpenTok event arrives on this one object and shares its fields. The Fragment constructor
 * inflates fragment_home, and onViewCreated receives the resulting view.
 */
class HomeFragment : Fragment(R.layout.fragment_home), Session.SessionListener, Session.SignalListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener {

    /**
     * Set in onActivityResult and cleared when checkType rejects the pick. callUploadData
     * dereferences it with !!, so an upload needs an accepted selection first.
     */
    var uploadFile: File? = null
    /**
     * Holds the whole contents of the picked file, read by fullyReadFileToBytes as soon as a file
     * is chosen.
     */
    internal var dataByte: ByteArray? = null
    var spinner: Spinner? = null
    /**
     * Result of the last uploadFile or checkType run. Both methods overwrite it on every path and
     * also return it.
     */
    var canUpload = false
    /**
     * Filled from the fragment arguments in onViewCreated. Calling toString() on a null getString
     * result gives the text "null", not an empty string.
     */
    var appointmentId = ""
    /**
     * Assigned only in initializeSession. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSession: Session
    /**
     * Session credentials used by initializeSession. micMute does nothing while mApiKey is still
     * empty.
     */
    var mApiKey = ""
    var mSessionId = ""
    var mToken = ""
    /**
     * Upload dialog whose tvPath and edtName views are read here. uploadFile, onActivityResult and
     * callUploadData dereference it with !!, so it must be set before any of them runs.
     */
    var dialog: Dialog? = null
    /**
     * Document type label picked by the user. checkDataType maps it case-insensitively to a code
     * from 1 to 6, and anything else to an empty string.
     */
    var type = ""
    /**
     * File extension including its dot, such as .pdf, cut from the last dot of the chosen path. It
     * is empty when the path has no dot.
     */
    internal var extension = ""

    /**
     * onDestroy cancels this job, and with it every coroutine launched from coroutineScope.
     */
    private val parentJob = Job()
    /**
     * Runs on Dispatchers.Default rather than the main thread, so work launched here must not
     * touch views directly.
     */
    val coroutineScope = CoroutineScope(parentJob + Dispatchers.Default)
    /**
     * Both storage permissions that hasPermissions checks before the file chooser opens.
     */
    private val permission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    var cal = Calendar.getInstance()

    /**
     * Set first thing in onViewCreated. setViews, setListener, the signal handlers and the stream
     * callbacks all find their views through it.
     */
    lateinit var rootView: View
    /**
     * Host activity, cast in onAttach. Attaching to any other activity type throws
     * ClassCastException there.
     */
    var mainActivity: MainActivity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainActivity
    }

    /**
     * Order matters here: rootView and appointmentId must be set before setViews, setListener and
     * getToken use them. One catch covers the whole block, so an exception part way through leaves
     * the later steps undone and is only printed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            rootView = view
            arguments?.let {
                // A missing argument yields the text "null", and that text is then sent as the
                // appointment id.
                appointmentId = it.getString("appointmentId").toString()
            }
            setViews()
            setListener()
            getToken()
            // setViews called viewManage(DOCTOR), which hid this frame, so it is shown again here
            // afterwards.
            val fmDoctorSide = rootView.findViewById<FrameLayout>(R.id.fmDoctorSide)
            fmDoctorSide.visibility = View.VISIBLE
            // Cancels the notification with id 1, then stops the music service once the call
            // screen is open.
            val manager =
                mainActivity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(1);
            stopMusicService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Wires every button and tile in the call layout. The mute and audio toggles keep no flags of
     * their own: each click compares the current drawable's constantState with that of a reference
     * resource to tell which state it is in.
     */
    private fun setListener() {
        try {
            // Uses view rather than rootView; after onViewCreated both refer to the same view.
            val layoutDoctor = view!!.findViewById<RelativeLayout>(R.id.rlDoctor)
            layoutDoctor.visibility = View.GONE

            // Each listener object is handed this fragment, so the behaviour of upload, exit and
            // invite lives in those classes.
            rootView.findViewById<TextView>(R.id.txtupload).setOnClickListener(DialogSetupListener(this))
            rootView.findViewById<ImageView>(R.id.imgvw_menu).setOnClickListener(ExitClickListener(this))
            rootView.findViewById<ImageView>(R.id.invite).setOnClickListener(GuestDialogListener(this))
            // End consultation reuses the menu button's handler by triggering a click on it.
            rootView.findViewById<TextView>(R.id.txtEndConsultation).setOnClickListener {
                rootView.findViewById<ImageView>(R.id.imgvw_menu).performClick()
            }

            // Guarded with isInitialized because mPublisher is lateinit and exists only after
            // initializePublisher has run.
            rootView.findViewById<ImageView>(R.id.cameraSwitch).setOnClickListener {
                if (::mPublisher.isInitialized) {
                    mPublisher.cycleCamera()
                }
            }

            // Starts in the video-on state, matching setPublishVideo(true) in initializePublisher,
            // so the first click turns video off.
            rootView.findViewById<ImageView>(R.id.videoMute)
                .setImageResource(R.drawable.ic_video_on)
            rootView.findViewById<ImageView>(R.id.videoMute).setOnClickListener {
                val drawableVideoOn = rootView.findViewById<ImageView>(R.id.videoMute).drawable
                val drawableConstantVideoOn = drawableVideoOn.constantState
                // Drawables loaded from the same resource share one ConstantState. Equality
                // therefore means the icon now shown is ic_video_off, so this click turns video
                // back on.
                val drawableConstantVideoOff =
                    resources.getDrawable(R.drawable.ic_video_off).constantState

                if (drawableConstantVideoOn == drawableConstantVideoOff) {
                    rootView.findViewById<ImageView>(R.id.videoMute)
                        .setImageResource(R.drawable.ic_video_on)
                    if (::mPublisher.isInitialized) {
                        mPublisher.setPublishVideo(true)
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.videoMute)
                        .setImageResource(R.drawable.ic_video_off)
                    if (::mPublisher.isInitialized) {
                        mPublisher.setPublishVideo(false)
                    }
                }
            }

            // A click toggles the tile's label overlay only when a video view has been placed in
            // the tile. Empty tiles ignore clicks.
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).setOnClickListener {
                val subscriber = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor)
                if (subscriber.childCount != 0) {
                    val layoutDoctor = rootView.findViewById<RelativeLayout>(R.id.rlDoctor)
                    if (layoutDoctor.visibility == View.VISIBLE) {
                        // This overlay hides with GONE. The side and publisher overlays below use
                        // INVISIBLE, which keeps their space in the layout.
                        rootView.findViewById<RelativeLayout>(R.id.rlDoctor).visibility = View.GONE
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.rlDoctor).visibility =
                            View.VISIBLE
                    }
                }
            }
            // Same overlay toggle, for the tile that shows the doctor beside a slide, page or
            // fragment.
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor)
                .setOnClickListener {
                    val subscriber =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor)
                    if (subscriber.childCount != 0) {
                        val layoutDoctor = rootView.findViewById<RelativeLayout>(R.id.rlDoctorSide)
                        if (layoutDoctor.visibility == View.VISIBLE) {
                            rootView.findViewById<RelativeLayout>(R.id.rlDoctorSide).visibility =
                                View.INVISIBLE
                        } else {
                            rootView.findViewById<RelativeLayout>(R.id.rlDoctorSide).visibility =
                                View.VISIBLE
                        }
                    }
                }

            // Same overlay toggle, for the tile holding our own camera view.
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_publisher)
                .setOnClickListener {
                    val subscriber =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_publisher)
                    if (subscriber.childCount != 0) {
                        val layoutDoctor = rootView.findViewById<RelativeLayout>(R.id.rlPatient)
                        if (layoutDoctor.visibility == View.VISIBLE) {
                            rootView.findViewById<RelativeLayout>(R.id.rlPatient).visibility =
                                View.INVISIBLE
                        } else {
                            rootView.findViewById<RelativeLayout>(R.id.rlPatient).visibility =
                                View.VISIBLE
                        }
                    }
                }

            // Starts on ic_mic_on to match setPublishAudio(true) in initializePublisher.
            rootView.findViewById<ImageView>(R.id.ivPatient)
                .setImageResource(R.drawable.ic_mic_on)
            rootView.findViewById<ImageView>(R.id.ivPatient).setOnClickListener {
                val drawableMicOn = rootView.findViewById<ImageView>(R.id.ivPatient).drawable
                val drawableConstantMicOn = drawableMicOn.constantState
                val drawableConstantMicOff =
                    resources.getDrawable(R.drawable.ic_mic_on).constantState

                // True when the icon shown is ic_mic_on, that is when the microphone is currently
                // live.
                if (drawableConstantMicOn == drawableConstantMicOff) {
                    // mute own microphone
                    rootView.findViewById<ImageView>(R.id.ivPatient)
                        .setImageResource(R.drawable.ic_mic_off)
                    // micMute passes its argument straight to setPublishAudio, so false stops
                    // sending our audio.
                    micMute(false)

                } else {
                    // unmute own microphone
                    rootView.findViewById<ImageView>(R.id.ivPatient)
                        .setImageResource(R.drawable.ic_mic_on)
                    micMute(true)
                }
            }

            // Toggles hearing the main doctor. The ivDoctor and ivDoctorSide icons change together
            // because both refer to the same subscriber, wherever its view currently sits.
            rootView.findViewById<ImageView>(R.id.ivDoctor).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivDoctor).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivDoctor)
                        .setImageResource(R.drawable.ic_audio_off)
                    rootView.findViewById<ImageView>(R.id.ivDoctorSide)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor)
                    if (subscriberDoctor.childCount != 0) {
                        // Finds the subscriber whose view sits in this tile by comparing the
                        // view's parent, then stops receiving that stream's audio. If the view has
                        // moved to the side tile, no subscriber matches and only the icons change.
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivDoctor)
                        .setImageResource(R.drawable.ic_audio_on)
                    rootView.findViewById<ImageView>(R.id.ivDoctorSide)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor)
                    if (subscriberDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberDoctor }?.subscribeToAudio = true
                    }
                }
            }

            // Mirrors the ivDoctor handler but matches the subscriber by the side tile, where
            // showSlideView and viewManage(FRAG) move the doctor's view.
            rootView.findViewById<ImageView>(R.id.ivDoctorSide).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivDoctorSide).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivDoctorSide)
                        .setImageResource(R.drawable.ic_audio_off)
                    rootView.findViewById<ImageView>(R.id.ivDoctor)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivDoctorSide)
                        .setImageResource(R.drawable.ic_audio_on)
                    rootView.findViewById<ImageView>(R.id.ivDoctor)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = true
                    }
                }
            }

            // Each patient tile handler follows the same steps: flip the icon, then set
            // subscribeToAudio on the subscriber whose view is in that tile. When the tile is
            // empty, only the icon changes.
            rootView.findViewById<ImageView>(R.id.ivPatientOne).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivPatientOne).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivPatientOne)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivPatientOne)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = true
                    }
                }
            }

            // Same audio toggle, for the second patient tile.
            rootView.findViewById<ImageView>(R.id.ivPatientTwo).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivPatientTwo).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivPatientTwo)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivPatientTwo)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = true
                    }
                }
            }

            // Same audio toggle, for the third patient tile.
            rootView.findViewById<ImageView>(R.id.ivPatientThree).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivPatientThree).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivPatientThree)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivPatientThree)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = true
                    }
                }
            }

            // Same audio toggle, for the fourth patient tile.
            rootView.findViewById<ImageView>(R.id.ivPatientFour).setOnClickListener {
                val drawableAudioOn = rootView.findViewById<ImageView>(R.id.ivPatientFour).drawable
                val drawableConstantAudioOn = drawableAudioOn.constantState
                val drawableConstantAudioOff =
                    resources.getDrawable(R.drawable.ic_audio_on).constantState

                if (drawableConstantAudioOn == drawableConstantAudioOff) {
                    rootView.findViewById<ImageView>(R.id.ivPatientFour)
                        .setImageResource(R.drawable.ic_audio_off)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = false
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.ivPatientFour)
                        .setImageResource(R.drawable.ic_audio_on)
                    val subscriberSideDoctor =
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four)
                    if (subscriberSideDoctor.childCount != 0) {
                        subscriberArrayList.firstOrNull { it.view.parent == subscriberSideDoctor }?.subscribeToAudio = true
                    }
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Validates the dialog before an upload and returns canUpload. Checks run in order: an empty
     * or placeholder type, then no file chosen, then an extension the type does not allow.
     * Example: Lab Reports gives code 3, so .docx is refused with a toast and .pdf passes. Audio
     * and Video files gives code 6, which refuses .jpg. A label with no code skips the extension
     * check.
     */
    fun uploadFile(): Boolean {
        var check = checkDataType()
        Log.e("checkdatatype", checkDataType())
        Log.e("type", type)
        if (TextUtils.isEmpty(type) || type == "" || type.equals("Select Type", true)) {
            Toast.makeText(mainActivity, "Please select document type", Toast.LENGTH_SHORT).show()
            canUpload = false
            return canUpload
        }

        // Passes when a file is held or when the dialog's path label has any text. The dialog must
        // exist, or !! throws.
        if (uploadFile == null && dialog!!.findViewById<TextView>(R.id.tvPath).text == "") {
            Toast.makeText(mainActivity, "No file chosen", Toast.LENGTH_SHORT).show()
            canUpload = false
            return canUpload
        }

        // Codes 1 to 5 refuse a fixed list of media, text, office, archive and package extensions.
        // Any extension outside that list, including .pdf or an empty one, is accepted.
        if (check.equals("1", true) || check.equals("2", true) || check.equals(
                "3",
                true
            ) || check.equals("4", true) || check.equals("5", true)
        ) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(
                    ".apk",
                    true
                ) || extension.equals(".txt", true) || extension.equals(
                    ".docx",
                    true
                ) || extension.equals(".xlsx", true) || extension.equals(
                    ".pptx",
                    true
                ) || extension.equals(".dat", true) || extension.equals(".jar", true)
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: jpg, jpeg, png",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true
            }
        } else if (check.equals("2", true) || check.equals("2", true) || check.equals(
                "4",
                true
            ) || check.equals("4", true)
        ) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(
                    ".apk",
                    true
                ) || extension.equals(".txt", true) || extension.equals(
                    ".docx",
                    true
                ) || extension.equals(".xlsx", true) || extension.equals(
                    ".pptx",
                    true
                ) || extension.equals(".dat", true) || extension.equals(".jar", true)
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: jpg, jpeg, png, pdf",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true
            }
        } else if (check.equals("6", true)) {
            // Code 6 refuses only the three image extensions; everything else is accepted.
            if (extension.equals(".jpg", true) || extension.equals(".jpeg", true) || extension.equals(
                    ".png",
                    true
                )
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: mp4 or mp3",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true
            }
        } else {
            canUpload = true
        }
        return canUpload
    }


    /**
     * Builds a dedicated Retrofit client with 360-second timeouts and posts the selected file,
     * together with the appointment id, the document type code and the unique key, as multipart
     * parts. CallUploadDataHandler receives the response. Progress is shown before the call.
     * Without a connection, a toast appears instead and progress is hidden.
     */
    fun callUploadData() {
        try {
            if (mainActivity!!.isConnectedToInternet()) {
                mainActivity!!.showProgress()
                val mHttpLoggingInterceptor = HttpLoggingInterceptor()
                mHttpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

                val httpClient = OkHttpClient()
                    .newBuilder()
                    .connectTimeout(360, TimeUnit.SECONDS)
                    .readTimeout(360, TimeUnit.SECONDS)
                    .connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .writeTimeout(360, TimeUnit.SECONDS)
                    .addInterceptor(mHttpLoggingInterceptor)
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ApiProvider.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
                val apii: APIInterface = retrofit.create(APIInterface::class.java)

                val file = RequestBody.create("image/*".toMediaTypeOrNull(), uploadFile!!)
                val image = MultipartBody.Part.createFormData("File", uploadFile!!.name, file)
                val data = "text/plain".toMediaTypeOrNull()
                val jsonObj = JSONObject()

                jsonObj.put("Uniquekey", mainActivity!!.loadPreferences("uniquekey"))
                jsonObj.put("appointmentId", appointmentId)

                // Uses the same label-to-code mapping as checkDataType. An unmatched label sends
                // an empty code.
                var docType = ""
                if (type.equals("Medical Letters", true)) {
                    docType = "1"
                } else if (type.equals("Medical Records", true)) {
                    docType = "2"
                } else if (type.equals("Lab Reports", true)) {
                    docType = "3"
                } else if (type.equals("Radiology Images", true)) {
                    docType = "4"
                } else if (type.equals("Misc Images", true)) {
                    docType = "5"
                } else if (type.equals("Audio and Video files", true)) {
                    docType = "6"
                }
                jsonObj.put("documentname", dialog!!.findViewById<EditText>(R.id.edtName)!!.text.toString())
                jsonObj.put("ext", extension)
                val _uniquekey = RequestBody.create(data, mainActivity!!.loadPreferences("uniquekey"))
                val _documentType = RequestBody.create(data, docType)

                // Parts are passed in the order patientDocumentUploadAsync declares: appointment
                // id, type code, unique key, then the file part.
                val call = apii.patientDocumentUploadAsync(RequestBody.create(data, appointmentId), _documentType, _uniquekey, image)
                call.enqueue(CallUploadDataHandler(this))
            } else {
                mainActivity!!.toast("No Internet.")
                mainActivity!!.hideProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extension that creates a CallBackKt, runs the given lambda with it as receiver so the caller
     * can configure it, and then enqueues the call with that callback.
     */
    fun <T> Call<T>.enqueue(callback: CallBackKt<T>.() -> Unit) {
        val callBackKt = CallBackKt<T>()
        callback.invoke(callBackKt)
        this.enqueue(callBackKt)
    }

    /**
     * Starting point for choosing a document. If both storage permissions are held, the chooser
     * opens at once. Otherwise requestStoragePermission is launched in coroutineScope.
     */
    fun getPermission() {
        if (!hasPermissions()) {
            coroutineScope.launch { requestStoragePermission() }
        } else {
            showFileChooser()
        }
    }

    /**
     * Offers three choices in a list dialog. The same items array goes to FileChooserClickListener
     * so it can map the clicked index to an item.
     */
    private fun showFileChooser() {
        try {
            val items = arrayOf<CharSequence>("Capture Image", "All Files", "Cancel")

            // Built on the host activity because the fragment itself is not a Context.
            val builder = AlertDialog.Builder(mainActivity!!)
            builder.setTitle("Add Document")
            builder.setItems(items, FileChooserClickListener(this, items))
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a pick made with UploadFragment.FILE_SELECT_CODE. Images are compressed to a new
     * file first; other files use their resolved path. The extension and the uploaded file both
     * come from that final path. A file that fails checkType is dropped, and the dialog's path
     * label keeps its earlier text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == UploadFragment.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // Get the Uri of the selected file
                val uri = data!!.data!!
                Log.d("", "File Uri: $uri")
                var filePath = ""

                // checkImage decides whether to upload the compressed copy or the file at its own
                // path.
                val image = JavaUtils.checkImage(mainActivity!!, uri)
                if (image) {
                    val compressedImageFile=Compressor(mainActivity!!).compressToFile(File(JavaUtils.getPathFromUri(mainActivity!!, uri)))
                    filePath=compressedImageFile!!.absolutePath
                }else{
                    filePath=File(JavaUtils.getPathFromUri(mainActivity!!, uri)).absolutePath
                }
                Log.d("onActivityResult", "File Path: $filePath")
                // Example: a path ending scan.report.pdf gives .pdf, because the last dot is used.
                val ext = filePath.lastIndexOf(".")
                extension = if (ext < 0) "" else filePath.substring(ext)

                val file = File(filePath)
                // Releases the earlier selection before the new file replaces it.
                if (uploadFile != null) {
                    uploadFile = null
                }
                uploadFile = file
                // The whole file is read into memory before its type is checked.
                dataByte = fullyReadFileToBytes(file)

                // Rejection is signalled only by clearing uploadFile. checkType has already shown
                // the toast.
                if (!checkType()) {
                    uploadFile = null
                    return
                }
                // The path is shown only for an accepted file. uploadFile treats non-empty tvPath
                // text as a chosen file.
                dialog!!.findViewById<TextView>(R.id.tvPath).visibility = View.VISIBLE
                dialog!!.findViewById<TextView>(R.id.tvPath).text = filePath
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    @Throws(IOException::class)
    fun fullyReadFileToBytes(f: File): ByteArray {
        val size = f.length().toInt()
        val bytes = ByteArray(size)
        val tmpBuff = ByteArray(size)
        val fis = FileInputStream(f)
        // use closes the stream even when a read throws, and the IOException still reaches the
        // caller.
        fis.use { fis ->
            var read = fis.read(bytes, 0, size)
            if (read < size) {
                var remain = size - read
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain)
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read)
                    // Each chunk shrinks remain by the number of bytes actually read, so short
                    // reads simply loop again.
                    remain -= read
                }
            }
        }
        return bytes

    }

    /**
     * Applies the same type-to-extension rule as uploadFile as soon as a file is picked, without
     * the checks for an empty type or a missing file. Codes 1 to 5 refuse the listed non-image
     * extensions; code 6 refuses images.
     */
    fun checkType(): Boolean {

        var check = checkDataType()

        if (check.equals("1", true) || check.equals("2", true) || check.equals(
                "3",
                true
            ) || check.equals("4", true) || check.equals("5", true)
        ) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(
                    ".apk",
                    true
                ) || extension.equals(".txt", true) || extension.equals(
                    ".docx",
                    true
                ) || extension.equals(".xlsx", true) || extension.equals(
                    ".pptx",
                    true
                ) || extension.equals(".dat", true) || extension.equals(".jar", true)
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: jpg, jpeg, png, pdf",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true
            }
        } else if (check.equals("2", true) || check.equals("2", true) || check.equals(
                "4",
                true
            ) || check.equals("4", true)
        ) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(
                    ".apk",
                    true
                ) || extension.equals(".txt", true) || extension.equals(
                    ".docx",
                    true
                ) || extension.equals(".xlsx", true) || extension.equals(
                    ".pptx",
                    true
                ) || extension.equals(".dat", true) || extension.equals(".jar", true)
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: jpg, jpeg, png, pdf",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true

            }

        } else if (check.equals("6", true)) {
            if (extension.equals(".jpg", true) || extension.equals(".jpeg", true) || extension.equals(
                    ".png",
                    true
                )
            ) {
                Toast.makeText(
                    mainActivity,
                    "Please upload files having extensions: mp4 or mp3",
                    Toast.LENGTH_LONG
                ).show()
                canUpload = false
            }else{
                canUpload = true
            }
        } else {
            canUpload = true
        }
        return canUpload
    }

    /**
     * Compares labels case-insensitively, so medical letters also maps to 1. Both checks and the
     * upload rely on these exact labels.
     */
    private fun checkDataType(): String {
        return if (type.equals("Medical Letters", true)) {
            "1"
        } else if (type.equals("Medical Records", true)) {
            "2"
        } else if (type.equals("Lab Reports", true)) {
            "3"
        } else if (type.equals("Radiology Images", true)) {
            "4"
        } else if (type.equals("Misc Images", true)) {
            "5"
        } else if (type.equals("Audio and Video files", true)) {
            "6"
        } else {
            ""
        }
    }


    /**
     * Handles the outcome of the storage permission request. Only a grant opens the chooser. A
     * rationale result shows a dialog whose OK button goes to ResultDialogListener with the same
     * result. The denied cases only show a toast.
     */
    fun handleResult(permissionResult: PermissionResult) {
        when (permissionResult) {
            is PermissionResult.PermissionGranted -> {
                showFileChooser()
                Toast.makeText(mainActivity!!, "Permissions Granted", Toast.LENGTH_SHORT).show()
            }
            is PermissionResult.PermissionDenied -> {
                Toast.makeText(mainActivity!!, "Permissions Denied", Toast.LENGTH_SHORT).show()
            }
            is PermissionResult.ShowRational -> {
                val dialog =
                    AlertDialog.Builder(mainActivity!!).setMessage("We need permission").setTitle("Rational")
                        .setPositiveButton("OK", ResultDialogListener(this, permissionResult))
                        .setNegativeButton("Cancel", DismissClickListener).create()
                dialog.show()
            }
            is PermissionResult.PermissionDeniedPermanently -> {
                Toast.makeText(mainActivity!!, "Denied permanently", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Cancelling parentJob stops any permission coroutine still running after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentJob.cancel()
    }

    /**
     * Returns false at the first permission not granted, so both storage permissions must be held
     * to return true.
     */
    private fun hasPermissions(): Boolean {
        for (perms in permission) {
            if (ActivityCompat.checkSelfPermission(
                    mainActivity!!,
                    perms
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Puts the layout in its starting state: every remote audio icon on, each patient tile sized
     * to a 16:9 height, every label overlay invisible, and the doctor view selected.
     */
    private fun setViews() {
        try {
            rootView.findViewById<ImageView>(R.id.ivDoctor).setImageResource(R.drawable.ic_audio_on)
            rootView.findViewById<ImageView>(R.id.ivDoctorSide)
                .setImageResource(R.drawable.ic_audio_on)
            rootView.findViewById<ImageView>(R.id.ivPatientOne)
                .setImageResource(R.drawable.ic_audio_on)
            rootView.findViewById<ImageView>(R.id.ivPatientTwo)
                .setImageResource(R.drawable.ic_audio_on)
            rootView.findViewById<ImageView>(R.id.ivPatientThree)
                .setImageResource(R.drawable.ic_audio_on)
            rootView.findViewById<ImageView>(R.id.ivPatientFour)
                .setImageResource(R.drawable.ic_audio_on)

            // Tiles are sized before any video arrives, so they keep their height while empty.
            val layoutPatientPublisher = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_publisher)
            setHeightDynamic(layoutPatientPublisher)

            val layoutPatientOne = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one)
            setHeightDynamic(layoutPatientOne)
            val layoutPatientTwo = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two)
            setHeightDynamic(layoutPatientTwo)
            val layoutPatientThree = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three)
            setHeightDynamic(layoutPatientThree)
            val layoutPatienFour = rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four)
            setHeightDynamic(layoutPatienFour)

            val rlDoctor = rootView.findViewById<RelativeLayout>(R.id.rlDoctor)
            rlDoctor.visibility = View.INVISIBLE

            val rlDoctorSide = rootView.findViewById<RelativeLayout>(R.id.rlDoctorSide)
            rlDoctorSide.visibility = View.INVISIBLE

            val rlPatientOne = rootView.findViewById<RelativeLayout>(R.id.rlPatientOne)
            rlPatientOne.visibility = View.INVISIBLE
            val rlPatientTwo = rootView.findViewById<RelativeLayout>(R.id.rlPatientTwo)
            rlPatientTwo.visibility = View.INVISIBLE
            val rlPatientThree = rootView.findViewById<RelativeLayout>(R.id.rlPatientThree)
            rlPatientThree.visibility = View.INVISIBLE
            val rlPatientFour = rootView.findViewById<RelativeLayout>(R.id.rlPatientFour)
            rlPatientFour.visibility = View.INVISIBLE

            val rlPatientPublisher = rootView.findViewById<RelativeLayout>(R.id.rlPatient)
            rlPatientPublisher.visibility = View.INVISIBLE

            // viewManage(DOCTOR) hides fmDoctorSide, which onViewCreated shows again right after
            // this returns.
            viewManage(DOCTOR)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Sends an invitation for the appointment through Network.request. The first lambda toasts the
     * response message. The second shows a failure dialog whose action calls this method again
     * with the same arguments. The last two show and hide progress.
     */
    fun callInvitaionLinkSMS(
        appointmentId: String,
        extentionNo: String,
        email: String?,
        mobile: String,
        date: String,
        type: String
    ) {
        try {
            val jsonObject = InvitationRequest()
            jsonObject.uniquekey = mainActivity!!.loadPreferences("uniquekey")
            jsonObject.appointmentId = appointmentId
            jsonObject.extentionNo = extentionNo
            jsonObject.invitationType = type
            jsonObject.mobileNo = mobile
            jsonObject.date = date
            jsonObject.emailid = email
            Network.request(
                mainActivity!!,
                ApiProvider.provideApi().sendInvitationLinkAsync(request = jsonObject),
                {
                    mainActivity?.toast(it.message)
                },
                {
                    mainActivity!!.showFailureDialog(it) { callInvitaionLinkSMS(appointmentId, extentionNo, email, mobile, date, type) }
                }, {
                    mainActivity!!.showProgress()
                }, {
                    mainActivity!!.hideProgress()
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides progress once our own stream has been created in the session.
     */
    override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
        mainActivity!!.hideProgress()
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {

    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {

    }

    /**
     * Holds stream.session.toString() for each subscriber, inserted at the same index as in
     * subscriberArrayList.
     */
    var arrayStreamID: ArrayList<String> = ArrayList()
    /**
     * Stream names, kept at the same indexes as subscriberArrayList.
     */
    var arrayNames: ArrayList<String> = ArrayList()
    /**
     * Removes a remote stream. It looks up the subscriber, notes its index in mSubscribers and the
     * tile holding its view, then clears that tile and removes that index from
     * subscriberArrayList, arrayStreamID and arrayNames. Example: with the doctor at 0 and
     * patients at 1 and 2, dropping the second patient removes index 2 from all lists.
     */
    override fun onStreamDropped(session: Session?, stream: Stream?) {
        Log.i(TAG, "Stream Dropped")
        Log.e(TAG, "getStreamId " + stream!!.streamId)
        Log.e(TAG, "getName " + stream.session)
        Log.e(TAG, "getConnection " + stream.connection)
        Log.e(TAG, "getCreationTime " + stream.creationTime)
        // Returns early for streams that were never subscribed, such as those skipped in
        // onStreamReceived.
        val subscriber = mSubscriberStreams[stream] ?: return
        val position = mSubscribers.indexOf(subscriber)
        // Read before removal; the parent tile decides which slot is cleared below.
        val tile = subscriber.view.parent

        mSubscribers.remove(subscriber)
        mSubscriberStreams.remove(stream)


        // The doctor's view may sit in either the main or the side tile, so both are emptied and
        // both overlays hidden.
        if (tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor) || tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor)) {
            Log.i(TAG, "Stream Dropped @ 2")
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).removeAllViews()
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).removeAllViews()

            subscriberArrayList.removeAt(position)
            arrayStreamID.removeAt(position)
            arrayNames.removeAt(position)
            rootView.findViewById<RelativeLayout>(R.id.rlDoctorSide).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.rlDoctor).visibility = View.GONE
        }

        // A patient tile is cleared and its overlay hidden only when it held the dropped view.
        if (tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one)) {
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one).removeAllViews()
            subscriberArrayList.removeAt(position)
            arrayStreamID.removeAt(position)
            arrayNames.removeAt(position)
            rootView.findViewById<RelativeLayout>(R.id.rlPatientOne).visibility = View.GONE
        }

        if (tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two)) {
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two).removeAllViews()
            subscriberArrayList.removeAt(position)
            arrayStreamID.removeAt(position)
            arrayNames.removeAt(position)
            rootView.findViewById<RelativeLayout>(R.id.rlPatientTwo).visibility = View.GONE
        }

        if (tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three)) {
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three).removeAllViews()
            subscriberArrayList.removeAt(position)
            arrayStreamID.removeAt(position)
            arrayNames.removeAt(position)
            rootView.findViewById<RelativeLayout>(R.id.rlPatientThree).visibility = View.GONE
        }

        if (tile == rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four)) {
            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four).removeAllViews()
            subscriberArrayList.removeAt(position)
            arrayStreamID.removeAt(position)
            arrayNames.removeAt(position)
            rootView.findViewById<RelativeLayout>(R.id.rlPatientFour).visibility = View.GONE
        }
    }


    /**
     * Subscriber most recently built by onStreamReceived.
     */
    private var mSubscriber: Subscriber? = null
    /**
     * Subscribers in display order, with the main doctor at index 0 once one has joined. The mute
     * handlers, showDoctoView, showSlideView and viewManage read it.
     */
    var subscriberArrayList: ArrayList<Subscriber> = ArrayList()
    /**
     * Kept in the same order as subscriberArrayList; onStreamDropped takes the removal index from
     * here.
     */
    private val mSubscribers = ArrayList<Subscriber>()
    /**
     * Maps each subscribed stream to its subscriber, so onStreamDropped can find it.
     */
    private val mSubscriberStreams = HashMap<Stream, Subscriber>()

    /**
     * Subscribes to a new remote stream unless it carries the saved name or is a screen share. A
     * name containing doctor: but not colleague marks the main doctor: it goes to index 0 of every
     * list and into the main tile. Any other stream is appended and placed in the first empty of
     * four patient tiles. A fifth such stream is still subscribed but gets no tile.
     */
    override fun onStreamReceived(session: Session?, stream: Stream?) {
        try {
            Log.i(TAG, "Stream Received")
            Log.e(TAG, "getStreamId" + stream!!.streamId)
            Log.e(TAG, "getName" + stream.session)
            Log.e(TAG, "getConnection" + stream.name)
            Log.e(TAG, "getCreationTime" + stream.streamVideoType)
            // A stream whose name equals the saved name preference is skipped.
            if (stream.name.toString() == mainActivity!!.loadPreferences("name")) {
                return
            } else if (stream.streamVideoType.videoType == Stream.StreamVideoType.StreamVideoTypeScreen.videoType) {
                return
            }
            // The doctor's stream goes first: index 0 is the one the doctor and side tiles show.
            val at = if (stream.name.toLowerCase().contains("doctor:") && !stream.name.toLowerCase().contains("colleague")) 0 else mSubscribers.size
            arrayStreamID.add(at, stream.session.toString())
            arrayNames.add(at, stream.name.toString())
            mSubscriber = Subscriber.Builder(mainActivity!!, stream).build()
            mSubscriber!!.setSubscriberListener(this)
            mSubscriber!!.renderer
                .setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL)
            mSession.subscribe(mSubscriber)
            if (!stream.hasAudio()) {
                mSubscriber!!.subscribeToAudio = true
            }
            if (!stream.hasVideo()) {
                mSubscriber!!.subscribeToVideo = true
            }

            // The same index is used in both subscriber lists, which keeps them aligned with
            // arrayStreamID and arrayNames.
            subscriberArrayList.add(at, mSubscriber!!)

            mSubscribers.add(at, mSubscriber!!)
            mSubscriberStreams[stream] = mSubscriber!!

            // Label prefix for the patient tiles. A doctor: stream that also mentions colleague is
            // labelled Doctor; any other is labelled Patient.
            var name = "Doctor"
            if (stream.name.toLowerCase().contains("doctor:") && !stream.name.toLowerCase().contains("colleague")) {
                // The main doctor's view goes into the main tile, and both doctor labels get the
                // stream name.
                rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).addView(mSubscriber!!.view)
                rootView.findViewById<TextView>(R.id.tvDoctor).text = stream.name.toString()
                rootView.findViewById<TextView>(R.id.tvDoctorSide).text = stream.name.toString()
                Log.e("Doctor", stream.name.toString())
            } else {
                if (stream.name.toLowerCase().contains("doctor:")) name = "Doctor" else name = "Patient"
                // Tiles fill in a fixed order, one to four; a freed tile is reused by the next
                // stream.
                if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one).childCount == 0) {
                    rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_one).addView(mSubscriber!!.view)
                    rootView.findViewById<RelativeLayout>(R.id.rlPatientOne).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvPatientOneName).text =
                        "$name " + stream.name.toString()
                } else if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two).childCount == 0) {
                    rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_two).addView(mSubscriber!!.view)
                    rootView.findViewById<RelativeLayout>(R.id.rlPatientTwo).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvPatientTwo).text =
                        "$name " + stream.name.toString()
                } else if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three).childCount == 0) {
                    rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_three).addView(mSubscriber!!.view)
                    rootView.findViewById<RelativeLayout>(R.id.rlPatientThree).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvPatientThree).text =
                        "$name " + stream.name.toString()
                } else if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four).childCount == 0) {
                    rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_four).addView(mSubscriber!!.view)
                    rootView.findViewById<RelativeLayout>(R.id.rlPatientFour).visibility =
                        View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvPatientFour).text =
                        "$name " + stream.name.toString()
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onConnected(subscriber: SubscriberKit?) {

    }

    override fun onDisconnected(subscriber: SubscriberKit?) {

    }

    override fun onError(subscriber: SubscriberKit?, error: OpentokError?) {

    }

    /**
     * Once connected, publishes the local stream, then sends an initScreenView signal with the
     * same text as data to the whole session.
     */
    override fun onConnected(session: Session?) {
        Log.i(TAG, "Session Connected")
        try {
            if (mPublisher != null) {
                mSession.publish(mPublisher)
                mSession.sendSignal("initScreenView","initScreenView")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDisconnected(session: Session?) {
    }

    override fun onError(session: Session?, error: OpentokError?) {
    }


    override fun onArchiveStarted(session: Session?, id: String?, name: String?) {
    }

    override fun onArchiveStopped(session: Session?, id: String?) {
    }


    /**
     * play true sends microphone audio and false stops it. The call is ignored until credentials
     * have arrived and the publisher exists.
     */
    fun micMute(play: Boolean) {
        if (mApiKey != "") {
            if (this::mPublisher.isInitialized) {
                mPublisher.setPublishAudio(play)
            }
        }
    }

    /**
     * Stops sending media, unsubscribes every listed subscriber, unpublishes, disconnects and
     * destroys the publisher, in that order. Any exception ends the sequence and is only printed.
     */
    fun disconnectSession() {
        try {
            if (mSession != null) {
                mPublisher.setPublishAudio(false)
                mPublisher.setPublishVideo(false)
                for (i in subscriberArrayList.indices) {
                    mSession.unsubscribe(subscriberArrayList[i])
                }
                mSession.unpublish(mPublisher)
                mSession.disconnect()
                mPublisher.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a stop action to MusicService through startService, but only when the service is
     * running, so it is not started just to be stopped.
     */
    fun stopMusicService() {
        val isServiceRunning = ServiceTools.isServiceRunning(mainActivity, MusicService::class.java)
        if (isServiceRunning) {
            val intent = Intent(mainActivity, MusicService::class.java)
            intent.action = "stop"
            mainActivity!!.startService(intent)
        }
    }

    /**
     * Dispatches signals sent by other connections and ignores those from our own by comparing
     * connection ids. endCall leaves for the dashboard. CurrentSlideURL, PatientIframeUrl,
     * chngDoctorView, patientDocumentView and patientView switch the main area. archivesignal
     * shows a recording toast. Type checks ignore case, except endCall, whose type and data must
     * match exactly.
     */
    override fun onSignalReceived(session: Session?, typeCheck: String?, data: String?, fromClient: Connection?) {
        var connection: String = session!!.connection.connectionId
        Log.e("type", "" + typeCheck)
        Log.e("data", "" + data)
        // A signal with a null sender is treated like one of our own and ignored.
        if (fromClient != null && fromClient.connectionId != connection) {
            try {
                if (typeCheck=="endCall" && data=="endCall") {
                    mainActivity!!.toast("Consultation has been ended by medical specialist.")
                    stopMusicService()
                    // The session is torn down before leaving, so the camera and microphone stop
                    // ahead of the activity change.
                    disconnectSession()
                    MyApplication.activityVisible =false
                    val i = Intent(mainActivity!!, PatientDashboardActivity::class.java)
                    i.putExtra("SingUp", "SingUp")
                    // Clearing the task leaves the dashboard as the only activity, so back cannot
                    // return to the call.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                    mainActivity!!.finish()
                }

                // CurrentSlideURL and PatientIframeUrl need non-null data, or !! throws and the
                // catch only prints it.
                if (typeCheck.equals("CurrentSlideURL", true)) {
                    showSlideView(data!!)
                }

                if (typeCheck.equals("PatientIframeUrl", true)) {
                    showWbView(data!!)
                }
                if (typeCheck.equals("chngDoctorView", true)) {
                    showDoctoView()
                }

                if (typeCheck.equals("patientDocumentView", true) && data.equals("6", true)) {
                    viewManage(FRAG, ViewAudioVideoFragment.newInstance(appointmentId))
                }
                if (typeCheck.equals("archivesignal", true)) {
                    if (data.equals("start", true)) {
                        Toast.makeText(mainActivity!!, "Doctor has started recording.", Toast.LENGTH_SHORT).show()
                    }
                    if (data.equals("stop", true)) {
                        Toast.makeText(mainActivity!!, "Doctor has stopped recording.", Toast.LENGTH_SHORT).show()
                    }
                }

                // The data names the detail view to show. Each match replaces the content_meeting
                // fragment through viewManage(FRAG), and unknown values do nothing.
                if (typeCheck.equals("patientView", true)) {
                    Log.e("data", "data" + typeCheck)
                    if (data.equals("CustomFormData", true)) {
                        Log.e("data", "dcotorform" + typeCheck)
                        showDoctoView()
                    }
                    if (data.equals("PatientPhysicalRecord", true)) {
                        // ViewHistoryFragment also receives the session id, unlike the other
                        // detail views.
                        viewManage(FRAG, ViewHistoryFragment.newInstance(mSessionId,appointmentId))
                    }
                    if (data.equals("Diagnosis", true)) {
                        viewManage(FRAG, ClinicalImpressionFragment.newInstance(appointmentId))
                    }
                    if (data.equals("Observation", true)) {
                        viewManage(FRAG, ObservationFragment.newInstance(appointmentId))
                    }

                    if (data.equals("Investigation", true)) {
                        viewManage(FRAG, MedicalInvestigationFragment.newInstance(appointmentId))
                    }
                    if (data.equals("Drugs", true)) {
                        viewManage(FRAG, PrescribeMedicationsFragment.newInstance(appointmentId))
                    }
                    if (data.equals("SurgicalProcedure", true)) {
                        viewManage(FRAG, SurgicalProcedureFragment.newInstance(appointmentId))
                    }
                    if (data.equals("ReferTherapist", true)) {
                        viewManage(FRAG, ReferTherapistFragment.newInstance(appointmentId))
                    }
                    if (data.equals("PateintBloodPressure", true)) {
                        viewManage(
                            FRAG,
                            BloodPressureFragment.newInstance(
                                appointmentId
                            )
                        )
                    }
                    if (data.equals("PateintBloodGlucose", true)) {
                        viewManage(
                            FRAG,
                            BloodGlucoseFragment.newInstance(
                                appointmentId
                            )
                        )
                    }
                    if (data.equals("PateintBloodOxygen", true)) {
                        viewManage(
                            FRAG,
                            BloodOxygenFragment.newInstance(
                                appointmentId
                            )
                        )
                    }
                    if (data.equals("PateintVAS", true)) {
                        viewManage(
                            FRAG,
                            VASFragment.newInstance(
                                appointmentId
                            )
                        )
                    }
                    if (data.equals("GetCardioRiskData", true)) {
                        viewManage(FRAG, CardioRiskFragment.newInstance())
                    }
                    if (data.equals("PateintLungsSound", true)) {
                        viewManage(FRAG, LungsSoundFragment.newInstance())
                    }
                    if (data.equals("PateintPatientHeart", true)) {
                        viewManage(FRAG, HeartSoundFragment.newInstance())
                    }
                    if (data.equals("GetPatientTempratureData", true)) {
                        viewManage(FRAG, TemperatureFragment.newInstance())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Switches to the web mode, then loads data as a URL. JavaScript and DOM storage are turned
     * on, and the page is fitted to the view width with pinch zoom but no on-screen zoom buttons.
     */
    private fun showWbView(data: String) {
        viewManage(WEB)
        Log.e(TAG, "showWbView: $data")
        rootView.findViewById<WebView>(R.id.webView).loadUrl(data)
        rootView.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        val settings = view!!.findViewById<WebView>(R.id.webView).settings
        view!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        view!!.findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        settings.builtInZoomControls = true

        settings.displayZoomControls = false
        view!!.findViewById<WebView>(R.id.webView).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        view!!.findViewById<WebView>(R.id.webView).isScrollbarFadingEnabled = false
        settings.domStorageEnabled = true
    }


    /**
     * Returns to the doctor layout and puts the first subscriber's view back in the main tile. A
     * view can have only one parent, so the side and main tiles are both emptied before it is
     * added.
     */
    private fun showDoctoView() {
        try {
            viewManage(DOCTOR)
            //hide doctor side view
            if (subscriberArrayList.isNotEmpty()) {
                // Only index 0, the main doctor once one has joined, is moved.
                for (i in subscriberArrayList.indices) {
                    if (i == 0) {
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).removeAllViews()
                        if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).childCount != 0) {
                            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).removeAllViews()
                        }
                        rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).addView(subscriberArrayList[i].view)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the slide URL at its original size into ivSlide and shows the image mode. If the side
     * tile is empty, the first subscriber's view moves there from the main tile.
     */
    private fun showSlideView(imageUrl: String = "") {
        try{
            Glide.with(mainActivity!!).load(imageUrl).apply(RequestOptions()).override(Target.SIZE_ORIGINAL).into(rootView.findViewById<ImageView>(R.id.ivSlide))

            setHeightDynamic(rootView.findViewById(R.id.subscriber_side_doctor))
            viewManage(IMAGE)
            if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).childCount == 0) {
                if (subscriberArrayList.isNotEmpty()) {
                    for (i in subscriberArrayList.indices) {
                        if (i == 0) {
                            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).removeAllViews()
                            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).removeAllViews()
                            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).addView(subscriberArrayList[i].view)
                        }
                    }
                }

            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Switches the main area among four modes by visibility. IMAGE shows the slide beside the side
     * tile, DOCTOR shows only the main doctor frame, WEB shows the web view beside the side tile,
     * and FRAG shows content_meeting with the side tile and replaces its fragment. Any other value
     * changes nothing. FRAG requires a non-null fragment.
     */
    private fun viewManage(show: String, fragment: Fragment? = null) {
        try {
            if (show == IMAGE) {
                rootView.findViewById<View>(R.id.view).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.fmDoctor).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.content_meeting).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.fmDoctorSide).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.ivSlide).visibility = View.VISIBLE
                rootView.findViewById<WebView>(R.id.webView).visibility = View.GONE

            } else if (show == DOCTOR) {
                rootView.findViewById<FrameLayout>(R.id.fmDoctor).visibility = View.VISIBLE
                rootView.findViewById<FrameLayout>(R.id.content_meeting).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.fmDoctorSide).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.ivSlide).visibility = View.GONE
                rootView.findViewById<WebView>(R.id.webView).visibility = View.GONE

            } else if (show == WEB) {
                rootView.findViewById<View>(R.id.view).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.fmDoctor).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.content_meeting).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.fmDoctorSide).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.ivSlide).visibility = View.GONE
                rootView.findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
            } else if (show == FRAG) {
                rootView.findViewById<FrameLayout>(R.id.fmDoctor).visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.content_meeting).visibility = View.VISIBLE
                rootView.findViewById<FrameLayout>(R.id.fmDoctorSide).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.ivSlide).visibility = View.GONE
                rootView.findViewById<WebView>(R.id.webView).visibility = View.GONE
                setHeightDynamic(rootView.findViewById(R.id.subscriber_side_doctor))
                if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).childCount == 0) {
                    if (subscriberArrayList.isNotEmpty()) {
                        for (i in subscriberArrayList.indices) {
                            if (i == 0) {
                                if (rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).childCount != 0) {
                                    rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_doctor).removeAllViews()
                                }
                                // The doctor's view leaves the main tile first, because a view can
                                // belong to only one parent.
                                rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_side_doctor).addView(subscriberArrayList[i].view)
                            }
                        }
                    }

                }
                displayFragment(fragment!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever content_meeting holds and adds the change to the back stack, so back
     * returns to the previous detail view.
     */
    private fun displayFragment(fragment: Fragment) {
        try {
            val fm: FragmentManager = fragmentManager!!
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()

            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.replace(R.id.content_meeting, fragment)
            fragmentTransaction.commit() // save the changes
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the tile full width with a 16:9 height. Example: a 1080-pixel-wide screen gives 1080 /
     * 1.7778 = 607.49, stored as 607.
     */
    private fun setHeightDynamic(v: ClickableFrameLayout) {
        try {
            val params =v.getLayoutParams()
            params.width=ViewGroup.LayoutParams.MATCH_PARENT
            params.height=(v.resources.displayMetrics.widthPixels / 1.7778).toInt()
            v.layoutParams=params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests session credentials for the appointment. GetTokenResultHandler and
     * TokenErrorHandler receive the outcome, and the last two lambdas show and hide progress.
     */
    fun getToken() {
        try {
            val jsonObject = CommonRequest()
            jsonObject.uniqueKey = mainActivity!!.loadPreferences("uniquekey")
            jsonObject.appointmentId = appointmentId

            Network.request(
                mainActivity!!,
                ApiProvider.provideApi().getTokenAsync(request = jsonObject),
                GetTokenResultHandler(this),
                TokenErrorHandler(this), {
                    mainActivity!!.showProgress()
                }, {
                    mainActivity!!.hideProgress()
                }
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Needs mApiKey, mSessionId and mToken to be set first. Listeners are attached before connect,
     * so onConnected and incoming signals reach this fragment.
     */
    fun initializeSession() {
        try {
            mSession = Session.Builder(activity, mApiKey, mSessionId).build()
            mSession.setSessionListener(this)
            mSession.setSignalListener(this)
            mSession.connect(mToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    lateinit var mPublisher: Publisher
    /**
     * Builds the local publisher with audio and video on and the name Patient: followed by the
     * saved name. It sets the call volume and places the publisher's view in our own tile.
     * onConnected publishes it only if this method has already run.
     */
    fun initializePublisher() {
        try {
            mPublisher = Publisher.Builder(activity).build()
            mPublisher.setPublisherListener(this)
            mPublisher.renderer.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            mPublisher.setPublishAudio(true)
            mPublisher.setPublishVideo(true)
            mPublisher.setName("Patient:  " + mainActivity!!.loadPreferences("name"))
            val audioManager: AudioManager =
                mainActivity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Sets the volume index of STREAM_VOICE_CALL to 10; flags 0 means no volume UI is
            // shown.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 10, 0)

            rootView.findViewById<ClickableFrameLayout>(R.id.subscriber_patient_publisher).addView(mPublisher.view)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mode keys passed to viewManage and compared there with ==, which compares string content in
     * Kotlin.
     */
    companion object {
        val TAG = "HomeFragment"
        val IMAGE = "image"
        val DOCTOR = "doctor"
        val FRAG = "fragment"
        val WEB = "web"
    }
}
