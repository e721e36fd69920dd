/*
 * Tracks upload progress per tag and passes it on to listeners that are held only by weak
 * reference. A run begins with start, which issues an increasing token. updateProgress, succeed
 * and fail act only while their token is still the latest for that tag, so a restarted upload
 * silences the older one. Finished outcomes are cached, so a listener registered after completion
 * still gets success or failure at once. Every shared map is guarded by locking the observers map,
 * and listeners are called while that lock is held.
 */
package com.chat.base.net.ud

import java.lang.ref.WeakReference
import task.UploadTask

class WKProgressManager private constructor() {

    interface ProgressListener {
        fun onProgress(tag: Any, progress: Int)
        fun onSuccess(tag: Any, value: String)
        fun onFailure(tag: Any, message: String)
    }

    /**
     * Handle returned to callers; close removes it and any collected references from its tag's
     * list, and drops the tag once no references remain.
     */
    inner class Observation(
        private val tag: Any,
        val listener: ProgressListener
    ) : UploadTask {
        /**
         * Cleared once a terminal result is delivered, so later setProgress calls skip this
         * observer until start reactivates it.
         */
        var active: Boolean = true

        var closed: Boolean = false
            private set

        override fun close() {
            synchronized(observers) {
                closed = true
                observers[tag]?.removeAll { it.get() == null || it.get() === this }
                if (observers[tag]?.isEmpty() == true) {
                    observers.remove(tag)
                }
            }
        }
    }

    private val observers = linkedMapOf<Any, MutableList<WeakReference<Observation>>>()
    private val progressValues = linkedMapOf<Any, Int>()
    /**
     * Latest token per tag; a mismatch means the caller belongs to a superseded run.
     */
    private val tokens = linkedMapOf<Any, Long>()
    private val results = linkedMapOf<Any, Terminal>()
    private var sequence = 0L

    // Drops closed or collected observers, then returns the live ones for the tag.
    private fun liveObservers(tag: Any): List<Observation> {
        observers.entries.removeAll { (_, refs) ->
            refs.removeAll { it.get()?.closed != false }
            refs.isEmpty()
        }
        return observers[tag]?.mapNotNull { it.get() }.orEmpty()
    }

    /**
     * Example: if sequence is 4, token 5 is recorded and returned, any cached result is dropped,
     * and live observers are reset to 0 percent.
     */
    fun start(tag: Any): Long {
        return synchronized(observers) {
            val token = sequence + 1
            sequence = token
            tokens[tag] = token
            results.remove(tag)
            progressValues[tag] = 0
            val targets = liveObservers(tag)
            targets.forEach { it.active = true }
            targets.forEach { if (!it.closed && tokens[tag] == token) it.listener.onProgress(tag, 0) }
            token
        }
    }

    fun observe(tag: Any, progress: ProgressListener): UploadTask {
        val observation = Observation(tag, progress)
        synchronized(observers) {
            liveObservers(tag)
            observers.getOrPut(tag) { mutableListOf() }.add(WeakReference(observation))
            val terminal = results[tag]
            if (terminal != null) {
                observation.active = false
                if (terminal.success) progress.onSuccess(tag, terminal.value) else progress.onFailure(tag, terminal.value)
            } else {
                progressValues[tag]?.let { progress.onProgress(tag, it) }
            }
        }
        return observation
    }

    fun succeed(tag: Any, token: Long, filePath: String) = complete(tag, token, Terminal(true, filePath))
    fun fail(tag: Any, token: Long, msg: String) = complete(tag, token, Terminal(false, msg))

    fun setProgress(tag: Any?, progress: Int) {
        synchronized(observers) {
            // Ignores tags with no running upload, since progressValues holds a tag only between
            // start and completion.
            if (tag == null || !progressValues.containsKey(tag)) return
            progressValues[tag] = progress
            liveObservers(tag).filter { it.active }.forEach { if (!it.closed) it.listener.onProgress(tag, progress) }
        }
    }

    fun updateProgress(tag: Any, token: Long, progress: Int) {
        synchronized(observers) {
            if (tokens[tag] == token) setProgress(tag, progress)
        }
    }

    private fun complete(tag: Any, token: Long?, terminal: Terminal) {
        synchronized(observers) {
            if (token != null && tokens[tag] != token) return
            progressValues.remove(tag)
            tokens.remove(tag)
            results.remove(tag)
            results[tag] = terminal
            // Keep only the 128 most recent finished results.
            while (results.size > 128) results.remove(results.keys.first())
            // Only active observers are notified, so one that already received the cached result
            // from observe is not told twice.
            val targets = liveObservers(tag).filter { it.active }
            targets.forEach { it.active = false }
            targets.forEach {
                if (!it.closed && !it.active && results[tag] === terminal) {
                    if (terminal.success) it.listener.onSuccess(tag, terminal.value) else it.listener.onFailure(tag, terminal.value)
                }
            }
        }
    }

    private data class Terminal(val success: Boolean, val value: String)

    companion object {
        val instance: WKProgressManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WKProgressManager() }
    }
}
