/*
 * Body for addComment: the commenter's name and the comment text.
 */
package com.jalvilor.android.data.remote.dto

data class CommentRequest(
    val name: String,
    val text: String
)
