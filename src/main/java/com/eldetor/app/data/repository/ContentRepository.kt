/*
 * Groups the app's content reads behind one injected singleton. Each suspend method forwards its
 * arguments directly to the matching ApiService call and returns that result. The one exception is
 * rank, which returns only the response's items list.
 */
package com.eldetor.app.data.repository

import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.api.dto.CategoryDto
import com.eldetor.app.data.api.dto.DramaCard
import com.eldetor.app.data.api.dto.DramaDetail
import com.eldetor.app.data.api.dto.DramaListResponse
import com.eldetor.app.data.api.dto.PlayResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContentRepository @Inject constructor(private val api: ApiService) {
    suspend fun categories(): List<CategoryDto> = api.categories()

    /**
     * category defaults to null and is passed to the API unchanged.
     */
    suspend fun dramas(page: Int, category: String? = null): DramaListResponse =
        api.dramas(page = page, category = category)

    suspend fun drama(slug: String): DramaDetail = api.drama(slug)

    suspend fun rank(type: String): List<DramaCard> = api.rank(type).items

    suspend fun play(episodeId: Int): PlayResponse = api.play(episodeId)
}
