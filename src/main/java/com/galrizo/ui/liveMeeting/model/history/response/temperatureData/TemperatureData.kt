/*
 * Holds one temperature reading with its measurement time and type, as a BaseData value.
 */
package com.galrizo.ui.liveMeeting.model.history.response.temperatureData

import com.galrizo.base.BaseData

data class TemperatureData  (
    val measurement_time: String,
    val temperature: Double,
    val TemperatureType: String) : BaseData
