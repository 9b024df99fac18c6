/*
 * Lays out the player: a back row with the title, a video area that fills the remaining height, an
 * error line, and a row of speed buttons. The PlayerView shows vm.player. Over it sit a spinner
 * while loading and, for a locked episode, a prompt whose button calls vm.unlockCurrent. Speed
 * taps pass the chosen factor to vm.setSpeed.
 */
package com.eldetor.app.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.ui.PlayerView
import com.eldetor.app.R

/**
 * Kept as strings so each label shows the value as written, such as 1.25x; a value is turned into
 * a Float only when tapped.
 */
private val speeds = listOf("0.75", "1", "1.25", "1.5", "2")

@Composable
fun PlayerScreen(onBack: () -> Unit, vm: PlayerViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text(s.title, style = MaterialTheme.typography.titleMedium)
        }
        Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            // The factory runs only when the view is created, so the PlayerView is bound to
            // whatever player vm.player returns at that moment. Nothing rebinds it later.
            AndroidView(factory = { PlayerView(it).apply { player = vm.player } }, modifier = Modifier.fillMaxSize())
            // Children of the Box draw in order, so the spinner and the locked prompt lie over the
            // video.
            if (s.loading) CircularProgressIndicator()
            // On the player's black background the hint sits on a surface, so its text stays readable.
            if (s.locked) Column(Modifier.background(MaterialTheme.colorScheme.surface).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.locked_hint))
                Button(onClick = vm::unlockCurrent) { Text(stringResource(R.string.unlock_coin)) }
            }
        }
        s.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row {
            speeds.forEach { sp -> TextButton(onClick = { vm.setSpeed(sp.toFloat()) }) { Text("${sp}x") } }
        }
    }
}
