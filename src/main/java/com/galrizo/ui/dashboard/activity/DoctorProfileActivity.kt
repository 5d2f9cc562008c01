/*
 * Shows one specialist's profile, loaded by the "id" extra, and offers booking a slot or an
 * instant appointment. The instant option appears only when a live session reports the specialist
 * available. Control runs as a chain: onCreate calls callDoctorProfile, whose success fills the
 * views, stores doctorId and calls getToken. A successful getToken calls connectSession,
 * onConnected asks for the specialist's availability, and onSignalReceived shows or hides the
 * instant card. Each server call goes through Network.request with success, failure, start and end
 * callbacks, and every failure dialog's OK button retries that same call from the start.
 */
package com.galrizo.ui.dashboard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.R
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.AppConstants
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_doctor_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class DoctorProfileActivity : AppCompatActivity(), Session.SessionListener,
	Session.ReconnectionListener,
	Session.SignalListener, Session.ConnectionListener {
	/**
	 * This profile's own session state, so a second profile's session never replaces it; onDestroy
	 * disconnects it.
	 */
	var opentok = OpenTokState()

	/**
	 * Empty until callDoctorProfile succeeds with a profile. It is sent in booking intents, the
	 * instant request and both signals, so a tap before the profile loads sends an empty id.
	 */
	var doctorId = ""
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_doctor_profile)
		setListener()
		// Hidden until an InstantAppointment signal for this doctor arrives with "true".
		cvAppointment.visibility = View.GONE
		callDoctorProfile()
	}

	private fun setListener() {
		ivProfileBack.setOnClickListener {
			this.finish()
		}
		cvBook.setOnClickListener {
			// An empty stored uniquekey is treated as not signed in, so sign-up is opened with
			// "from" and the specialist id instead of the slot list.
			if (loadPreferences(this, "uniquekey") == "") {
				val i = Intent(this, SignUpActivity::class.java)
				i.putExtra("from", "bookAppointment")
				i.putExtra("specialistID", doctorId)
				startActivity(i)
			} else {
				val i = Intent(this, FreeSlotListActivity::class.java)
				i.putExtra("specialistID", doctorId)
				startActivity(i)

			}
		}
		cvAppointment.setOnClickListener {
			// Same sign-in check as booking, but a signed-in user requests the instant appointment
			// directly rather than opening another screen.
			if (loadPreferences(this, "uniquekey") == "") {
				val i = Intent(this, SignUpActivity::class.java)
				i.putExtra("from", "instantAppointment")
				i.putExtra("specialistID", doctorId)
				startActivity(i)
			} else {
				callInstantAppointment()
			}
		}
	}

	fun callInstantAppointment() {
		try {
			val request = InstantAppointment()
			request.uniquekey = loadPreferences(this, "uniquekey")
			request.specialistId = doctorId
			// The request carries the stored uniquekey and the current doctorId.
			val result = ApiProvider.provideApi().instantAppointmentAsync(request = request)
			Network.request(
				this, result,
				{ response ->
					hideProgress(this)
					val jsonObject = response.returnJsonObject()
					// Message values are matched exactly as the server sends them; any other text
					// falls through to the later branches.
					if (jsonObject.getString("Message") == "Success") {

						// Before leaving, the patient's waiting state is announced over the
						// session. With doctorId "42" and Response "abc" the data is
						// "42~Specialist~abc". Clearing initialized after disconnect keeps
						// onDestroy from disconnecting the same session again.
						if (opentok.s != null) {
							opentok.s.sendSignal(
								"DoctorSignalWaiting",
								doctorId + "~Specialist~" + jsonObject.getString("Response")
							)
							opentok.s.disconnect()
							opentok.initialized = false
						}
						val i = Intent(this, PatientDashboardActivity::class.java)
						i.putExtra("from", "instant")
						// NEW_TASK with CLEAR_TASK drops this screen and everything under it, so
						// Back cannot return to the profile.
						i.flags =
							Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
						startActivity(i)
						finish()
					} else if (jsonObject.getString("Message") == "Uniquekey does not match.") {
						setDefultActivity()
					} else if (jsonObject.getString("Response") == "You are already in waiting room.") {
						showDialog {
							setMessage(jsonObject.getString("Response"))
							positiveButton(getString(R.string.str_ok)) {
								val i = Intent(this@DoctorProfileActivity, PatientDashboardActivity::class.java)
								i.putExtra("from", "instant")
								startActivity(i)
								finish()
							}
						}
					} else {
						// Any other outcome just shows the server's Response text, and OK does
						// nothing.
						showDialog {
							setMessage(jsonObject.getString("Response"))
							positiveButton(getString(R.string.str_ok)) {

							}
						}
					}
				}, { throwable ->
					hideProgress(this)
					try {
						// Failures map to three messages: timeout, connection (unknown host or
						// refused connection), and a generic fail for anything else. Every OK
						// retries the whole request.
						if (throwable is SocketTimeoutException) {
							showDialog {
								setMessage(resources.getString(R.string.str_timeout))
								positiveButton(getString(R.string.str_ok)) {
									callInstantAppointment()
								}
							}
						} else if (throwable is UnknownHostException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									callInstantAppointment()
								}
							}
						} else if (throwable is ConnectException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									callInstantAppointment()
								}
							}
						} else {
							showDialog {
								setMessage(resources.getString(R.string.str_fail))
								positiveButton(getString(R.string.str_ok)) {
									callInstantAppointment()
								}
							}
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}

				},
				{ showProgress(this) },
				{
					// Progress is hidden in the success and failure callbacks as well as in this
					// end callback, so the spinner goes away whichever one runs.
					hideProgress(this)
				})
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun callDoctorProfile() {
		try {
			val model = BaseRequestModel()
			// The profile id comes only from the launching intent's "id" extra; doctorId is filled
			// later from the response, not from this extra.
			model.id = intent.getStringExtra("id")
			val result = ApiProvider.provideApi().getSpecialistProfileAsync(request = model)
			Network.request(
				this, result,
				{ response ->
					hideProgress(this)
					if (response.message == "Success") {
						// If the profile is null the views keep their layout defaults and doctorId
						// stays empty, yet getToken still runs.
						if (response.response.specialistProfile != null) {
							doctorId = response.response.specialistProfile.id.toString()
							Glide.with(this).load(response.response.specialistProfile.imageName)
								.apply(
									RequestOptions().placeholder(
										R.drawable.no_profile
									)
								)
								.into(ivDoctorProfile)
							// Optional fields are set only when present, so missing ones keep
							// whatever the layout shows.
							if (response.response.specialistProfile.currentRole != null) {
								tvCurrentRole.text = response.response.specialistProfile.currentRole
							}
							tvDocName.text = response.response.specialistProfile.salutation +
                                    " " + response.response.specialistProfile.firstName + " " + response.response.specialistProfile.lastName
							if (response.response.specialistProfile.qualifications != null) {
								tvQuali.text = response.response.specialistProfile.qualifications

							}
							if (response.response.specialistProfile.significantPastRoles != null) {
								tvSigRoles.text =
									response.response.specialistProfile.significantPastRoles
							}
							if (response.response.specialistProfile.specialCreadentailsorAwards != null) {
								tvSpecialAwards.text =
									response.response.specialistProfile.specialCreadentailsorAwards
							}
							if (response.response.specialistProfile.contributiontoHelthcareeducation != null) {
								tvContribution.text =
									response.response.specialistProfile.contributiontoHelthcareeducation
							}

							// Both skill fields are joined with one space when present. For
							// example, "Cardiology" plus null gives "Cardiology", while "A" plus
							// "B" gives "A B".
							if (response.response.specialistProfile.expertiseSkill != null || response.response.specialistProfile.specialistKeySkills != null) {
								tvSpeInterest.text =
									listOfNotNull(response.response.specialistProfile.expertiseSkill, response.response.specialistProfile.specialistKeySkills).joinToString(" ")
							}
							if (response.response.specialistProfile.languageKnown != null) {
								tvlang.text = response.response.specialistProfile.languageKnown

							}
						}
						// The token is requested only after a successful profile load, so the
						// session never starts without this step.
						getToken()
					}  else if (response.message == "Uniquekey does not match.") {
						setDefultActivity()
					} else {
						// An unrecognised message is shown to the user, and OK reloads the
						// profile.
						showDialog {
							setMessage(response.message)
							positiveButton(getString(R.string.str_ok)) {
								callDoctorProfile()
							}
						}
					}
				}, { throwable ->
					hideProgress(this)
					try {
						if (throwable is SocketTimeoutException) {
							showDialog {
								setMessage(resources.getString(R.string.str_timeout))
								positiveButton(getString(R.string.str_ok)) {
									callDoctorProfile()
								}
							}
						} else if (throwable is UnknownHostException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									callDoctorProfile()
								}
							}
						} else if (throwable is ConnectException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									callDoctorProfile()
								}
							}
						} else {
							showDialog {
								setMessage(resources.getString(R.string.str_fail))
								positiveButton(getString(R.string.str_ok)) {
									callDoctorProfile()
								}
							}
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}

				},
				{ showProgress(this) },
				{
					hideProgress(this)
				})
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun getToken() {
		try {
			// The token request is sent with an empty JSON body.
			val params = JSONObject()
			val result = ApiProvider.provideApi().getSessionTokenAsync(request = params)
			Network.request(
				this, result,
				{ response ->
					hideProgress(this)
					if (response.message == "Success") {
						// The response body itself is the token passed to connect.
						connectSession(response.response)
					}  else if (response.message == "Uniquekey does not match.") {
						setDefultActivity()
					} else {
						showDialog {
							setMessage(response.message)
							positiveButton(getString(R.string.str_ok)) {
								getToken()
							}
						}
					}
				}, { throwable ->
					hideProgress(this)
					try {
						if (throwable is SocketTimeoutException) {
							showDialog {
								setMessage(resources.getString(R.string.str_timeout))
								positiveButton(getString(R.string.str_ok)) {
									getToken()
								}
							}
						} else if (throwable is UnknownHostException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									getToken()
								}
							}
						} else if (throwable is ConnectException) {
							showDialog {
								setMessage(resources.getString(R.string.str_connection))
								positiveButton(getString(R.string.str_ok)) {
									getToken()
								}
							}
						} else {
							showDialog {
								setMessage(resources.getString(R.string.str_fail))
								positiveButton(getString(R.string.str_ok)) {
									getToken()
								}
							}
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}

				},
				{ showProgress(this) },
				{
					hideProgress(this)
				})
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}


	fun connectSession(token: String) {
		// The flag is set before the session is built, so onDestroy will disconnect even if
		// connecting never completes. The session id comes from the stored "sessionID" preference.
		opentok.initialized = true
		Log.e("PUBLISHER_ID", "")
		opentok.s = Session.Builder(
			this, AppConstants.API_KEY, loadPreferences(this, "sessionID")
		).build()
		// Listeners are attached before connect so the connected and signal callbacks reach this
		// activity.
		opentok.s.setSessionListener(this)
		opentok.s.setSignalListener(this)
		opentok.s.setReconnectionListener(this)
		opentok.s.connect(token)
	}


	override fun onConnected(session: Session?) {
		Log.e("onConnected", " :: ");
		// Asks for this doctor's availability; the answer is expected back as an
		// InstantAppointment signal handled in onSignalReceived.
		opentok.s.sendSignal("FindDoctorAvailability", doctorId)

	}

	/**
	 * The remaining session, connection, stream and reconnection callbacks are intentionally left
	 * empty.
	 */
	override fun onConnectionCreated(session: Session?, connection: Connection?) {
	}

	override fun onStreamDropped(session: Session?, stream: Stream?) {
	}

	override fun onReconnected(session: Session?) {
	}

	override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
	}

	override fun onReconnecting(session: Session?) {
	}

	override fun onDisconnected(session: Session?) {
	}

	override fun onStreamReceived(session: Session?, stream: Stream?) {
	}

	override fun onError(session: Session?, error: OpentokError?) {
	}

	override fun onSignalReceived(
		session: Session?,
		type: String?,
		data: String?,
		connection: Connection?
	) {
		Log.e("Profile Signal", " :: " + type)
		Log.e("Profile Signal data", " :: " + data)

		// Exact, case-sensitive match; a null type does not match.
		if (type.equals("InstantAppointment", false)) {

			// data is "~"-separated: first part the doctor id, third part "true" or "false"
			val appointment = data?.split("~") ?: return
			// Signals with fewer than three parts are ignored. For "42~x~true" the parts are
			// ["42","x","true"], which shows the card when doctorId is "42"; the second part is
			// not read.
			if (appointment.size < 3) {
				return
			}
			if (appointment[0] == doctorId && appointment[2] == "true") {
				// Showing is posted to the main dispatcher, while the "false" branch below sets
				// visibility directly in the callback. A signal for another doctor, or any third
				// value, leaves the card unchanged.
				GlobalScope.launch(Dispatchers.Main) {
					cvAppointment.visibility = View.VISIBLE
				}

			}else if (appointment[0] ==doctorId && appointment[2] == "false") {
                cvAppointment.visibility = View.GONE

            }
			Log.e("appointment", " :: " + appointment[2])

		}

	}

	override fun onDestroy() {
		super.onDestroy()
		// Disconnects only when connectSession set the flag and callInstantAppointment has not
		// already cleared it.
		if (opentok.initialized) {
			opentok.s.disconnect()
			opentok.initialized = false
		}
	}

	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		// On each touch-down, the keyboard is hidden when isShouldHideKeyboard reports true for
		// the focused view. Any exception from the lookup, such as no focused view, is caught and
		// printed, and the event is still dispatched normally.
		if (event.action == MotionEvent.ACTION_DOWN) {
			val v = currentFocus
			if (v.isShouldHideKeyboard(event)) {
				try {
					val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
					imm!!.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
		return super.dispatchTouchEvent(event)
	}
}
