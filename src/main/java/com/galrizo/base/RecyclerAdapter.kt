/*
 * Picks a row holder for each list item in two steps: getItemViewType turns the item's class into
 * a number, and for four models also the screen or a field. onCreateViewHolder then turns that
 * number into a holder, and onBindViewHolder hands the item and the click listener to the holder's
 * bind. The numbers in the two when blocks must agree, so a new model needs a branch in both.
 */
package com.galrizo.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.BaseViewHolder.*
import com.galrizo.ui.bookappointment.model.response.message.MessagesData
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.bookappointment.model.response.myeprescription.Appointments
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom
import com.galrizo.ui.dashboard.activity.MedicalGroupActivity
import com.galrizo.ui.dashboard.activity.MedicalGroupDetailActivity
import com.galrizo.ui.dashboard.activity.PartnerClinicsActivity
import com.galrizo.ui.dashboard.model.dentists.Dentist
import com.galrizo.ui.dashboard.model.doctors.response.Specialist
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.familydoc.response.Familyphysician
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
import com.galrizo.ui.dashboard.model.medical.response.Clinic as MedicalClinic
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic as SpecialPartnerClinic

/**
 * One adapter for every list: each row gets the BaseViewHolder that fits its item's class. Where
 * two holders show one model, the screen (the context) or the item decides.
 */
class RecyclerAdapter<T : BaseData>(
    private val context: Context,
    private val list: ArrayList<T>,
    private val listener: OnItemClickListener?
) : RecyclerView.Adapter<BaseViewHolder<BaseData>>() {

    /**
     * Holders report row clicks through this; type is optional text that defaults to empty, and
     * CommonBottomSheetDialog ignores it in favour of its own int type.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, data: BaseData, type: String = "")
    }

    override fun getItemCount(): Int = list.size

    /**
     * The is checks run top to bottom and the first match wins. A HeartSound with a non-null
     * heartRate gets 20 and one with null gets 21. A SpecialPartnerClinic gets 24 only while the
     * context is PartnerClinicsActivity, and 23 on any other screen. An item of any other class
     * throws IllegalArgumentException naming that class, so a list may hold only the models listed
     * here.
     */
    override fun getItemViewType(position: Int): Int = when (val item: BaseData = list[position]) {
        is Speciality -> 0
        is SpecialistDoctor -> 1
        is Familyphysician -> 2
        is ViewBasicHistory -> 3
        is BaseDataModel -> 4
        is AudioVideoFile -> 5
        is Appointments -> 6
        is BloodGlucose -> 7
        is BloodOxygen -> 8
        is BloodPressure -> 9
        is Clinicalmpression -> 10
        is MedicalInvestigations -> 11
        is PrescribeMedications -> 12
        is SurgicalProcedure -> 13
        is Appointment -> 14
        is WaitingRoom -> 15
        is ReferTherapist -> 16
        is TemperatureData -> 17
        is Vas -> 18
        is CardioRisk -> 19
        // lung-sound recordings come without a heart rate
        is HeartSound -> if (item.heartRate != null) 20 else 21
        is MessagesData -> 22
        is SpecialPartnerClinic -> if (context is PartnerClinicsActivity) 24 else 23
        is Dentist -> 25
        is MedicalClinic -> if (context is MedicalGroupActivity) 26 else 27
        is Specialist -> if (context is MedicalGroupDetailActivity) 28 else 29
        else -> throw IllegalArgumentException("No row for " + item.javaClass.name)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BaseData> = when (viewType) {
        0 -> SpecialityHolder(parent, context)
        1 -> SpecialistHolder(parent, context)
        2 -> FamilyphysicianHolder(parent, context)
        3 -> ViewBasicHistoryHolder(parent, context)
        // Type 4 covers every BaseDataModel, so all pick lists use this holder, including the one
        // in CommonBottomSheetDialog.
        4 -> CurrentlyUsingSoftwareHolder(parent, context)
        5 -> AudioVideoHolder(parent, context)
        6 -> SummaryConsultationHolder(parent, context)
        7 -> BloodGlucoseHolder(parent, context)
        8 -> BloodOxygenHolder(parent, context)
        9 -> BloodPressureHolder(parent, context)
        10 -> ClinicalImpressionHolder(parent, context)
        11 -> MedicalInvestigationHolder(parent, context)
        12 -> PrescribeMedicationsHolder(parent, context)
        13 -> SurgicalProcedureHolder(parent, context)
        14 -> MyAppointmentHolder(parent, context)
        15 -> WaitingListHolder(parent, context)
        16 -> ReferTherapistHolder(parent, context)
        17 -> TemperatureHolder(parent, context)
        18 -> VasHolder(parent, context)
        19 -> CardioRiskHolder(parent, context)
        20 -> HeartSoundHolder(parent, context)
        // 20 and 21 both come from HeartSound, told apart by heartRate.
        21 -> LungsSoundHolder(parent, context)
        22 -> MessagesHolder(parent, context)
        23 -> SpecialClinicHolder(parent, context)
        // 23 and 24 are the same SpecialPartnerClinic model, outside and inside
        // PartnerClinicsActivity.
        24 -> PartnerClinicHolder(parent, context)
        25 -> DentistsHolder(parent, context)
        26 -> medicalGroupHolder(parent, context)
        // 26 is a MedicalClinic in MedicalGroupActivity and 27 one anywhere else, while 28 is a
        // Specialist in MedicalGroupDetailActivity.
        27 -> medicalInsHolder(parent, context)
        28 -> MedicalGroupDetail(parent, context)
        else -> MedicalInsDetail(parent, context)
    } as BaseViewHolder<BaseData>

    /**
     * RecyclerView calls this whenever a holder shows a position, so bind must fully reset a
     * recycled row; the listener may be null.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<BaseData>, position: Int) {
        holder.bind(list[position], listener)
    }
}
