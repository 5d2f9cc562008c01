/*
 * Turns list models into filled rows. The abstract base fixes a bind contract, and each nested
 * holder inflates one layout in its constructor and copies model fields into views looked up by id
 * in bind. Taps go to RecyclerAdapter.OnItemClickListener with the clicked view, adapterPosition,
 * the model and sometimes a tag: "click", "instant", "popUp", "goToMeeting" or "delete".
 * SpecialistHolder and FamilyphysicianHolder also open an OpenTok session and send
 * FindDoctorAvailability once connected; InstantAppointment signals then set a busy, online or
 * offline label, and that label controls whether their instant card responds. The specialist
 * holder is not recyclable and drops its session when its row detaches, while the family holder is
 * recycled and keeps one session until its activity is destroyed.
 */
package com.galrizo.base

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.model.response.message.MessagesData
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.bookappointment.model.response.myeprescription.Appointments
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom
import com.galrizo.ui.dashboard.model.dentists.Dentist
import com.galrizo.ui.dashboard.model.doctors.response.Specialist
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.familydoc.response.Familyphysician
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic
import com.galrizo.ui.dashboard.model.specialist.response.Speciality
import com.galrizo.ui.liveMeeting.model.history.response.AudioVideoFile
import com.galrizo.ui.liveMeeting.model.history.response.BloodOxygen.BloodOxygen
import com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose.BloodGlucose
import com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications.PrescribeMedications
import com.galrizo.ui.liveMeeting.model.history.response.ViewBasicHistory
import com.galrizo.ui.liveMeeting.model.history.response.cardioRisk.CardioRisk
import com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression.Clinicalmpression
import com.galrizo.ui.liveMeeting.model.history.response.heartSound.HeartSound
import com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation.MedicalInvestigations
import com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure.BloodPressure
import com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy.ReferTherapist
import com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure.SurgicalProcedure
import com.galrizo.ui.liveMeeting.model.history.response.temperatureData.TemperatureData
import com.galrizo.ui.liveMeeting.model.history.response.vas.Vas
import com.galrizo.utils.AppConstants
import com.galrizo.utils.blink
import com.galrizo.utils.getFormattedDate
import com.galrizo.utils.inflate
import com.galrizo.utils.loadPreferences
import com.google.android.material.card.MaterialCardView
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream
import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every row holder extends this with a concrete model type T. Views are found by id on every bind
 * rather than kept in fields, so a bind always writes into the current itemView.
 */
