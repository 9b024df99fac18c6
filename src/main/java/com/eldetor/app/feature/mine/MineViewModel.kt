/*
 * Holds wallet data from WalletRepository and a live watch-history list from WatchHistoryDao, both
 * exposed as StateFlows. Construction calls refresh once, and refresh can be called again at any
 * time to reload the wallet.
 */
package com.eldetor.app.feature.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.eldetor.app.data.api.dto.WalletResponse
import com.eldetor.app.data.local.WatchHistoryDao
import com.eldetor.app.data.local.WatchHistoryEntity
import com.eldetor.app.data.repository.WalletRepository

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MineViewModel @Inject constructor(
    private val wallet: WalletRepository,
    historyDao: WatchHistoryDao,
) : ViewModel() {

    private val _wallet = MutableStateFlow(WalletResponse())
    val walletState: StateFlow<WalletResponse> = _wallet

    /**
     * Keeps the DAO query alive for 5000 ms after the last collector leaves, so a quick
     * resubscribe reuses it; emits emptyList until the first row list arrives.
     */
    val history: StateFlow<List<WatchHistoryEntity>> = historyDao.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // A failed fetch is dropped, so walletState keeps its last value, initially a default
            // WalletResponse().
            runCatching { wallet.wallet() }.onSuccess { _wallet.value = it }
        }
    }
}
