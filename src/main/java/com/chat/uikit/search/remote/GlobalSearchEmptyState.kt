/*
 * Picks one of four states to show while a local and a remote query run. Existing results always
 * win; otherwise it stays LOADING until both report, then shows ERROR if either failed, else
 * EMPTY, and reset must run before each new search.
 */
package com.chat.uikit.search.remote

internal class GlobalSearchEmptyState {
    enum class State {
        LOADING,
        RESULTS,
        EMPTY,
        ERROR,
    }

    private var localDone = false
    private var remoteDone = false
    private var hasError = false

    fun reset() {
        localDone = false
        remoteDone = false
        hasError = false
    }

    fun onLocalResult(success: Boolean) {
        localDone = true
        if (!success) {
            hasError = true
        }
    }

    fun onRemoteResult(success: Boolean) {
        remoteDone = true
        if (!success) {
            hasError = true
        }
    }

    fun resolveState(hasResults: Boolean): State = when {
        hasResults -> State.RESULTS
        !localDone || !remoteDone -> State.LOADING
        hasError -> State.ERROR
        else -> State.EMPTY
    }
}
