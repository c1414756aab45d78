/*
 * Same shape as a participant, except that the payer's id may be null.
 */
package com.jalvilor.android.data.remote.dto

data class FeedPayerDto(
    val id: String? = null,
    val name: String,
    val color: String
)
