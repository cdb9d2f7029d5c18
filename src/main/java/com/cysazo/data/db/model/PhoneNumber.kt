package com.cysazo.data.db.model

data class PhoneNumber (
    val numberId: Long = 0,

    val contactId: String,

    val number: String,

    val label: String
)
