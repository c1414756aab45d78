/*
 * Body for confirmImageUpload, which pairs an entry id with an uploaded object key.
 */
package com.jalvilor.android.data.remote.dto

data class ConfirmImageRequest(
    val entryId: String,
    val objectKey: String
)
