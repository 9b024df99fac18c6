/*
 * Shows the Mine tab: a wallet card with the coin total, entries that open Downloads and the app
 * guide, and the watch history. Each history entry passes its drama slug to onBlindBoxVideoClick.
 * The wallet and history come from MineViewModel flows collected with the screen's lifecycle, and
 * a refresh is requested whenever the screen appears.
 */
package com.eldetor.app.feature.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eldetor.app.R

@Composable
fun MineScreen(
    onDownloadsClick: () -> Unit,
    onAppGuideClick: () -> Unit,
    onBlindBoxVideoClick: (String) -> Unit,
    vm: MineViewModel = hiltViewModel(),
) {
    val wallet by vm.walletState.collectAsStateWithLifecycle()
    val history by vm.history.collectAsStateWithLifecycle()
    // Keyed on Unit, so refresh runs each time the screen enters composition, such as when coming
    // back to this tab, and not on recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The wallet card is the first list item, so it scrolls away with the history.
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.mine_wallet), style = MaterialTheme.typography.titleMedium)
                    Text("${wallet.total} coins", style = MaterialTheme.typography.headlineSmall)
                }
            }
        }
        item {
            ListItem(headlineContent = { Text(stringResource(R.string.mine_downloads)) }, modifier = Modifier.clickable(onClick = onDownloadsClick))
        }
        item {
            ListItem(headlineContent = { Text(stringResource(R.string.get_app_title)) }, modifier = Modifier.clickable(onClick = onAppGuideClick))
        }
        item { Text(stringResource(R.string.mine_history), style = MaterialTheme.typography.titleMedium) }
        // History rows show the last watched episode number. No key is given, so rows are matched
        // by position.
        items(history) { h ->
            ListItem(
                headlineContent = { Text(h.title) },
                supportingContent = { Text("EP ${h.lastEpNo}") },
                modifier = Modifier.clickable { onBlindBoxVideoClick(h.dramaSlug) },
            )
        }
    }
}