abstract class BaseViewHolder<T : BaseData>(view: View) :
    RecyclerView.ViewHolder(view), LayoutContainer {

    /**
     * Returning itemView lets Kotlin Android Extensions resolve synthetic view references against
     * this row, and several holders below use it as the whole-row click target.
     */
    override val containerView: View?
        get() = itemView

    /**
     * The default null listener carries over to every override, so a caller may bind without one;
     * each holder calls listener?.onItemClick, which then does nothing. Click handlers pass the
     * clicked view, the position, the model and, in some holders, a string tag naming the control
     * that was pressed.
     */
    abstract fun bind(
        data: T, listener: RecyclerAdapter.OnItemClickListener? = null
    )

    /**
     * Shows one speciality's image, name and description with two click paths: the button sends
     * the tag "click", and a tap anywhere else on the row sends no tag.
     */
    class SpecialityHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Speciality>(parent.inflate(R.layout.row_speciality)) {
        override fun bind(
            data: Speciality,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // RecyclerView will not hand this holder to another position, so the click
                // handlers below stay tied to this data object.
                setIsRecyclable(false)
                // Glide loads imagePath asynchronously into the image view with default request
                // options; the text fields below are set without waiting for the image.
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialistImage))
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.name
                itemView.findViewById<TextView>(R.id.tvSpeDesc).text = data.description
                // The button adds the "click" tag and the whole-row handler does not, so one
                // listener can tell the two presses apart.
                itemView.findViewById<AppCompatButton>(R.id.btnSpecialist).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // adapterPosition is read when the click happens, not at bind time, so it
                        // follows moves in the list; RecyclerView returns NO_POSITION (-1) if the
                        // row is no longer bound to the adapter.
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
                containerView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })

            } catch (e: Exception) {
                // A failure while filling the row is printed and swallowed, so the row may be left
                // partly filled but the list keeps going.
                e.printStackTrace()
            }
        }

    }

    /**
     * Shows one specialist doctor and keeps an OpenTok session for each holder to learn whether
     * that doctor can take an instant appointment. bind stores doctorId, fills the row and then
     * connects. onConnected asks for the doctor's availability, and onSignalReceived turns
     * InstantAppointment signals into a busy, online or offline label. The instant card reads that
     * label before it acts. When pressed, it hands this holder's session state to the listener
     * inside the data.
     */
    class SpecialistHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<SpecialistDoctor>(parent.inflate(R.layout.row_specialist)),
        Session.SessionListener,Session.ReconnectionListener,Session.SignalListener,Session.ConnectionListener {

        override fun bind(
            data: SpecialistDoctor,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Not recycling pairs with the detach listener in init: a holder serves one row,
                // and its session ends when that row leaves the window.
                setIsRecyclable(false)
                // doctorId is sent with the availability request from onConnected and compared
                // with the first field of every signal, so it has to be set before connectSession
                // runs at the end of bind.
                doctorId=data.id.toString()
                Glide.with(context).load(data.imageName)
                    .apply(RequestOptions().placeholder(R.drawable.no_profile))
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialistDocImage))
                // The parts are joined with single spaces; a null part appears as the text null,
                // because Kotlin string concatenation writes null that way.
                itemView.findViewById<TextView>(R.id.tvSpeTitle).text =
                    data.salutation + " " + data.firstName + " " + data.lastName + " " + data.qualification
                itemView.findViewById<TextView>(R.id.tvPractice).text = "Practice Base: " + data.city
                itemView.findViewById<TextView>(R.id.tvExp).text = "Special Experience: " + data.speciality
                // The row and the card inside it both send an untagged click with the same data;
                // the card lookup uses a safe call, so a layout without cvSpecialist just skips
                // that handler.
                containerView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
                itemView.findViewById<CardView>(R.id.cvSpecialist)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
                // A press does anything only while the label holds the str_online text, which only
                // the signal handler sets. In that case the holder's OpenTokState is copied onto
                // the data first, so the listener receives the session this row opened together
                // with the tag "instant".
                itemView.findViewById<MaterialCardView>(R.id.cvInstant).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if(itemView.findViewById<TextView>(R.id.tvInstant).text==context.resources.getString(R.string.str_online)){
                            data.opentok=opentok
                            listener?.onItemClick(view!!, adapterPosition, data, "instant")
                        }
                    }
                })
               // Called last, so the views and click handlers above are in place before any signal
               // can update them. Each bind builds and connects a new session for this holder, in
               // place of the one before.
               connectSession(data.token)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Id of the doctor this holder shows, kept as text so it compares directly with the '~'
         * fields of incoming signals; it is empty until the first bind.
         */
        var doctorId=""
        /**
         * Shared by connectSession, the session callbacks and the detach listener; initialized
         * tells whether s holds a session this holder built and has not yet disconnected.
         */
        var opentok=OpenTokState()
        init {
            // The holder is not recyclable, so once its row leaves the window (the list changed or
            // the screen closed) it is done with its session.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                // Clearing the flag after disconnect keeps a second detach, or a later
                // connectSession, from disconnecting the same session again.
                override fun onViewDetachedFromWindow(v: View) {
                    if (opentok.initialized) {
                        opentok.s.disconnect()
                        opentok.initialized = false
                    }
                }
            })
        }
        /**
         * The session, signal and reconnection listeners are attached before connect, so
         * onConnected and the earliest signals reach this holder. The session is built from
         * AppConstants.API_KEY and the session id the home screen stored.
         */
        private fun connectSession(token:String?) {
            // A holder bound again leaves the session it built before.
            if (opentok.initialized) opentok.s.disconnect()
            // The flag is set first, so from here on the detach listener will disconnect whatever
            // session this call builds.
            opentok.initialized =true
            // Every holder builds its own Session object from the same stored session id, and
            // registers itself as listener, so callbacks from one row's session only reach that
            // row's holder.
            opentok.s = Session.Builder(context, AppConstants.API_KEY, loadPreferences(context, "sessionID")).build()
            opentok.s.setSessionListener(this)
            opentok.s.setSignalListener(this)
            opentok.s.setReconnectionListener(this)
            // connect returns before the connection is made; the availability request waits for
            // onConnected rather than being sent here.
            opentok.s.connect(token)
        }
        /**
         * Runs when this holder's session is up; the FindDoctorAvailability signal carries
         * doctorId as its data, and replies are handled in onSignalReceived when they arrive as
         * InstantAppointment signals.
         */
        override fun onConnected(session: Session?) {
            Log.e("onConnected"," :: ")
            opentok.s.sendSignal("FindDoctorAvailability", doctorId)
        }

        /**
         * This and the other empty session, stream, connection and reconnection callbacks only
         * satisfy the listener interfaces; a dropped or failed session leaves the label at its
         * last value.
         */
        override fun onDisconnected(session: Session?) {
        }

        override fun onStreamReceived(session: Session?, stream: Stream?) {
        }

        override fun onStreamDropped(session: Session?, stream: Stream?) {
        }

        override fun onConnectionCreated(session: Session?, connection: Connection?) {
        }

        override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
        }

        override fun onError(session: Session?, error: OpentokError?) {
        }

        override fun onReconnected(session: Session?) {
        }

        override fun onReconnecting(session: Session?) {
        }

        /**
         * Signals sent to the whole session reach every holder connected to it, not only replies
         * about this doctor, which is why the handler filters on doctorId.
         */
        override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
            Log.e("Profile Signal"," :: $type")
            Log.e("Profile Signal data"," :: $data")
            // With doctorId "42": "42~Specialist~true~Appointment" shows busy,
            // "42~Specialist~true~Free" shows online, "42~Specialist~false" shows offline, and
            // "7~Specialist~true" changes nothing. A null type fails this test. Null data becomes
            // an empty list, and getOrNull(1) then fails the Specialist check, so tokens[0] is
            // read only when at least two fields exist.
            if(type.equals("InstantAppointment")) {
                // '~'-separated: doctor id, doctor type, availability, appointment state
                val tokens = data?.split("~").orEmpty()
                if (tokens.getOrNull(1)=="Specialist") {
                    if (tokens[0] == doctorId && tokens.getOrNull(2) == "true") {
                        // A fourth field of exactly "Appointment" means busy; any other fourth
                        // field, or none at all, means online.
                        if (tokens[0] == doctorId && tokens.getOrNull(3) == "Appointment") {
                            // Launching on Dispatchers.Main runs the view changes on the UI
                            // thread, whatever thread delivered the signal.
                            GlobalScope.launch(Dispatchers.Main) {
                                // Busy and offline both set the bg_button drawable and call
                                // blink(false); only the online branch sets a plain text_header
                                // background colour and calls blink() with its default argument.
                                itemView.findViewById<TextView>(R.id.tvInstant).text = context.getString(R.string.str_busy)
                                itemView.findViewById<TextView>(R.id.tvInstant).setTextColor(context.resources.getColor(R.color.red))
                                itemView.findViewById<RelativeLayout>(R.id.rlInstant).background = context.getDrawable(R.drawable.bg_button)
                                itemView.findViewById<TextView>(R.id.tvInstant).blink(false)
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                // Writing str_online here is what lets the instant card's click
                                // handler pass its label check.
                                itemView.findViewById<TextView>(R.id.tvInstant).text = context.getString(R.string.str_online)
                                itemView.findViewById<TextView>(R.id.tvInstant).setTextColor(context.resources.getColor(R.color.white))
                                itemView.findViewById<RelativeLayout>(R.id.rlInstant).setBackgroundColor(context.resources.getColor(R.color.text_header))
                                itemView.findViewById<TextView>(R.id.tvInstant).blink()
                            }
                        }
                    } else if (tokens[0] == doctorId && tokens.getOrNull(2) == "false") {
                        GlobalScope.launch(Dispatchers.Main) {
                            itemView.findViewById<TextView>(R.id.tvInstant).text = context.getString(R.string.str_offline)
                            itemView.findViewById<TextView>(R.id.tvInstant).setTextColor(context.resources.getColor(R.color.grey))
                            itemView.findViewById<RelativeLayout>(R.id.rlInstant).background = context.getDrawable(R.drawable.bg_button)
                            itemView.findViewById<TextView>(R.id.tvInstant).blink(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows one family physician with the same availability label as SpecialistHolder. This holder
     * stays recyclable, so bind resets the label for each new doctor, and one session serves every
     * doctor the holder is bound to. The session is disconnected when the hosting activity's
     * lifecycle reaches ON_DESTROY.
     */
    class FamilyphysicianHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Familyphysician>(parent.inflate(R.layout.row_family_doctor)), Session.SessionListener,Session.ReconnectionListener,Session.SignalListener,Session.ConnectionListener {

        override fun bind(
            data: Familyphysician,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Replacing doctorId before the session is asked again means replies about the
                // row's previous doctor stop matching and are ignored.
                doctorId=data.id.toString()
                Glide.with(context).load(data.imageName)
                    .apply(RequestOptions().placeholder(R.drawable.no_profile))
                    .into(itemView.findViewById<ImageView>(R.id.ivFamilyDocImage))
                itemView.findViewById<TextView>(R.id.tvFDTitle).text = data.firstName + " " + data.lastName + " " + data.qualification
                itemView.findViewById<TextView>(R.id.tvFamilyPractice).text = "Practice Base: " + data.city
                itemView.findViewById<TextView>(R.id.tvFamilyExp).text = "Special Experience: " + data.speciality
                // A recycled row shows offline, as the layout does, until its new doctor answers.
                itemView.findViewById<TextView>(R.id.tvFamilyInstant).text = context.getString(R.string.str_offline)
                // The colour, drawable and blink(false) match the offline branch of
                // onSignalReceived, so a reset row looks the same as one told its doctor is
                // offline.
                itemView.findViewById<TextView>(R.id.tvFamilyInstant).setTextColor(context.resources.getColor(R.color.grey))
                itemView.findViewById<RelativeLayout>(R.id.rlFamilyInstant).background = context.getDrawable(R.drawable.bg_button)
                itemView.findViewById<TextView>(R.id.tvFamilyInstant).blink(false)
                containerView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
                itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
                // Tags follow SpecialistHolder: the row and the cvDoctor card send untagged
                // clicks, and the instant card sends "instant".
                itemView.findViewById<MaterialCardView>(R.id.cvFamilyInstant).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // data is the model captured by this bind, so on a recycled row a press
                        // carries the doctor the row now shows, together with the holder's single
                        // OpenTokState.
                        if(itemView.findViewById<TextView>(R.id.tvFamilyInstant).text==context.resources.getString(R.string.str_online)){
                            data.opentok=opentok
                            listener?.onItemClick(view!!, adapterPosition, data, "instant")
                        }
                    }
                })
                connectSession(data.token)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Same role as in SpecialistHolder, but it changes on every bind of a recycled row.
         */
        var doctorId=""
        /**
         * One OpenTokState per holder, built once and reused across binds; see connectSession.
         */
        var opentok=OpenTokState()
        /**
         * The observer is registered only when context is a LifecycleOwner, such as an
         * AppCompatActivity; with a plain Context no observer is added.
         */
        init {
            // The holder is recycled from row to row, so its session lasts until the screen is
            // destroyed.
            (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && opentok.initialized) opentok.s.disconnect()
            })
        }
        private fun connectSession(token:String?) {
            // The initialized flag builds and connects the session at most once per holder. A
            // later bind of the same holder updates doctorId and the views, keeps the first
            // session and asks it about the new doctor. A new holder starts with a fresh
            // OpenTokState whose flag is not yet set.
            if (!opentok.initialized) {
                opentok.initialized = true
                opentok.s = Session.Builder(context, AppConstants.API_KEY, loadPreferences(context, "sessionID")).build()
                opentok.s.setSessionListener(this)
                opentok.s.setSignalListener(this)
                opentok.s.setReconnectionListener(this)
                opentok.s.connect(token)
            } else {
                // connect is not called again for a reused session, so onConnected does not run
                // again here and the request for the new doctorId is sent directly.
                opentok.s.sendSignal("FindDoctorAvailability", doctorId)
            }
        }
        /**
         * Handles the first connect of this holder's session; doctorId is whatever the latest bind
         * set, so if the row was rebound while connecting, the request names the newer doctor.
         */
        override fun onConnected(session: Session?) {
            Log.e("onConnected"," :: ")
            opentok.s.sendSignal("FindDoctorAvailability", doctorId)
        }

        override fun onDisconnected(session: Session?) {
        }

        override fun onStreamReceived(session: Session?, stream: Stream?) {
        }

        override fun onStreamDropped(session: Session?, stream: Stream?) {
        }

        override fun onConnectionCreated(session: Session?, connection: Connection?) {
        }

        override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
        }

        override fun onError(session: Session?, error: OpentokError?) {
        }

        override fun onReconnected(session: Session?) {
        }

        override fun onReconnecting(session: Session?) {
        }

        override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
            Log.e("Profile Signal"," :: $type" )
            Log.e("Profile Signal data"," :: $data" )
            // Uses the same '~' payload as SpecialistHolder, and only this row's doctor id counts.
            if(type.equals("InstantAppointment")) {
                val tokens = data?.split("~").orEmpty()
                if (tokens.getOrNull(1)=="Specialist") {
                    if (tokens[0] == doctorId && tokens.getOrNull(2) == "true") {
                        // The id already matched just above, so only the fourth field is checked;
                        // for example doctorId "15" with "15~Specialist~true~Appointment" shows
                        // busy, and "15~Specialist~true" shows online.
                        if (tokens.getOrNull(3) == "Appointment") {
                            // As in SpecialistHolder, the label changes are moved to the main
                            // dispatcher; busy and offline use bg_button, and online uses the
                            // text_header colour.
                            GlobalScope.launch(Dispatchers.Main) {
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).text = context.getString(R.string.str_busy)
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).setTextColor(context.resources.getColor(R.color.red))
                                itemView.findViewById<RelativeLayout>(R.id.rlFamilyInstant).background = context.getDrawable(R.drawable.bg_button)
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).blink(false)
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).text = context.getString(R.string.str_online)
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).setTextColor(context.resources.getColor(R.color.white))
                                itemView.findViewById<RelativeLayout>(R.id.rlFamilyInstant).setBackgroundColor(context.resources.getColor(R.color.text_header))
                                itemView.findViewById<TextView>(R.id.tvFamilyInstant).blink()
                            }
                        }
                    } else if (tokens[0] == doctorId && tokens.getOrNull(2) == "false") {
                        GlobalScope.launch(Dispatchers.Main) {
                            itemView.findViewById<TextView>(R.id.tvFamilyInstant).text = context.getString(R.string.str_offline)
                            itemView.findViewById<TextView>(R.id.tvFamilyInstant).setTextColor(context.resources.getColor(R.color.grey))
                            itemView.findViewById<RelativeLayout>(R.id.rlFamilyInstant).background = context.getDrawable(R.drawable.bg_button)
                            itemView.findViewById<TextView>(R.id.tvFamilyInstant).blink(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows one name and value from a basic history list. Only the cvDoctor card, if the layout
     * has one, reports clicks, and errors are dropped without being printed.
     */
    class ViewBasicHistoryHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<ViewBasicHistory>(parent.inflate(R.layout.row_view_history)) {
        override fun bind(
            data: ViewBasicHistory,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrvhIndex).text = data.name
                itemView.findViewById<TextView>(R.id.tvrvhReading).text = data.value
                itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })

            } catch (e: Exception) {
            }
        }

    }

    /**
     * Lists one software name taken from BaseDataModel.text; a tap anywhere on the row sends an
     * untagged click.
     */
    class CurrentlyUsingSoftwareHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<BaseDataModel>(
            parent.inflate(
                R.layout.row_currently_using_software
            )
        ) {
        override fun bind(
            data: BaseDataModel,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvSoftwareName).text = data.text
                containerView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Shows only an action icon for a recorded file: the eyes image when isDownloaded is true, the
     * download image otherwise. Both states send the same untagged click, so the listener must use
     * the data to choose between viewing and downloading.
     */
    class AudioVideoHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<AudioVideoFile>(
            parent.inflate(
                R.layout.row_item_video
            )
        ) {
        override fun bind(
            data: AudioVideoFile,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {

                // Both branches set an image, so a recycled row never keeps the icon of the state
                // it showed before.
                if (data.isDownloaded) {
                    itemView.findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.eyes_white)
                } else {
                    itemView.findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.download_white)
                }
                // The safe call skips the handler if the layout lacks ivDownload, although the
                // lines above would already have thrown into the catch in that case.
                itemView.findViewById<ImageView>(R.id.ivDownload)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows one consultation's date and specialist name; only the view button reports clicks, with
     * the tag "click".
     */
    class SummaryConsultationHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Appointments>(
            parent.inflate(
                R.layout.row_item_comman_eprescription
            )
        ) {
        override fun bind(
            data: Appointments,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // dateTime is split at 'T', and only the part before it goes to getFormattedDate
                // with yyyy-MM-dd as the first pattern and dd/MM/yyyy as the second; the time part
                // is dropped. A value without 'T' is passed whole.
                val dt: List<String> = data.dateTime.split("T")
                itemView.findViewById<AppCompatTextView>(R.id.txtDate).text = context.getFormattedDate(
                    "yyyy-MM-dd",
                    "dd/MM/yyyy",
                    dt.get(0)
                )
                itemView.findViewById<AppCompatTextView>(R.id.txtDoctorName).text = data.specialistName
                itemView.findViewById<AppCompatButton>(R.id.txtView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Shows one blood glucose reading: date and time, value, note, meal situation and medication
     * situation. There is no click handler.
     */
    class BloodGlucoseHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<BloodGlucose>(parent.inflate(R.layout.row_blood_glucose)) {
        override fun bind(
            data: BloodGlucose,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // The !! throws on a null measurement_time, and the silent catch then ends bind
                // before any text is set.
                val dt: List<String> = data.measurement_time?.split("T")!!
                // The whole measurement_time goes to getFormattedDate twice with dd/MM/yyyy HH:mm
                // as the first pattern, once with dd/MM/yyyy and once with HH:mm as the second,
                // and the two results are joined with " at ".
                itemView.findViewById<TextView>(R.id.tvbgcDate).text = context.getFormattedDate(
                    "dd/MM/yyyy HH:mm",
                    "dd/MM/yyyy",
                    data.measurement_time
                ) + " at " + context.getFormattedDate(
                    "dd/MM/yyyy HH:mm",
                    "HH:mm",
                    data.measurement_time
                )

                // The template writes a null BG as the text null.
                itemView.findViewById<TextView>(R.id.tvbgcData).text = "${data.BG}"
                itemView.findViewById<TextView>(R.id.tvbgcNotes).text = data.note
                itemView.findViewById<TextView>(R.id.tvbgcMeal).text = data.dinnerSituation
                itemView.findViewById<TextView>(R.id.tvbgcMedication).text = data.drugSituation

            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows a blood oxygen reading. Each view is written only when its source field is non-null,
     * so a null field leaves that view's text untouched.
     */
    class BloodOxygenHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<BloodOxygen>(
            parent.inflate(
                R.layout.row_blood_glucose_and_oxygen
            )
        ) {
        override fun bind(
            data: BloodOxygen,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // dateText is built even when measurement_time is null: both lets then give null,
                // and the string reads "null at null". The check below keeps that text from being
                // shown.
                val dateText = data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "dd/MM/yyyy",
                        it
                    )
                } + " at " + data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "HH:mm",
                        it
                    )
                }
                if (data.measurement_time != null) {
                    itemView.findViewById<TextView>(R.id.tvbgDate).text = dateText
                }
                if (data.BO != null) {
                    itemView.findViewById<TextView>(R.id.tvbgData).text = "${data.BO}"
                }
                if (data.note != null) {
                    itemView.findViewById<TextView>(R.id.tvbgNotes).text = "${data.note}"
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows a blood pressure reading as date and time, systolic/diastolic value, pulse and note,
     * with no click handler.
     */
    class BloodPressureHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<BloodPressure>(parent.inflate(R.layout.row_blood_pressure)) {
        override fun bind(
            data: BloodPressure,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // When measurement_time is null, the whole else expression is skipped, including
                // the " at " part, and the date text becomes empty. Otherwise the date and time
                // are joined as in BloodGlucoseHolder.
                itemView.findViewById<TextView>(R.id.tvbpDate).text = if (data.measurement_time == null) "" else data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "dd/MM/yyyy",
                        it
                    )
                } + " at " + data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "HH:mm",
                        it
                    )
                }

                // With HP 120 and LP 80 this shows 120/80; a null side is written as null.
                itemView.findViewById<TextView>(R.id.tvbpData).text = "${data.HP}" + "/" + "${data.LP}"

                itemView.findViewById<TextView>(R.id.tvbpPluse).text = "${data.HR}"

                itemView.findViewById<TextView>(R.id.tvbpNotes).text = data.note
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Four holders share row_clinical_impression: this one, MedicalInvestigationHolder,
     * SurgicalProcedureHolder and TemperatureHolder. Each puts its main text in tvclDignosis and
     * its extra text in tvclMore.
     */
    class ClinicalImpressionHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Clinicalmpression>(
            parent.inflate(R.layout.row_clinical_impression)
        ) {
        override fun bind(
            data: Clinicalmpression,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.diagnoses.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.specifyFurther
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Writes the investigation name and the further-investigation text into the shared clinical
     * impression layout.
     */
    class MedicalInvestigationHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<MedicalInvestigations>(
            parent.inflate(R.layout.row_clinical_impression)
        ) {
        override fun bind(
            data: MedicalInvestigations,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.investigations.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.furtherInvestigation

            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows one prescribed medication: drug name, strength, dose, frequency, route, reason, and
     * start and end dates.
     */
    class PrescribeMedicationsHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<PrescribeMedications>(
            parent.inflate(R.layout.row_prescribe_medications)
        ) {
        override fun bind(
            data: PrescribeMedications,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {

                itemView.findViewById<TextView>(R.id.tvrpmMedicin).text = data.drugs.name
                itemView.findViewById<TextView>(R.id.tvrpmStrength).text = data.strength
                itemView.findViewById<TextView>(R.id.tvrpmDose).text = data.dose
                itemView.findViewById<TextView>(R.id.tvrpmFrequency).text = data.frequency
                itemView.findViewById<TextView>(R.id.tvrpmRoute).text = data.route
                itemView.findViewById<TextView>(R.id.tvrpmReason).text = data.reason
                // Both dates go to getFormattedDate with yyyy-MM-dd as the first pattern and
                // dd/MM/yyyy as the second. An exception on any line stops the lines after it, and
                // the catch hides it.
                itemView.findViewById<TextView>(R.id.tvrpmStartD).text = context.getFormattedDate("yyyy-MM-dd", "dd/MM/yyyy", data.startDate)
                itemView.findViewById<TextView>(R.id.tvrpmEndD).text = context.getFormattedDate("yyyy-MM-dd", "dd/MM/yyyy", data.endDate)
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Writes the procedure name and the specifyFurther text into the shared clinical impression
     * layout.
     */
    class SurgicalProcedureHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<SurgicalProcedure>(
            parent.inflate(R.layout.row_clinical_impression)
        ) {
        override fun bind(
            data: SurgicalProcedure,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.surgicalProcedure.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.specifyFurther

            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows one booked appointment: specialist, status, date, time, a busy notice and a
     * live-meeting icon. The icon's colour, pulse, visibility and click action depend on
     * isGoliveEnable and isBlink. This bind has no try/catch, so an exception reaches whoever
     * called bind.
     */
    class MyAppointmentHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Appointment>(parent.inflate(R.layout.row_my_appointment)) {
        override fun bind(
            data: Appointment,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            itemView.findViewById<TextView>(R.id.tvSpecialist).text = data.specialistName
            itemView.findViewById<TextView>(R.id.tvStatus).text = data.appointmentStatus
            // Date and time are written only when fromDate is non-empty; tokens[0] is the date
            // part, which gets formatted, and tokens[1] is the time after the 'T', shown
            // unchanged.
            if (data.fromDate != null && data.fromDate != "") {
                val tokens = data.fromDate.toString().split("T")
                itemView.findViewById<TextView>(R.id.tvDate).text = tokens[0].let {
                    context.getFormattedDate(
                        "yyyy-mm-dd",
                        "dd/mm/yyyy",
                        it
                    )
                }
                itemView.findViewById<TextView>(R.id.tvTime).text = tokens[1]
            }

            // The card sends an untagged click, and the options icon below sends the "popUp" tag.
            itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view!!, adapterPosition, data)
                }
            })
            itemView.findViewById<ImageView>(R.id.ivMyAppOptions)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view!!, adapterPosition, data, "popUp")
                }
            })
            // tvBusyDoctor is set in both branches, so a recycled row does not keep the previous
            // appointment's visibility.
            if (data.isBusyDoctor) {
                itemView.findViewById<TextView>(R.id.tvBusyDoctor).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvBusyDoctor).visibility = View.GONE
            }
            // When clicked, isBlink sends "goToMeeting"; otherwise isGoliveEnable sends "instant";
            // with neither, nothing happens. The icon is GONE whenever isGoliveEnable is false, so
            // a tap sends "goToMeeting" only when both flags are set, and "instant" only when
            // isGoliveEnable is set alone.
            itemView.findViewById<ImageView>(R.id.ivLiveAppointment).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (data.isBlink) {
                        listener?.onItemClick(view!!, adapterPosition, data, "goToMeeting")
                    }else{
                        if (data.isGoliveEnable) {
                            listener?.onItemClick(view!!, adapterPosition, data, "instant")
                        }
                    }

                }
            })
            // Icon states: both flags make it red, visible and pulsing; isGoliveEnable alone makes
            // it black, visible and still; without isGoliveEnable it is black and GONE.
            if (data.isGoliveEnable) {
                if (data.isBlink) {
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        ), android.graphics.PorterDuff.Mode.SRC_IN
                    )
                    // Alpha goes from fully opaque to transparent in 750 ms, and REVERSE with
                    // INFINITE repeat brings it back, so one full pulse takes 1500 ms; fillAfter
                    // keeps the last alpha if the animation stops.
                    val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                    anim.duration = 750

                    anim.fillAfter = true
                    anim.repeatMode = AlphaAnimation.REVERSE
                    anim.repeatCount = Animation.INFINITE
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).startAnimation(anim)

                } else {
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        ), android.graphics.PorterDuff.Mode.SRC_IN
                    )
                    // clearAnimation is needed because a recycled row may still carry the endless
                    // pulse started by an earlier bind.
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).clearAnimation()
                    itemView.findViewById<ImageView>(R.id.ivLiveAppointment).visibility = View.VISIBLE
                }

            } else {
                itemView.findViewById<ImageView>(R.id.ivLiveAppointment).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    ), android.graphics.PorterDuff.Mode.SRC_IN
                )
                itemView.findViewById<ImageView>(R.id.ivLiveAppointment).clearAnimation()
                // GONE also stops the icon from receiving taps, which is why the click rule above
                // never fires for an appointment without isGoliveEnable.
                itemView.findViewById<ImageView>(R.id.ivLiveAppointment).visibility = View.GONE
            }


        }

    }

    /**
     * Shows one waiting-room entry: specialist, PRN, date, time, appointment type and queue
     * position. The options icon sends "popUp" and the card sends an untagged click. There is no
     * try/catch here.
     */
    class WaitingListHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<WaitingRoom>(parent.inflate(R.layout.row_waiting)) {
        override fun bind(
            data: WaitingRoom,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            itemView.findViewById<TextView>(R.id.tvWaitingSpecialist).text = data.specialist
            itemView.findViewById<TextView>(R.id.tvPrn).text = data.PRN
            // Only an exact empty string counts as missing and shows NA; the time field below
            // follows the same rule.
            if (data.date != "") {
                itemView.findViewById<TextView>(R.id.tvWtDate).text = data.date
            } else {
                itemView.findViewById<TextView>(R.id.tvWtDate).text = "NA"
            }
            if (data.time != "") {
                itemView.findViewById<TextView>(R.id.tvWtTime).text = data.time
            } else {
                itemView.findViewById<TextView>(R.id.tvWtTime).text = "NA"
            }
            itemView.findViewById<TextView>(R.id.tvAppointType).text = data.appointmentType
            // Position 0 shows as "0", and any other number shows as its decimal text, so 3 shows
            // as "3".
            if (data.positionNo != 0) {
                itemView.findViewById<TextView>(R.id.tvWaitingPosi).text = "${data.positionNo}"
            } else {
                itemView.findViewById<TextView>(R.id.tvWaitingPosi).text = "0"
            }
            // The options icon is looked up without a safe call, unlike the card below, so a
            // layout without ivWaitingOptions throws out of bind.
            itemView.findViewById<ImageView>(R.id.ivWaitingOptions).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view!!, adapterPosition, data, "popUp")
                }
            })
            itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view!!, adapterPosition, data)
                }
            })
        }
    }

    /**
     * Shows a suggested therapy: its name, the region, and the suggested length in the session
     * field.
     */
    class ReferTherapistHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<ReferTherapist>(parent.inflate(R.layout.row_refer_therapist)) {
        override fun bind(
            data: ReferTherapist,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrtType).text = data.suggestedTherapy.name
                itemView.findViewById<TextView>(R.id.tvrtRegion).text = data.region
                // suggestedLength goes through a template, so a number or a null becomes its text
                // form.
                itemView.findViewById<TextView>(R.id.tvrtSession).text = "${data.suggestedLength}"

            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows a temperature reading in the clinical impression layout: date and time in
     * tvclDignosis, and the temperature in tvclMore.
     */
    class TemperatureHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<TemperatureData>(parent.inflate(R.layout.row_clinical_impression)) {
        override fun bind(
            data: TemperatureData,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                val dt: List<String> = data.measurement_time.split("T")
                if (dt.isNotEmpty()) {
                    // The date part goes from yyyy-MM-dd to dd/MM/yyyy, and the time part after
                    // 'T' goes through HH:mm for both patterns. The two are joined with " at ".
                    // Without a 'T', dt.get(1) throws, and the catch skips the temperature line.
                    itemView.findViewById<TextView>(R.id.tvclDignosis).text = context.getFormattedDate(
                        "yyyy-MM-dd",
                        "dd/MM/yyyy",
                        dt.get(0)
                    ) + " at " + context.getFormattedDate(
                        "HH:mm",
                        "HH:mm",
                        dt.get(1)
                    )
                }
                itemView.findViewById<TextView>(R.id.tvclMore).text = "${data.temperature}"
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Reuses row_refer_therapist: service type in the type slot, description in the region slot,
     * and the service date, formatted to dd/MM/yyyy, in the session slot.
     */
    class VasHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Vas>(parent.inflate(R.layout.row_refer_therapist)) {
        override fun bind(
            data: Vas,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrtType).text = data.serviceType
                itemView.findViewById<TextView>(R.id.tvrtRegion).text = data.description
                // A null or empty serviceDate leaves the session slot untouched; otherwise only
                // the part before 'T' is formatted.
                if (data.serviceDate != null && data.serviceDate != "") {
                    val tokens = data.serviceDate.toString().split("T")
                    itemView.findViewById<TextView>(R.id.tvrtSession).text = tokens[0].let {
                        context.getFormattedDate(
                            "yyyy-MM-dd",
                            "dd/MM/yyyy",
                            it
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows a cardiovascular risk record in labelled fields. Every value goes through a string
     * template, so numbers, booleans and nulls all show as their text form.
     */
    class CardioRiskHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<CardioRisk>(parent.inflate(R.layout.row_cardio_risk)) {
        override fun bind(
            data: CardioRisk,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.txtAsthamaValue).text = "${data.asthma}"
                itemView.findViewById<TextView>(R.id.txtHeartRateValue).text = "${data.bpMeds}"
                itemView.findViewById<TextView>(R.id.txtNotesValue).text = "${data.diabetes}"
                itemView.findViewById<TextView>(R.id.imgDiastolicBp).text = "${data.diastolicBP}"
                itemView.findViewById<TextView>(R.id.txtRiskValue).text = "${data.risk}"
                itemView.findViewById<TextView>(R.id.txtSmokingValue).text = "${data.smoking}"
                itemView.findViewById<TextView>(R.id.txtSystolicBPValue).text = "${data.systolicBP}"
                // measurement_time is shown as stored, without getFormattedDate, unlike the other
                // measurement holders.
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeValue).text = "${data.measurement_time}"
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows a heart sound record's date, heart rate and note, plus an icon that follows
     * isDownloaded. The icon sends an untagged click, as in AudioVideoHolder.
     */
    class HeartSoundHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<HeartSound>(parent.inflate(R.layout.row_heart_sound)) {
        override fun bind(
            data: HeartSound,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeHeartValue).text = "${data.measurementDate}"
                itemView.findViewById<TextView>(R.id.txtHeartRateHeartValue).text = "${data.heartRate}"
                itemView.findViewById<TextView>(R.id.txtNotesHeartValue).text = "${data.note}"
                // Both branches set an image, so a recycled row shows the icon for this record's
                // state.
                if (data.isDownloaded) {
                    itemView.findViewById<ImageView>(R.id.imgRecordingsHeart).setImageResource(R.drawable.eyes_white)
                } else {
                    itemView.findViewById<ImageView>(R.id.imgRecordingsHeart).setImageResource(R.drawable.download_white)
                }
                itemView.findViewById<ImageView>(R.id.imgRecordingsHeart)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Uses the HeartSound model with the lung layout and shows no heart rate; the download icon
     * and untagged click work as in HeartSoundHolder.
     */
    class LungsSoundHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<HeartSound>(parent.inflate(R.layout.row_lung_sound)) {
        override fun bind(
            data: HeartSound,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeLungValue).text = "${data.measurementDate}"
                itemView.findViewById<TextView>(R.id.txtNotesLungValue).text = "${data.note}"
                if (data.isDownloaded) {
                    itemView.findViewById<ImageView>(R.id.imgRecordingsLungs).setImageResource(R.drawable.eyes_white)
                } else {
                    itemView.findViewById<ImageView>(R.id.imgRecordingsLungs).setImageResource(R.drawable.download_white)
                }
                itemView.findViewById<ImageView>(R.id.imgRecordingsLungs)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data)
                    }
                })
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Shows one message with its sender, text, and date and time joined with a single space. Only
     * the delete icon reports clicks, with the "delete" tag; the row itself has no handler.
     */
    class MessagesHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<MessagesData>(parent.inflate(R.layout.row_messages)) {
        override fun bind(
            data: MessagesData,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvSenderName).text = data.specialist
                itemView.findViewById<TextView>(R.id.tvMessage).text = data.message
                itemView.findViewById<TextView>(R.id.tvMsgTime).text = data.date + " " + data.time
                itemView.findViewById<ImageView>(R.id.ivDelMsg).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "delete")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * SpecialClinicHolder and PartnerClinicHolder run the same code, and DentistsHolder differs
     * only in model and name. All three use row_speical_clinics, and their availability button
     * sends the "click" tag.
     */
    class SpecialClinicHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Clinic>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
            data: Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Binds a Clinic exactly as SpecialClinicHolder does: image, name, and a "click" tag from the
     * availability button.
     */
    class PartnerClinicHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Clinic>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
            data: Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The name is salutation, first and last name joined with single spaces, and the image comes
     * from imageName rather than imagePath.
     */
    class DentistsHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Dentist>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
            data: Dentist,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imageName).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text = data.salutation + " " + data.firstName + " " + data.lastName
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The model is written with its full package name because the Clinic imported at the top of
     * this file is a different class. Image, name and a "click" tag from tvcheckav follow the
     * clinic holders above.
     */
    class medicalGroupHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<com.galrizo.ui.dashboard.model.medical.response.Clinic>(
            parent.inflate(R.layout.row_medical_group)
        ) {
        override fun bind(
            data: com.galrizo.ui.dashboard.model.medical.response.Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivMedicalImage))
                itemView.findViewById<TextView>(R.id.tvDesc).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.tvcheckav).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Binds the same medical-package Clinic to row_medical_group, and sends the "click" tag when
     * tvcheckav is pressed.
     */
    class medicalInsHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<com.galrizo.ui.dashboard.model.medical.response.Clinic>(
            parent.inflate(R.layout.row_medical_group)
        ) {
        override fun bind(
            data: com.galrizo.ui.dashboard.model.medical.response.Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivMedical))
                itemView.findViewById<TextView>(R.id.tvMedicalInstitution).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.tvcheckav).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onItemClick(view!!, adapterPosition, data, "click")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Shows only a specialist's photo and full name. The listener is ignored, so rows of this type
     * report no clicks.
     */
    class MedicalInsDetail(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Specialist>(parent.inflate(R.layout.row_medical_insti_group)) {
        override fun bind(
            data: Specialist,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imageName).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivMedical))
                itemView.findViewById<TextView>(R.id.tvMedicalInstitution).text = data.salutation + " " + data.firstName + " " + data.lastName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Runs the same code as MedicalInsDetail on the same layout and model, with no click handling.
     */
    class MedicalGroupDetail(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Specialist>(parent.inflate(R.layout.row_medical_insti_group)) {
        override fun bind(
            data: Specialist,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imageName).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivMedical))
                itemView.findViewById<TextView>(R.id.tvMedicalInstitution).text = data.salutation + " " + data.firstName + " " + data.lastName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
