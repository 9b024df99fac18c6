/*
 * Shows a fixed help text under a top bar with a back arrow, plus a Feedback button. It keeps no
 * state and reports both taps to its caller through onBack and onAddFeedback.
 */
package com.eldetor.app.feature.appguide

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.eldetor.app.R

/**
 * The guide is one paragraph, shown as written in every locale, whereas the title comes from
 * string resources.
 */
private const val GUIDE = "Browse dramas on Home by ranking or category, and tap one to open it. " +
    "Tap Play to watch from the first episode, or pick any episode from the list. " +
    "A locked episode can be unlocked with coins from your wallet. " +
    "Tap Download on an episode to keep it for offline viewing. " +
    "Your wallet, downloads and watch history are under Mine."

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppGuideScreen(onBack: () -> Unit, onAddFeedback: () -> Unit) {
    // The Scaffold's padding is applied before the 16 dp margin, so the text starts below the top
    // bar.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.get_app_title)) },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            },
        )
    }) { pad ->
        Column(Modifier.padding(pad).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(GUIDE)
            // No feedback is collected here; the tap only calls onAddFeedback.
            Button(onClick = onAddFeedback) { Text("Feedback") }
        }
    }
}
