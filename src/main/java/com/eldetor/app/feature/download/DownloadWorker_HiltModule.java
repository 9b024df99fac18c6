/*
 * Adds DownloadWorker's assisted factory to a map of worker factories keyed by the worker's fully
 * qualified class name. The key string must match that class name exactly for a lookup by name to
 * find this factory.
 */
package com.eldetor.app.feature.download;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface DownloadWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.eldetor.app.feature.download.DownloadWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(DownloadWorker_AssistedFactory factory);
}
