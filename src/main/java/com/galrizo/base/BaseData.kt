package com.galrizo.base

/** An item that a RecyclerAdapter list can show. */
interface BaseData
