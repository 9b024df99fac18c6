/*
 * Shows one drama from DetailViewModel's state. While no drama is loaded it shows a spinner, or an
 * error with Retry. Once loaded it shows a cover placeholder, the description, a Play button and
 * the episode list. Every play path first calls vm.rememberProgress for the episode and then
 * onPlayEpisode with its id and the drama's slug, so progress is recorded before navigation leaves
 * the screen.
 */
package com.eldetor.app.feature.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eldetor.app.R
import com.eldetor.app.data.api.dto.EpisodeDto

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    onBack: () -> Unit,
    onPlayEpisode: (Int, String) -> Unit,
    vm: DetailViewModel = hiltViewModel(),
) {
    val s by vm.state.collectAsStateWithLifecycle()
    // s is a delegated property, so s.drama cannot be smart-cast. Copying it into a local lets the
    // null check below hold for the rest of the body.
    val drama = s.drama
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(drama?.title.orEmpty()) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            },
        )
    }) { pad ->
        if (drama == null) {
            Column(
                Modifier.fillMaxSize().padding(pad),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // With no drama, loading wins. The error text appears only once loading is false,
                // and it falls back to Load failed when the state has no message.
                if (s.loading) CircularProgressIndicator() else {
                    Text(s.error ?: "Load failed", color = MaterialTheme.colorScheme.error)
                    Button(onClick = vm::load) { Text("Retry") }
                }
            }
            // Ends the content lambda here, so the list below never runs with a null drama.
            return@Scaffold
        }
        val play = { ep: EpisodeDto -> vm.rememberProgress(ep); onPlayEpisode(ep.id, drama.slug) }
        // The top Play button starts at the first playable episode in list order, which is not
        // necessarily episode 1. It is disabled when no episode is playable.
        val first = drama.episodes.firstOrNull { it.playable }
        LazyColumn(
            Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A fixed 180 dp box stands where a cover image would go.
            item { Box(Modifier.fillMaxWidth().height(180.dp).background(MaterialTheme.colorScheme.surfaceVariant)) }
            // A null description adds no item at all, so it leaves no empty gap.
            drama.description?.let { item { Text(it) } }
            item {
                Button(onClick = { first?.let(play) }, enabled = first != null) { Text(stringResource(R.string.detail_play)) }
            }
            item { Text(stringResource(R.string.detail_episodes), style = MaterialTheme.typography.titleMedium) }
            items(drama.episodes) { ep ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("EP ${ep.epNo}")
                    Text(ep.title.orEmpty(), Modifier.weight(1f), maxLines = 1)
                    // A locked episode still gets its Play and Download buttons; locking is only
                    // marked here. The player screen has its own locked prompt with an unlock
                    // button.
                    if (!ep.playable) {
                        Icon(Icons.Filled.Lock, contentDescription = null)
                        Text("Locked")
                    }
                    TextButton(onClick = { play(ep) }) { Text("Play") }
                    // Download is requested through the ViewModel, and this screen shows no result
                    // of it.
                    TextButton(onClick = { vm.download(ep) }) { Text("Download") }
                }
            }
        }
    }
}
