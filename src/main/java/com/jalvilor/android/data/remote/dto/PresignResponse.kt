/*
 * Carries an upload URL, an object key and an integer expiry value together.
 */
package com.jalvilor.android.data.remote.dto

data class PresignResponse(
    val uploadUrl:  String,
    val objectKey:  String,
    val expiresIn:  Int,
)
