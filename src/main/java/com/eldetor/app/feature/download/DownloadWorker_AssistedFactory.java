/*
 * Declares the assisted factory that builds DownloadWorker; the caller supplies the per-run
 * Context and WorkerParameters.
 */
package com.eldetor.app.feature.download;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface DownloadWorker_AssistedFactory extends WorkerAssistedFactory<DownloadWorker> {
}
