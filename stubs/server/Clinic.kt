/*
 * State and rules of the server stand-in (see StubServer.kt): patients and their sessions, doctors,
 * clinics, free slots, appointments with waiting rooms, records, documents and uploads, loaded from
 * seed.json and changed by the requests. Every reply is built from this state.
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.net.URLEncoder
import java.util.UUID

class Item(val value: String = "", val text: String = "")
class Speciality(val id: Int = 0, val name: String = "", val description: String = "", val image: String = "")
class Place(val id: Int = 0, val name: String = "", val kind: String = "", val city: String = "", val country: String = "",
            val address: String = "", val image: String = "")
class Doctor(val id: Int = 0, val salutation: String = "", val firstName: String = "", val lastName: String = "",
             val qualification: String = "", val city: String = "", val speciality: Int = 0, val clinics: List<Int> = listOf(),
             val familyDoctor: Boolean = false, val status: String = "offline", val waitingRoomSize: Int = 0,
             val image: String = "", val profile: Map<String, String> = mapOf()) {
    fun name() = "$salutation $firstName $lastName"
}
/** A free slot on the date `day` days after the server started. */
class Slot(val id: Int = 0, val doctor: Int = 0, val day: Int = 0, val start: String = "", val end: String = "")
class Patient(val id: Int = 0, val userName: String = "", var password: String = "",
              val profile: MutableMap<String, String> = mutableMapOf())
class Appointment(val id: Int = 0, val patient: Int = 0, val doctor: Int = 0, val day: Int = 0, val time: String = "",
                  var status: String = "", val records: MutableMap<String, MutableList<JsonObject>> = mutableMapOf(),
                  val answers: MutableMap<Int, String> = mutableMapOf())
class Document(val id: Int = 0, val patient: Int = 0, val appointment: Int = 0, val type: String = "",
               val name: String = "", val contentType: String = "", val content: String = "")
class Question(val id: Int = 0, val question: String = "")
class Seed(val openTokApiKey: String = "", val questions: List<Question> = listOf(), val salutations: List<Item> = listOf(),
           val countries: List<Item> = listOf(), val genders: List<Item> = listOf(), val timeZones: List<Item> = listOf(),
           val specialities: List<Speciality> = listOf(), val clinics: List<Place> = listOf(),
           val doctors: List<Doctor> = listOf(), val slots: List<Slot> = listOf(), val patients: List<Patient> = listOf(),
           val appointments: List<Appointment> = listOf(), val documents: List<Document> = listOf())
class StoredFile(val contentType: String, val bytes: ByteArray)

class Clinic(seedText: String) {

    /** http://host:port of the running server, for the file URLs in replies. */
    var root = ""

    private val seed = gson.fromJson(seedText, Seed::class.java)
    private val today = LocalDate.now()
    private val patients = seed.patients.toMutableList()
    private val slots = seed.slots.toMutableList()
    private val appointments = seed.appointments.toMutableList()
    private val documents = seed.documents.toMutableList()
    private val files = HashMap<String, StoredFile>()
    private val keys = HashMap<String, Int>()
    private var tokens = 0

    init {
        documents.forEach { files["${it.id}/${it.name}"] = StoredFile(it.contentType, it.content.toByteArray()) }
    }

    fun file(path: String): StoredFile? = synchronized(this) { files[path] }

    /** The reply to POST /api/MobileAPI/<endpoint>, or null for an endpoint the app doesn't call. */
    fun call(endpoint: String, request: Request): Any? = synchronized(this) { answer(endpoint, request) }

