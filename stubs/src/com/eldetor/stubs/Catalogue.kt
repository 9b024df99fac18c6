// Stand-in for the app's backend (API, tracking, seed and video hosts): its content store.
// Categories, dramas, episodes and recharge plans, read from stubs/catalogue.json. Test-only.
package com.eldetor.stubs

import com.eldetor.app.data.api.dto.CategoryDto
import com.eldetor.app.data.api.dto.DramaCard
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class Plan(val id: Int, val amount: Double, val coins: Int)

@Serializable
data class DramaRow(
    val id: Int,
    val slug: String,
    val title: String,
    val description: String,
    val category: String,
    val status: String,
    val score: Double,
    val year: Int,
    val coinPerEp: Int,
    val freeEpCount: Int,
    val createdAt: String,
    val views: Long,
    val episodes: List<String>,
) {
    /** Episode ids are derived, not stored: dramaId * 100 + epNo. */
    fun episodeId(epNo: Int) = id * 100 + epNo
    fun isFree(epNo: Int) = epNo <= freeEpCount
    fun card() = DramaCard(id, slug, title, status = status, score = score, totalEpisodes = episodes.size)
}

/** One episode: its drama and its number in that drama. */
data class Episode(val drama: DramaRow, val epNo: Int) {
    val id get() = drama.episodeId(epNo)
    val isFree get() = drama.isFree(epNo)
}

@Serializable
data class Catalogue(
    val categories: List<CategoryDto>,
    val plans: List<Plan>,
    val dramas: List<DramaRow>,
) {
    fun category(slug: String) = categories.firstOrNull { it.slug == slug }
    fun drama(slug: String) = dramas.firstOrNull { it.slug == slug }
    fun plan(id: Int) = plans.firstOrNull { it.id == id }

    fun episode(id: Int): Episode? {
        val d = dramas.firstOrNull { it.id == id / 100 } ?: return null
        return if (id % 100 in 1..d.episodes.size) Episode(d, id % 100) else null
    }

    /** hot: most views first; new: newest createdAt first; completed: finished dramas. */
    fun rank(type: String): List<DramaRow>? = when (type) {
        "hot" -> dramas.sortedByDescending { it.views }
        "new" -> dramas.sortedByDescending { it.createdAt }
        "completed" -> dramas.filter { it.status == "completed" }
        else -> null
    }

    companion object {
        fun load(file: File, json: Json): Catalogue {
            require(file.isFile) { "${file.path} not found; run from the project root (cwd ${File("").absolutePath})" }
            return json.decodeFromString(serializer(), file.readText())
        }
    }
}
