/*
 * Loads the signed-in patient's profile from the server, shows it in an edit form, and sends the
 * edited form back as a multipart request. onViewCreated wires the click handlers and then calls
 * getProfileData; setData fills the fields from a PatientProfile. Salutation, gender and country
 * are chosen in bottom sheets, and each choice comes back through onUpdate. The birth date comes
 * from a date picker that shares the calendar field cal. A photo from the camera or the gallery is
 * tracked through filePaths and IsChangedProfile, and submitProfileData reads both to decide
 * whether to attach a file part.
 */
package com.galrizo.ui.bookappointment.fragment

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.galrizo.R
import com.galrizo.base.BaseDataModel
import com.galrizo.base.CommonBottomSheetDialog
import com.galrizo.base.UpdateDataListener
import com.galrizo.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.loginSignup.model.response.getProfileResponse.PatientProfile
import com.galrizo.utils.getPathFromUri
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.visibilityGone
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network

/**
 * Implements UpdateDataListener so that onUpdate can take the picks from the bottom sheets, using
 * the same codes 1, 2 and 3 that setListener passes to CommonBottomSheetDialog.
 */
class EditProfileFragment : Fragment(R.layout.fragment_edit_profile),
    UpdateDataListener {


    lateinit var rootView: View
    /**
     * Path of the chosen photo, read through imagePath. createImageFile, setImageUri, the gallery
     * result and setImageUpload set it, and an empty string means no photo.
     */
    private var filePaths = ""
    /**
     * Set in onAttach by a cast, so the fragment only works inside PatientDashboardActivity; any
     * other host throws ClassCastException there.
     */
    var patientActivity: PatientDashboardActivity? = null
    /**
     * Options for the salutation, gender and country pickers; clicking the matching field does
     * nothing while its list is empty.
     */
    var salutationList = ArrayList<BaseDataModel>()
    var genderList = ArrayList<BaseDataModel>()
    var countryList = ArrayList<BaseDataModel>()
    private var salutationId = ""
    /**
     * The gender and country ids are what submitProfileData sends, not the text shown in the
     * fields. Each stays empty until setData or onUpdate sets it.
     */
    private var genderId = ""
    private var countryId = ""
    /**
     * Holds the chosen birth date and also gives the date picker its starting day. It starts at
     * the current time and is not set from the loaded birthDate.
     */
    var cal: Calendar = Calendar.getInstance()
    /**
     * Sent as the id part on submit and is empty by default.
     */
    var profileId = ""

    /**
     * True after the camera or the gallery returns a photo and false after it is deleted. It
     * decides whether a file part is built and is also sent as the isChangedProfile field.
     */
    var IsChangedProfile = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        patientActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            // Must be assigned before setListener and every other method, since they all look up
            // views through rootView.
            rootView = view
            setListener()

            rootView.findViewById<MaterialButton>(R.id.btnCapture).setOnClickListener {
                openCamera()
            }

            rootView.findViewById<MaterialButton>(R.id.btnChooseFile).setOnClickListener {
                openGallery()
            }
            rootView.findViewById<MaterialCardView>(R.id.cvRegister).setOnClickListener {
                submitProfileData()
            }
            getProfileData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener {
            patientActivity!!.closeDrawer()
        }
        rootView.findViewById<TextInputEditText>(R.id.edtSalutation).setOnClickListener {
            if (salutationList.isNotEmpty()) {
                // The code 1 here, and codes 2 and 3 below, select the branch in onUpdate that
                // stores the pick.
                val bottomSheet = CommonBottomSheetDialog(salutationList, 1, "fragment")
                bottomSheet.show(childFragmentManager, bottomSheet.javaClass.name)
            }
        }
        rootView.findViewById<TextInputEditText>(R.id.edtGender).setOnClickListener {
            if (genderList.isNotEmpty()) {
                val bottomSheet = CommonBottomSheetDialog(genderList, 2, "fragment")
                bottomSheet.show(childFragmentManager, bottomSheet.javaClass.name)
            }
        }
        rootView.findViewById<TextInputEditText>(R.id.edtCountry).setOnClickListener {
            if (countryList.isNotEmpty()) {
                val bottomSheet = CommonBottomSheetDialog(countryList, 3, "fragment")
                bottomSheet.show(childFragmentManager, bottomSheet.javaClass.name)
            }
        }
        rootView.findViewById<TextInputEditText>(R.id.edtBirthDate).setOnClickListener {
            setDatePicker()
        }
    }

    private fun setDatePicker() {
        val date =
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DATE, day)
                updateDateInView()
            }
        val dmp = DatePickerDialog(
            requireActivity(),
            date,
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DATE]
        )
        // One second before now, so future days cannot be picked but today still can.
        dmp.datePicker.maxDate = System.currentTimeMillis() - 1000
        dmp.show()
    }

    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        // Locale.US keeps the digits ASCII; 5 March 1990 is shown as "05/03/1990".
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        rootView.findViewById<TextInputEditText>(R.id.edtBirthDate)
            .setText(sdf.format(cal.time))
    }

    fun getProfileData() {
        try {
            val request = CommonRequest()
            // The server finds the profile by the uniqueKey stored in preferences. The progress
            // indicator is shown on start and hidden on end.
            request.uniqueKey = loadPreferences(
                requireActivity(), "uniquekey"
            )
            Network.request(
                requireActivity(), ApiProvider.provideApi().getEditPatientProfileAsync(
                    request = request
                ), GetProfileResultHandler(this),
                GetProfileErrorHandler(
                    this
                ), doOnStart = {
                    requireActivity().showProgress()
                }, doOnEnd = {
                    requireActivity().hideProgress()
                }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Each field except state is dereferenced with !!, so each must be non-null; an empty string
     * leaves its text box unchanged.
     */
    fun setData(data: PatientProfile) {
        if (data.salutation!!.isNotEmpty()) {
            // Salutation is matched by text, ignoring case. singleOrNull gives null when there are
            // zero or several matches, and the !! below then throws.
            val salutationItem =
                data.salutationList!!.singleOrNull { it.text.equals(data.salutation.toString(), true) }
            rootView.findViewById<TextInputEditText>(R.id.edtSalutation)
                .setText(salutationItem!!.text.toString())
            salutationId = salutationItem.value
        }
        if (data.firstName!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtFirstName).setText(data.firstName)
        }
        if (data.lastName!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtLastName).setText(data.lastName)
        }
        if (data.nationalID!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtNationalId).setText(data.nationalID)
        }
        if (data.emailID!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtEmail).setText(data.emailID.toString())
        }
        if (data.city!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtCity).setText(data.city.toString())
        }
        // Only null is checked here, so an empty state still overwrites the field with empty text.
        if (data.state != null) {
            rootView.findViewById<TextInputEditText>(R.id.edtState).setText(data.state.toString())
        }
        if (data.country!!.isNotEmpty()) {
            // Country is matched by exact value, and the field shows that item's text, while
            // countryId keeps the value for the submit.
            val countryItem =
                data.countryList!!.singleOrNull { it.value.equals(data.country.toString()) }
            rootView.findViewById<TextInputEditText>(R.id.edtCountry)
                .setText(countryItem!!.text.toString())
            countryId = countryItem.value
        }

        if (data.birthDate!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtBirthDate).setText(data.birthDate)
        }
        // A gender of "0" means none is set; any other value must match exactly one entry in
        // genderList.
        if (data.gender!! != "0") {
            val genderItem = data.genderList!!.singleOrNull { it.value.equals(data.gender.toString()) }
            rootView.findViewById<TextInputEditText>(R.id.edtGender)
                .setText(genderItem!!.text.toString())
            genderId = genderItem.value
        }
        if (data.occupation!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtOccupation).setText(data.occupation)
        }
        if (data.mobileNo!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtMobile).setText(data.mobileNo)
        }
        if (data.fax!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtLandLine).setText(data.fax)
        }
        if (data.referenceby!!.isNotEmpty()) {
            rootView.findViewById<TextInputEditText>(R.id.edtReferredBy).setText(data.referenceby)
        }


    }

    /**
     * Sends every text field as a plain part, except gender and country, which are sent as their
     * stored ids. Timezone is the device zone's long name, for example "Central European Standard
     * Time", and isAndroid is the string "true".
     */
    private fun submitProfileData() {
        try {

            val tz = TimeZone.getDefault()
            // When no new photo was chosen this builds File(""), which is never read because the
            // part is only made when IsChangedProfile is true.
            val imageFile = File(
                if (IsChangedProfile) imagePath else "")
            val fileToUpload: MultipartBody.Part?
            if(IsChangedProfile){
                val requestBody =
                    imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                fileToUpload = requestBody.let {
                    // The file goes in a part named "file" under the file's own name, with the
                    // multipart/form-data media type set above.
                    MultipartBody.Part.createFormData(
                        "file",
                        imageFile.name, it
                    )
                }
            }else{
                fileToUpload = null
            }


            Network.request(
                requireActivity(), ApiProvider.provideApi().callSubmitUserAsync(
                    id = profileId.toRequestBody(),
                    salutation = rootView.findViewById<TextInputEditText>(R.id.edtSalutation).text.toString()
                        .toRequestBody(),
                    firstName = rootView.findViewById<TextInputEditText>(R.id.edtFirstName).text.toString()
                        .toRequestBody(),
                    lastName = rootView.findViewById<TextInputEditText>(R.id.edtLastName).text.toString()
                        .toRequestBody(),
                    city = rootView.findViewById<TextInputEditText>(R.id.edtCity).text.toString()
                        .toRequestBody(),
                    nationalId = rootView.findViewById<TextInputEditText>(R.id.edtNationalId).text.toString()
                        .toRequestBody(),
                    emailId = rootView.findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
                        .toRequestBody(),
                    state = rootView.findViewById<TextInputEditText>(R.id.edtState).text.toString()
                        .toRequestBody(),
                    country = countryId.toRequestBody(),
                    timezone = tz.getDisplayName(false, TimeZone.LONG).toRequestBody(),
                    birthDate = rootView.findViewById<TextInputEditText>(R.id.edtBirthDate).text.toString()
                        .toRequestBody(),
                    gender = genderId.toRequestBody(),
                    isAndroid = true.toString().toRequestBody(),
                    fax = rootView.findViewById<TextInputEditText>(R.id.edtLandLine).text.toString()
                        .toRequestBody(),
                    referenceBy = rootView.findViewById<TextInputEditText>(R.id.edtReferredBy).text.toString()
                        .toRequestBody(),
                    androidDeviceId = loadPreferences(requireActivity(), "deviceToken").toRequestBody(),
                    mobileNo = rootView.findViewById<TextInputEditText>(R.id.edtMobile).text.toString()
                        .toRequestBody(),
                    occupation = rootView.findViewById<TextInputEditText>(R.id.edtOccupation).text.toString()
                        .toRequestBody(),
                    isChangedProfile = IsChangedProfile.toString().toRequestBody(),
                    part = fileToUpload
                ), SubmitProfileResultHandler(this),
                SubmitProfileErrorHandler(
                    this
                ), doOnStart = {
                    requireActivity().showProgress()
                }, doOnEnd = {
                    requireActivity().hideProgress()
                }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Request code used when asking for the camera permission.
     */
    private val REQUEST_PERMISSION: Int = 100

    // Set once the camera permission is asked for, so that a denial isn't asked again on resume.
    private var cameraPermissionAsked = false

    override fun onResume() {
        super.onResume()
        // Asks at most once per fragment instance, so a denial is not asked again when the
        // fragment resumes.
        if (!cameraPermissionAsked) checkCameraPermission()
    }


    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Set before the request, because the permission dialog pauses the fragment and the
            // next onResume must not ask again.
            cameraPermissionAsked = true
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(Manifest.permission.CAMERA),
                REQUEST_PERMISSION
            )
        }
    }

    private val REQUEST_IMAGE_CAPTURE = 1 // You can use any unique request code

    /**
     * The target file is created first and its path stored in filePaths, so the camera writes the
     * full-size photo there and onActivityResult can read it back through imagePath. No permission
     * check is made here.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(createImageFile())
        )
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
    }


    /**
     * A name such as data_1700000000000.jpg comes from the current milliseconds, so each capture
     * gets its own file.
     */
    private fun createImageFile(): File {
        // Image file in the public Downloads folder that the camera writes to
        val name = "data_" + System.currentTimeMillis() + ".jpg"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val dest = File(path, name)
        filePaths = dest.absolutePath
        return dest
    }

    fun setImageUri(): Uri {

        val file =
            File(Environment.getExternalStorageDirectory().toString() + "/DCIM/", "image" + Date().time + ".png")
        val imgUri = Uri.fromFile(file)
        filePaths = file.absolutePath
        return imgUri
    }

    private val REQUEST_PICK_IMAGE = 2 // You can use any unique request code

    private fun openGallery() {
        val pickPhotoIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickPhotoIntent.type = "image/*"
        // The picker only starts if some app can handle ACTION_GET_CONTENT for images; otherwise
        // the click does nothing.
        if (pickPhotoIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivityForResult(pickPhotoIntent, REQUEST_PICK_IMAGE)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, which leaves the previous photo state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                IsChangedProfile = true
                // Decodes the photo the camera wrote at the path set in openCamera.
                val myBitmap = BitmapFactory.decodeFile(imagePath)
                rootView.findViewById<AppCompatImageView>(R.id.ivImages).setImageBitmap(myBitmap)
                setImageUpload(isImageUploaded = true, path = imagePath)
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                IsChangedProfile = true
                val imageUrl = data?.data
                // Turns the content URI into a file path so that submitProfileData can upload it
                // as a File. The !! throws if the result has no data.
                filePaths = getPathFromUri(requireContext(), data!!.data!!).toString()
                rootView.findViewById<AppCompatImageView>(R.id.ivImages).setImageURI(imageUrl)
                // imagePath already holds this path, so setImageUpload writes the same value back
                // and then updates the preview row.
                setImageUpload(isImageUploaded = true, path = imagePath)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Read live from filePaths on each access, so it always reflects the latest capture, pick or
     * delete.
     */
    val imagePath get() = filePaths

    /**
     * Stores the path, toggles the image row through visibilityGone and shows the path as the file
     * name. Calling it with no path clears both filePaths and the shown name.
     */
    fun setImageUpload(isImageUploaded: Boolean, path: String = "") {
        filePaths = path
        val clImage = rootView.findViewById<ConstraintLayout>(R.id.clImage)
        clImage.visibilityGone(isImageUploaded)
        rootView.findViewById<AppCompatTextView>(R.id.tvImageName).text = path
        // The delete handler is set again on every call and replaces the earlier one.
        rootView.findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            // With the picked picture removed there is no file left to send.
            IsChangedProfile = false
            setImageUpload(false)
        }

    }

    override fun onUpdate(position: Int, data: Any) {
        try {
            // A data value that is not a BaseDataModel fails this cast, and the catch below only
            // prints the error.
            val model = data as BaseDataModel
            when (position) {
                1 -> {
                    salutationId = model.value
                    rootView.findViewById<TextInputEditText>(R.id.edtSalutation)
                        .setText(model.text)
                }
                2 -> {
                    genderId = model.value
                    rootView.findViewById<TextInputEditText>(R.id.edtGender)
                        .setText(model.text)
                }
                3 -> {
                    countryId = model.value
                    rootView.findViewById<TextInputEditText>(R.id.edtCountry).setText(model.text)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
