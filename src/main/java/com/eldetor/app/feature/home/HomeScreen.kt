/*
 * Draws the home feed as one scrolling column fed by HomeViewModel's state. From top to bottom it
 * holds ranking chips with a horizontal ranking strip, a row of category chips, the drama list,
 * and a footer showing loading, an error with Retry, or More. Chip taps go to the ViewModel, which
 * updates the state this screen redraws from. Taps on a drama pass its slug to onDramaClick.
 */
package com.eldetor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eldetor.app.R

/**
 * Pairs the ranking type sent to vm.selectRank with the string resource on its chip; the chips
 * appear in this order.
 */
private val ranks = listOf(
    "hot" to R.string.home_rank_hot,
    "new" to R.string.home_rank_new,
    "completed" to R.string.home_rank_completed,
)

@Composable
fun HomeScreen(onDramaClick: (String) -> Unit, vm: HomeViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its type equals s.rankType, so exactly one shows as
                // selected while rankType is one of the three.
                ranks.forEach { (type, label) ->
                    FilterChip(s.rankType == type, { vm.selectRank(type) }, { Text(stringResource(label)) })
                }
            }
        }
        item {
            // The strip is a LazyRow inside one item of the outer column. Its cards are 96 dp wide
            // with a 3:4 cover, which makes the cover 128 dp tall.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(s.rank) { d ->
                    Column(Modifier.width(96.dp).clickable { onDramaClick(d.slug) }) {
                        Cover(Modifier.fillMaxWidth().aspectRatio(3f / 4f))
                        Text(d.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // All maps to a null category and is selected only when no category is.
                item { FilterChip(s.category == null, { vm.selectCategory(null) }, { Text("All") }) }
                items(s.categories) { c ->
                    FilterChip(s.category == c.slug, { vm.selectCategory(c.slug) }, { Text(c.name) })
                }
            }
        }
        items(s.dramas) { d ->
            Row(
                Modifier.fillMaxWidth().clickable { onDramaClick(d.slug) },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Cover(Modifier.size(60.dp, 80.dp))
                Column {
                    Text(d.title, style = MaterialTheme.typography.titleMedium)
                    Text("${d.status} · ${d.score}", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        item {
            val error = s.error
            // The cases are checked in order. While loading, any error is hidden behind the
            // spinner. With no error, More appears only if hasMore is true, and past the last page
            // the footer is empty. The error may also come from the ranking or category loads,
            // since they write the same field.
            when {
                s.loading -> CircularProgressIndicator()
                error != null -> Column {
                    Text(error, color = MaterialTheme.colorScheme.error)
                    Button(onClick = vm::retry) { Text("Retry") }
                }
                s.hasMore -> TextButton(onClick = vm::loadMore) { Text("More") }
            }
        }
    }
}

/** Placeholder for a cover image: the app has no image loader. */
@Composable
private fun Cover(modifier: Modifier) =
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(6.dp)))
