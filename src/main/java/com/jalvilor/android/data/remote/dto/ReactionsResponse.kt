/*
 * Wraps a list of ReactionDto items under the single field reactions.
 */
package com.jalvilor.android.data.remote.dto

data class ReactionsResponse(val reactions: List<ReactionDto>)
