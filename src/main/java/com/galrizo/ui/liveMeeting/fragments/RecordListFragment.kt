/*
 * Defines one generic record screen and fourteen concrete ones built from it. RecordListFragment
 * overrides two ViewHistoryFragment hooks. recordsAsync runs the injected load on the ApiService
 * from ApiProvider, and rows parses the reply's "Response" array into rowType with Gson. Each
 * concrete class only picks a row class and an ApiService method. Each companion extends
 * RecordScreenFactory, so newInstance builds that class with its "appointmentId" argument set.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.galrizo.base.BaseData
import com.galrizo.service.ApiService
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import org.json.JSONObject

import unnamed.ApiProvider

/**
 * A data screen the doctor opens in the consultation: ViewHistoryFragment's list, loaded from
 * [load] for the appointment, the "Response" rows read as [rowType] and shown by its holder.
 */
open class RecordListFragment(
    private val rowType: Class<out BaseData>,
    private val load: ApiService.(CommonRequest) -> Deferred<ResponseBody?>
) : ViewHistoryFragment() {

    /**
     * load is an extension lambda on ApiService, so the provided api becomes its receiver; the
     * Deferred is returned without being awaited.
     */
    override fun recordsAsync(request: CommonRequest) = ApiProvider.provideApi().load(request)

    /**
     * TypeToken.getParameterized builds List<rowType> at runtime, since rowType is only a Class
     * value here. getJSONArray throws JSONException when "Response" is missing or not an array,
     * for example for {"Message":"x"}.
     */
    override fun rows(response: JSONObject): List<BaseData> = Gson().fromJson(
        response.getJSONArray("Response").toString(),
        TypeToken.getParameterized(List::class.java, rowType).type
    )
}

/**
 * The companion of each data screen: newInstance puts the appointment id where
 * ViewHistoryFragment reads it.
 */
open class RecordScreenFactory(private val create: () -> Fragment) {
    /**
     * appointmentId defaults to null, and putString stores that null, so a reader of the argument
     * gets null back.
     */
    fun newInstance(appointmentId: String? = null): Fragment {
        // Each call builds a fresh fragment, and its arguments are set before the caller can add
        // it.
        val fragment = create()
        val args = Bundle()
        args.putString("appointmentId", appointmentId)
        fragment.arguments = args
        return fragment
    }
}

/**
 * The companion is itself a RecordScreenFactory, so ClinicalImpressionFragment.newInstance(id)
 * acts as a static factory, and the constructor reference supplies the fragment.
 */
class ClinicalImpressionFragment : RecordListFragment(Clinicalmpression::class.java, { getDiagnosisAsync(request = it) }) {
    companion object : RecordScreenFactory(::ClinicalImpressionFragment)
}

/**
 * Observation rows are ViewBasicHistory, the same row type that HistoryResponse lists.
 */
class ObservationFragment : RecordListFragment(ViewBasicHistory::class.java, { getObservationAsync(request = it) }) {
    companion object : RecordScreenFactory(::ObservationFragment)
}

class MedicalInvestigationFragment : RecordListFragment(MedicalInvestigations::class.java, { getInvestigationAsync(request = it) }) {
    companion object : RecordScreenFactory(::MedicalInvestigationFragment)
}

class PrescribeMedicationsFragment : RecordListFragment(PrescribeMedications::class.java, { getMedicationsAsync(request = it) }) {
    companion object : RecordScreenFactory(::PrescribeMedicationsFragment)
}

class SurgicalProcedureFragment : RecordListFragment(SurgicalProcedure::class.java, { getSurgicalProcedureAsync(request = it) }) {
    companion object : RecordScreenFactory(::SurgicalProcedureFragment)
}

class ReferTherapistFragment : RecordListFragment(ReferTherapist::class.java, { getTherapyAsync(request = it) }) {
    companion object : RecordScreenFactory(::ReferTherapistFragment)
}

class BloodPressureFragment : RecordListFragment(BloodPressure::class.java, { getPatientBloodPressureAsync(request = it) }) {
    companion object : RecordScreenFactory(::BloodPressureFragment)
}

class BloodGlucoseFragment : RecordListFragment(BloodGlucose::class.java, { getPatientBloodGlucoseAsync(request = it) }) {
    companion object : RecordScreenFactory(::BloodGlucoseFragment)
}

class BloodOxygenFragment : RecordListFragment(BloodOxygen::class.java, { getPatientBloodOxygenAsync(request = it) }) {
    companion object : RecordScreenFactory(::BloodOxygenFragment)
}

class VASFragment : RecordListFragment(Vas::class.java, { getVasAsync(request = it) }) {
    companion object : RecordScreenFactory(::VASFragment)
}

class CardioRiskFragment : RecordListFragment(CardioRisk::class.java, { getCardioRiskAsync(request = it) }) {
    companion object : RecordScreenFactory(::CardioRiskFragment)
}

/**
 * This reuses HeartSound as its row class but calls getLungSoundAsync, so it differs from
 * HeartSoundFragment only in the endpoint.
 */
class LungsSoundFragment : RecordListFragment(HeartSound::class.java, { getLungSoundAsync(request = it) }) {
    companion object : RecordScreenFactory(::LungsSoundFragment)
}

class HeartSoundFragment : RecordListFragment(HeartSound::class.java, { getHeartSoundAsync(request = it) }) {
    companion object : RecordScreenFactory(::HeartSoundFragment)
}

class TemperatureFragment : RecordListFragment(TemperatureData::class.java, { getTempratureDataAsync(request = it) }) {
    companion object : RecordScreenFactory(::TemperatureFragment)
}
