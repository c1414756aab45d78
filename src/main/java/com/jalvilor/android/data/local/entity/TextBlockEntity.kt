/*
 * Stores titled text blocks and supplies a starter set of them. Plain templates and AI prompts
 * share one table and are told apart only by the isAIPrompt flag, while sortOrder decides their
 * position.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Predefined text block; AI prompts are flagged with [isAIPrompt].
 */
@Entity(tableName = "text_blocks")
data class TextBlockEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val title: String,

    val content: String,

    val sortOrder: Int = 0,

    val isAIPrompt: Boolean = false,

    val createdAt: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * Builds eight blocks: five German templates at sortOrder 0 to 4 and three German AI
         * prompts at 100 to 102. Sorting ascending by sortOrder therefore keeps every prompt after
         * every template, leaving room for more templates in between. Each call creates fresh
         * random ids and a new createdAt, so calling it twice gives a second set of distinct rows
         * rather than primary-key clashes.
         */
        fun createDefaults(): List<TextBlockEntity> = listOf(
            TextBlockEntity(title = "Tages-Highlight", content = "Highlight des Tages: ", sortOrder = 0),
            TextBlockEntity(title = "Unterkunft", content = "Unterkunft: ", sortOrder = 1),
            TextBlockEntity(title = "Wetter", content = "Wetter: ", sortOrder = 2),
            TextBlockEntity(
                title = "Tagesablauf",
                content = "Morgens:\nMittags:\nAbends:",
                sortOrder = 3
            ),
            TextBlockEntity(
                title = "Wanderung",
                content = "Aufstieg: hm\nAbstieg: hm\nDauer: h\nEtappe: km\nTransferzeit: h\nTransferstrecke: km\n",
                sortOrder = 4
            ),
            TextBlockEntity(
                title = "Zusammenfassung",
                content = "Fasse den folgenden Reisetagebuch-Eintrag in 2-3 prägnanten Sätzen zusammen:",
                sortOrder = 100,
                isAIPrompt = true
            ),
            TextBlockEntity(
                title = "Verbessern",
                content = "Verbessere den folgenden Text stilistisch, behalte aber den persönlichen Ton bei:",
                sortOrder = 101,
                isAIPrompt = true
            ),
            TextBlockEntity(
                title = "Erweitern",
                content = "Erweitere den folgenden Reisetagebuch-Eintrag mit mehr Details und Atmosphäre:",
                sortOrder = 102,
                isAIPrompt = true
            )
        )
    }
}