    private fun answer(endpoint: String, r: Request): Any? = when (endpoint) {
        "getSelectList" -> {
            ok(mapOf("Salutation" to items(seed.salutations), "CountryList" to items(seed.countries),
                "Gender" to items(seed.genders), "TimeZoneInfo" to items(seed.timeZones)))
        }
        "CheckpatientRegister" -> {
            if (r["MobileNo"].isBlank()) reply("Please enter mobile number.", null)
            else ok(byMobile(r["MobileNo"]) != null)
        }
        "CheckPassword" -> {
            val patient = byMobile(r["MobileNo"])
            when {
                patient == null -> reply("Mobile number is not registered.", null)
                patient.password != r["EnterPassword"] -> reply("Invalid password.", null)
                else -> signIn(patient)
            }
        }
        "NewPatientRegister" -> register(r)
        "Login" -> {
            val name = r["UserName"]
            val patient = patients.firstOrNull { p ->
                name.isNotBlank() && (p.userName.equals(name, true) || p.profile["EmailID"].equals(name, true) ||
                        p.profile["MobileNo"] == name)
            }
            when {
                patient == null -> reply(FAILED, "User name is not registered.")
                patient.password != r["Password"] -> reply(FAILED, "Invalid password.")
                else -> signIn(patient)
            }
        }
        "ForgotPassword" -> {
            val name = r["UserName"]
            val patient = patients.firstOrNull { p -> name.isNotBlank() &&
                    (p.profile["EmailID"].equals(name, true) || p.userName.equals(name, true)) }
            if (patient == null) reply(FAILED, "No patient is registered with this e-mail.")
            else ok("Your password has been sent to ${patient.profile["EmailID"]}.")
        }
        "getAllSpecialityList" -> {
            ok(mapOf("Speciality" to seed.specialities.map {
                mapOf("Id" to it.id, "Name" to it.name, "Description" to it.description, "ImagePath" to it.image)
            }))
        }
        "getSpecialistBySpeciality" -> {
            val id = r["id"].toIntOrNull() ?: 0
            doctorList(seed.doctors.filter { id == 0 || it.speciality == id })
        }
        "getSpecialistByClinic" -> {
            val id = r["id"].toIntOrNull() ?: 0
            val doctors = seed.doctors.filter { id in it.clinics }
            // the clinic screens show their "no data" view for any other message
            if (doctors.isEmpty()) reply("No specialist found.", null) else doctorList(doctors)
        }
        "getSpecialistforHome" -> doctorList(seed.doctors.filter { it.familyDoctor })
        "GetClinicList" -> {
            // "type": "true" lists medical institutions, "false" medical groups; "IsPartner" partner or special clinics
            val kind = when {
                r["type"] == "true" -> "institution"
                r["type"] == "false" -> "group"
                r["IsPartner"] == "true" -> "partner"
                else -> "special"
            }
            ok(mapOf("clinics" to seed.clinics.filter { it.kind == kind && it.name.contains(r["Search"], true) }.map {
                mapOf("Address" to it.address, "City" to it.city, "Country" to it.country, "Id" to it.id,
                    "ImagePath" to it.image, "IsFav" to false, "IsPartner" to (it.kind == "partner"), "Name" to it.name)
            }))
        }
        "getSpecialistCurrentStatus" -> {
            ok(seed.doctors.map { mapOf("CurrentStatus" to statusCode(it), "SpecialistId" to it.id) })
        }
        "SpecialistCurrentStatus" -> {
            val doctor = doctor(r["SpecialistId"])
            when {
                doctor == null -> reply("Specialist not found.", null)
                doctor.status == "offline" -> reply("${doctor.name()} is offline.",
                    mapOf("Status" to false, "StatusMessage" to doctor.status))
                else -> ok(mapOf("Status" to true, "StatusMessage" to doctor.status))
            }
        }
        "getSpecialistProfile" -> {
            val doctor = doctor(r["id"])
            if (doctor == null) reply("Specialist not found.", null)
            else ok(mapOf("SpecialistProfile" to doctor.profile + mapOf("Id" to doctor.id, "ImageName" to doctor.image,
                "Salutation" to doctor.salutation, "FirstName" to doctor.firstName, "LastName" to doctor.lastName,
                "City" to doctor.city, "Speciality" to specialityName(doctor))))
        }
        "getGlobalSessionID" -> ok(mapOf("SessionID" to "availability", "ApiKey" to seed.openTokApiKey))
        "getSessionToken" -> ok(token("availability"))
        "InstantAppointment" -> withPatient(r, true) { p -> instantAppointment(p, r) }
        "getFreeSlots" -> {
            val from = date(r["start"])
            val to = date(r["end"])
            val free = if (from == null || to == null) listOf() else slots.filter {
                it.doctor.toString() == r["specialistId"] && day(it.day) in from..to
            }.sortedWith(compareBy({ it.day }, { it.start }))
            reply(if (from == null || to == null) "Please select from and to date." else SUCCESS,
                mapOf("FreeSlots" to free.map {
                    mapOf("FreeSlotsId" to it.id, "Date" to day(it.day).format(DMY), "start" to it.start,
                        "end" to it.end, "title" to "${it.start} - ${it.end}")
                }))
        }
        "CreateAppointment" -> {
            withPatient(r) { p ->
                val slot = slots.firstOrNull { it.id.toString() == r["FreeSlotsId"] }
                if (slot == null) reply("This slot is no longer available.", null)
                else {
                    slots.remove(slot)
                    val appointment = Appointment(nextId(appointments.map { it.id }), p.id, slot.doctor, slot.day, slot.start, BOOKED)
                    appointments.add(appointment)
                    ok(mapOf("AppointmentID" to appointment.id))
                }
            }
        }
        "GetPreconsultation" -> {
            withAppointment(r) { _, a ->
                ok(seed.questions.map { mapOf("Id" to it.id, "Question" to it.question, "Answer" to a.answers[it.id]) })
            }
        }
        "SavePreconsultation" -> {
            withAppointment(r, true) { _, a ->
                val answers = (r.json as? JsonObject)?.getAsJsonArray("Answers")?.map { it.asJsonObject } ?: listOf()
                answers.forEach { answer ->
                    val id = answer.get("Id")?.asInt
                    val text = answer.get("Answer")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                    if (seed.questions.any { it.id == id }) a.answers[id!!] = text
                }
                ok("Pre-consultation form saved.")
            }
        }
        "GetAppointment" -> {
            withPatient(r) { p ->
                ok(mapOf("Appointments" to appointments.filter { it.patient == p.id }
                    .sortedWith(compareByDescending<Appointment> { it.day }.thenByDescending { it.time }).map { a ->
                        val doctor = seed.doctors.first { it.id == a.doctor }
                        mapOf("AppointmentStatus" to a.status, "FromDate" to "${day(a.day)}T${a.time}", "Id" to a.id,
                            "PatientId" to p.id, "PatientName" to fullName(p), "SessionId" to session(a),
                            "SpecialistId" to doctor.id, "SpecialistName" to doctor.name(),
                            "IsGoliveEnable" to (a.day == 0 && a.status != COMPLETED))
                    }))
            }
        }
        "SendInvitationLink" -> {
            withAppointment(r, true) { _, _ ->
                val byMail = r["invitationType"] == "1"
                val to = if (byMail) r["emailid"] else "${r["extentionNo"]} ${r["mobileNo"]}".trim()
                when {
                    byMail && !Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""").matches(to) -> reply(FAILED, "Please enter valid email.")
                    !byMail && r["mobileNo"].isBlank() -> reply(FAILED, "Please enter mobile number.")
                    else -> ok("Invitation link sent to $to.")
                }
            }
        }
        "SendTextMessage" -> {
            withPatient(r, true) { p ->
                val doctor = doctor(r["specialistId"])
                val text = r["Message"]
                val appointment = appointments.lastOrNull { it.patient == p.id && it.doctor == doctor?.id }
                when {
                    doctor == null -> reply(FAILED, "Specialist not found.")
                    text.isBlank() -> reply(FAILED, "Please enter message.")
                    appointment == null -> reply(FAILED, "You have no appointment with ${doctor.name()}.")
                    else -> ok("Message sent to ${doctor.name()}.")
                }
            }
        }
        "getPatientEprescription" -> {
            withPatient(r) { p ->
                // the list shows its "no data" text for any other message
                if (prescribed(p).isEmpty()) reply("No e-prescription found.", null)
                else ok(mapOf("Appointments" to prescribed(p).map {
                    mapOf("AppointmentId" to it.id, "DateTime" to "${day(it.day)}T${it.time}:00",
                        "SpecialistName" to seed.doctors.first { d -> d.id == it.doctor }.name())
                }))
            }
        }
        "DownloadPrescription" -> {
            withPatient(r, true) { p ->
                val a = prescribed(p).firstOrNull { it.id.toString() == r["appointmentId"] }
                if (a == null) reply(FAILED, "No e-prescription for this appointment.")
                else {
                    val path = "prescription/${a.id}.html"
                    files[path] = StoredFile("text/html; charset=utf-8", prescription(p, a).toByteArray())
                    ok(url(path))
                }
            }
        }
        "getPatientProfile" -> withPatient(r) { p -> ok(mapOf("PatientProfile" to profile(p, true))) }
        "EditPatientProfile" -> editProfile(r)
        "GetToken" -> {
            withAppointment(r) { _, a ->
                ok(mapOf("ApiKey" to seed.openTokApiKey, "SessionId" to session(a), "Token" to token(session(a))))
            }
        }
        "GetPatientDocuments" -> {
            withPatient(r) { p ->
                ok(documents.filter { d ->
                    d.patient == p.id && d.type == r["documentType"] && d.appointment.toString() == r["appointmentId"]
                }.map { mapOf("Id" to it.id, "Document" to url("${it.id}/${it.name}")) })
            }
        }
        "UploadPatientDocument" -> upload(r)
        "GetDiagnosis", "GetObservation", "GetInvestigation", "GetMedications", "GetSurgicalProcedure", "GetTherapy",
        "GetPatientBloodPressure", "GetPatientBloodGlucose", "GetPatientBloodOxygen", "GetVas", "GetCardioRisk",
        "GetLungSound", "GetHeartSound", "GetTempratureData", "GetPhysicalRecord" -> records(r, endpoint)
        else -> null
    }

    private fun register(r: Request): Any {
        val mobile = r["MobileNo"]
        return when {
            mobile.isBlank() || r["Password"].isBlank() -> reply("Please enter mobile number and password.", null)
            r["Password"] != r["ConfirmPassword"] -> reply("Password and confirm password do not match.", null)
            byMobile(mobile) != null -> reply("Mobile number is already registered.", null)
            else -> {
                val patient = Patient(nextId(patients.map { it.id }), mobile, r["Password"])
                PROFILE_FIELDS.forEach { patient.profile[it] = "" }
                patient.profile["Gender"] = "0"
                patient.profile.putAll(mapOf("FirstName" to r["FirstName"], "LastName" to r["LastName"],
                    "MobileNo" to mobile, "State" to r["State"]))
                patients.add(patient)
                signIn(patient)
            }
        }
    }

    private fun signIn(patient: Patient): Any {
        val key = UUID.randomUUID().toString()
        keys[key] = patient.id
        return ok(mapOf("Email" to patient.profile["EmailID"], "FirstName" to patient.profile["FirstName"],
            "LastName" to patient.profile["LastName"], "Uniquekey" to key, "patientID" to patient.id))
    }

    /** Puts the patient in the doctor's waiting room: a new appointment, or the booked one given. */
    private fun instantAppointment(patient: Patient, r: Request): Any {
        val booked = appointments.firstOrNull { it.patient == patient.id && it.id.toString() == r["AppointmentId"] }
        val doctor = booked?.let { a -> seed.doctors.first { it.id == a.doctor } } ?: doctor(r["SpecialistId"])
        val waiting = appointments.filter { it.doctor == doctor?.id && it.status == WAITING }
        return when {
            r["AppointmentId"].isNotBlank() && (booked == null || booked.status == COMPLETED) ->
                reply(FAILED, "Appointment not found.")
            doctor == null -> reply(FAILED, "Specialist not found.")
            doctor.status == "offline" -> reply(FAILED, "${doctor.name()} is not available right now.")
            waiting.any { it.patient == patient.id } -> reply(FAILED, "You are already in waiting room.")
            waiting.size >= doctor.waitingRoomSize -> reply(FAILED, "Waiting room is full.")
            else -> {
                val appointment = booked ?: Appointment(nextId(appointments.map { it.id }), patient.id, doctor.id, 0,
                    LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))).also { appointments.add(it) }
                appointment.status = WAITING
                ok(appointment.id.toString())
            }
        }
    }

    private fun editProfile(r: Request): Any {
        val patient = patients.firstOrNull { it.id.toString() == r["Id"] }
            ?: patients.firstOrNull { it.profile["MobileNo"] == r["MobileNo"] && r["MobileNo"].isNotBlank() }
            ?: return reply("Patient not found.", null)
        val gender = r["Gender"]
        when {
            r["FirstName"].isBlank() || r["LastName"].isBlank() -> return reply("Please enter first and last name.", null)
            r["MobileNo"].isNotBlank() && patients.any { it !== patient && it.profile["MobileNo"] == r["MobileNo"] } ->
                return reply("Mobile number is already registered.", null)
            gender != "" && gender != "0" && seed.genders.none { it.value == gender } -> return reply("Invalid gender.", null)
        }
        PROFILE_FIELDS.filter { it != "ImageName" && it != "MobileNo" || it == "MobileNo" && r[it].isNotBlank() }
            .forEach { patient.profile[it] = r[it] }
        if (patient.profile["Gender"] == "") patient.profile["Gender"] = "0"
        val photo = r.upload
        if (r["IsChangedProfile"] == "true" && photo != null) {
            val path = "photo/${patient.id}/${photo.fileName}"
            files[path] = StoredFile(photo.contentType, photo.bytes)
            patient.profile["ImageName"] = url(path)
        }
        return ok(mapOf("PatientProfile" to profile(patient, false)))
    }

    private fun upload(r: Request): Any = withAppointment(r, true) { p, a ->
        val file = r.upload
        when {
            file == null -> reply(FAILED, "No file chosen.")
            r["documentType"] !in listOf("1", "2", "3", "4", "5", "6") -> reply(FAILED, "Please select document type.")
            else -> {
                val document = Document(nextId(documents.map { it.id }), p.id, a.id, r["documentType"],
                    file.fileName.substringAfterLast('/'), file.contentType)
                documents.add(document)
                files["${document.id}/${document.name}"] = StoredFile(file.contentType, file.bytes)
                ok("Document uploaded successfully.")
            }
        }
    }

    /** A data screen's rows: the patient's records of that kind, of the given appointment or of all of them. */
    private fun records(r: Request, kind: String): Any = withPatient(r, true) { p ->
        val id = r["appointmentId"].toIntOrNull()
        val rows = appointments.filter { it.patient == p.id && (id == null || it.id == id) }
            .sortedByDescending { it.day }.flatMap { it.records[kind] ?: listOf() }
        if (id != null && appointments.none { it.patient == p.id && it.id == id }) reply(FAILED, "Appointment not found.")
        else ok(rows)
    }

    private fun prescribed(p: Patient) =
        appointments.filter { it.patient == p.id && it.status == COMPLETED && !it.records["GetMedications"].isNullOrEmpty() }
            .sortedByDescending { it.day }

    private fun prescription(p: Patient, a: Appointment): String {
        val doctor = seed.doctors.first { it.id == a.doctor }
        val rows = a.records["GetMedications"]!!.joinToString("") { m ->
            val cells = listOf(m.getAsJsonObject("Drugs")?.get("Name")) +
                    listOf("Strength", "Dose", "Frequency", "Route", "StartDate", "EndDate").map { m.get(it) }
            "<tr>" + cells.joinToString("") { "<td>${it?.asString ?: ""}</td>" } + "</tr>"
        }
        return "<html><body><h1>E-prescription</h1><p>Patient: ${fullName(p)}</p><p>Specialist: ${doctor.name()}, " +
                "${doctor.qualification}</p><p>Date: ${day(a.day).format(DMY)}</p><table>$rows</table></body></html>"
    }

    private fun profile(p: Patient, withLists: Boolean): Map<String, Any?> {
        val profile = LinkedHashMap<String, Any?>(p.profile)
        profile["Id"] = if (withLists) p.id.toString() else p.id
        if (withLists) {
            profile["SalutationList"] = items(seed.salutations)
            profile["CountryList"] = items(seed.countries)
            profile["GenderList"] = items(seed.genders)
        } else profile["Gender"] = p.profile["Gender"]?.toIntOrNull() ?: 0
        return profile
    }

    private fun withPatient(r: Request, stringReply: Boolean = false, body: (Patient) -> Any): Any {
        val id = keys[r["uniquekey"]] ?: return reply(KEY_MESSAGE, if (stringReply) KEY_MESSAGE else null)
        return body(patients.first { it.id == id })
    }

    private fun withAppointment(r: Request, stringReply: Boolean = false, body: (Patient, Appointment) -> Any): Any =
        withPatient(r, stringReply) { p ->
            val a = appointments.firstOrNull { it.patient == p.id && it.id.toString() == r["appointmentId"] }
            if (a == null) reply(FAILED, if (stringReply) "Appointment not found." else null) else body(p, a)
        }

    private fun doctorList(doctors: List<Doctor>) = ok(mapOf("Specialist" to doctors.map {
        mapOf("City" to it.city, "Clinic" to (seed.clinics.firstOrNull { c -> c.id in it.clinics }?.name ?: ""),
            "FirstName" to it.firstName, "Id" to it.id, "ImageName" to it.image, "IsFav" to false,
            "LastName" to it.lastName, "Qualification" to it.qualification, "Salutation" to it.salutation,
            "Speciality" to specialityName(it))
    }))

    private fun items(list: List<Item>) = list.map { mapOf("Value" to it.value, "Text" to it.text) }
    private fun byMobile(mobile: String) = patients.firstOrNull { mobile.isNotBlank() && it.profile["MobileNo"] == mobile }
    private fun doctor(id: String) = seed.doctors.firstOrNull { it.id.toString() == id }
    private fun specialityName(d: Doctor) = seed.specialities.firstOrNull { it.id == d.speciality }?.name ?: ""
    private fun statusCode(d: Doctor) = when (d.status) { "online" -> 1; "busy" -> 2; else -> 0 }
    private fun fullName(p: Patient) = "${p.profile["FirstName"]} ${p.profile["LastName"]}"
    private fun session(a: Appointment) = "appointment-${a.id}"
    /**
     * OpenTok's server SDKs make tokens signed with the project's API secret, while these are only
     * the session name plus a running count: for example, the third token asked for, for
     * appointment 4, is "appointment-4-token-3".
     */
    private fun token(session: String) = "$session-token-${++tokens}"
    private fun url(path: String) = root + StubServer.FILES + path.split('/').joinToString("/") {
        URLEncoder.encode(it, "UTF-8").replace("+", "%20")
    }
    private fun day(offset: Int): LocalDate = today.plusDays(offset.toLong())
    private fun nextId(ids: List<Int>) = (ids.maxOrNull() ?: 0) + 1

    /** "dd/MM/yyyy 0:00" (the app's search range) as a date, or null. */
    private fun date(text: String): LocalDate? =
        try { LocalDate.parse(text.substringBefore(' '), DMY) } catch (e: Exception) { null }

    private fun ok(response: Any?) = reply(SUCCESS, response)
    private fun reply(message: String, response: Any?): Map<String, Any?> = linkedMapOf("Message" to message, "Response" to response)

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
        val DMY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        const val SUCCESS = "Success"
        const val FAILED = "Failed"
        const val KEY_MESSAGE = "Uniquekey does not match."
        const val BOOKED = "Booked"
        const val WAITING = "Waiting"
        const val COMPLETED = "Completed"
        val PROFILE_FIELDS = listOf("Salutation", "FirstName", "LastName", "City", "NationalID", "EmailID", "State",
            "Country", "Timezone", "BirthDate", "Gender", "Fax", "Referenceby", "MobileNo", "Occupation", "ImageName")
    }
}
