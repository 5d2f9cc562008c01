package com.galrizo.utils

/** Marks a reply model that is parsed from raw JSON with Gson. */
interface JSONConvertable
