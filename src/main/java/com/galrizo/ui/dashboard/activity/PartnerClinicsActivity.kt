package com.galrizo.ui.dashboard.activity

/**
 * The partner clinics: SpecialClinicsActivity's screen, asking GetClinicList for the partners and
 * showing them in PartnerClinicHolder rows (RecyclerAdapter picks the row by this class).
 */
class PartnerClinicsActivity : SpecialClinicsActivity()
