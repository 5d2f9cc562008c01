/*
 * Loads the appointment's questions and builds one label and one text field for each, then sends
 * the answers back. showQuestions fills questions and answerFields together, so the field at index
 * i holds the answer to question i, and saving depends on that pairing. Both calls send the stored
 * uniquekey, and a reply of "Uniquekey does not match." goes to setDefultActivity.
 */
package com.galrizo.ui.bookappointment.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrizo.R
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.request.SavePreconsultationRequest
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PreConsultationQuestion
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.setDefultActivity
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.galrizo.utils.showFailureDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import unnamed.ApiProvider
import unnamed.Network

/**
 * The pre-consultation questions of the appointment in the extra "appointmentId". Opened after a
 * booking, or from My appointments with "from"="myappointment", which saving returns to.
 */
class PreConsultationFormActivity : AppCompatActivity() {

    /**
     * Replaced whole by each successful load and empty until then, so a save made before the first
     * reply sends an empty answer list.
     */
    private var questions = ArrayList<PreConsultationQuestion>()
    private val answerFields = ArrayList<TextInputEditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_consultation_form)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<MaterialCardView>(R.id.cvSave).setOnClickListener { savePreconsultation() }
        // Fetches again on every create, including after a recreation.
        getPreconsultation()
    }

    /**
     * The retry in the failure dialog calls this again. A missing appointmentId extra is sent as
     * empty text.
     */
    fun getPreconsultation() {
        val request = CommonRequest()
        request.uniqueKey = loadPreferences("uniquekey")
        request.appointmentId = intent.getStringExtra("appointmentId") ?: ""
        Network.request(this, ApiProvider.provideApi().getPreconsultationAsync(request = request), {
            hideProgress()
            // Only the exact message "Success" loads questions. Any other message, except the key
            // mismatch, is shown in a dialog whose OK closes the screen.
            if (it.message == "Success") {
                questions = ArrayList(it.response)
                showQuestions()
            } else if (it.message == "Uniquekey does not match.") {
                setDefultActivity()
            } else {
                showDialog {
                    setMessage(it.message)
                    positiveButton(getString(R.string.str_ok)) { finish() }
                }
            }
        }, { showFailureDialog(it) { getPreconsultation() } }, { showProgress() }, { hideProgress() })
    }

    /**
     * Both the layout and answerFields are cleared first, so a repeated load neither stacks rows
     * nor shifts the indexes. Each field starts with the question's saved answer.
     */
    private fun showQuestions() {
        val llQuestions = findViewById<LinearLayout>(R.id.llQuestions)
        llQuestions.removeAllViews()
        answerFields.clear()
        for (question in questions) {
            llQuestions.addView(TextView(this).apply { text = question.question })
            val answerField = TextInputEditText(this).apply { setText(question.answer) }
            llQuestions.addView(answerField)
            answerFields.add(answerField)
        }
    }

    private fun savePreconsultation() {
        val request = SavePreconsultationRequest()
        request.uniquekey = loadPreferences("uniquekey")
        request.appointmentId = intent.getStringExtra("appointmentId") ?: ""
        // Each question is paired with the field at the same index and sent as a copy holding the
        // typed text, so questions itself keeps the loaded answers.
        request.answers = questions.mapIndexed { i, question -> question.copy(answer = answerFields[i].text.toString()) }
        Network.request(this, ApiProvider.provideApi().savePreconsultationAsync(request = request), {
            hideProgress()
            if (it.message == "Success") {
                toast(it.response)
                // When opened with "from"="myappointment", the screen only finishes.
                if (intent.getStringExtra("from") != "myappointment") {
                    // After a booking the patient goes on to My appointments, where it is listed.
                    val intent = Intent(this, PatientDashboardActivity::class.java)
                    intent.putExtra("from", "instant")
                    // Clearing the task leaves Back no way into the screens before the dashboard.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
                finish()
            } else if (it.message == "Uniquekey does not match.") {
                setDefultActivity()
            } else {
                showDialog {
                    // A failed save shows Response, where a failed load shows Message. The screen
                    // stays open for another try.
                    setMessage(it.response)
                    positiveButton(getString(R.string.str_ok))
                }
            }
        }, { showFailureDialog(it) { savePreconsultation() } }, { showProgress() }, { hideProgress() })
    }
}
