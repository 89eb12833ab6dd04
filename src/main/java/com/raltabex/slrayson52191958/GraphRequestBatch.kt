package com.raltabex.slrayson52191958

import android.os.Handler
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import java.util.AbstractList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Represents a collection of requests that can be executed together.
 *
 */
class GraphRequestBatch : AbstractList<GraphRequest> {
    var tag: String? = null
    /**
     * Taken from a shared counter, so every batch gets a new ID, even one copied from another
     * batch.
     */
    private val batchId: String
    private var timeout = 0
    private var requests: MutableList<GraphRequest>
    private var callbacks: MutableList<Callback>
    var callbackHandler: Handler? = null

    interface Callback {
        fun onBatchCompleted(batch: GraphRequestBatch?)
    }

    interface ProgressCallback : Callback {
        fun onBatchProgress(batch: GraphRequestBatch?, current: Long, max: Long)
    }

    fun getTimeout(): Int {
        return timeout
    }

    /**
     * Adds a callback unless it is already registered.
     *
     * @param callback the callback to add
     */
    fun addCallback(callback: Callback) {
        // Duplicates are found with equals, so registering the same callback twice adds it once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Gets the list of Callbacks associated with the batch.
     *
     * @return the list of callbacks
     */
    fun getCallbacks(): List<Callback> {
        // Returns the batch's own list, not a copy.
        return callbacks
    }

    /**
     * Gets the unique ID associated with the batch.
     *
     * @return the unique ID associated with the batch
     */
    fun getBatchId(): String {
        return batchId
    }

    fun getRequests(): List<GraphRequest> {
        return requests
    }

    /**
     * Blocks until every response arrives; executeAsync returns at once with a task.
     */
    fun executeAndWait(): List<GraphResponse> {
        return execute()
    }

    fun executeAsync(): BatchRequestTask {
        return startAsync()
    }

    fun startAsync(): BatchRequestTask {
        return GraphRequest.executeBatchAsync(this)
    }

    /**
     * All list operations act on requests, so AbstractList's contains, indexOf and remove see the
     * same contents.
     */
    override fun get(index: Int): GraphRequest {
        return requests[index]
    }

    override val size: Int
        get() = requests.size

    override fun set(index: Int, element: GraphRequest): GraphRequest {
        return requests.set(index, element)
    }

    override fun add(element: GraphRequest): Boolean {
        return requests.add(element)
    }

    override fun add(index: Int, element: GraphRequest) {
        requests.add(index, element)
    }

    override fun removeAt(index: Int): GraphRequest {
        return requests.removeAt(index)
    }

    override fun clear() {
        requests.clear()
    }

    /**
     * Default constructor for GraphRequestBatch.
     */
    constructor() {
        // The counter starts at 0 and is incremented first, so the first batch ID is "1".
        batchId = batchCounter.incrementAndGet().toString()
        timeout = 0
        requests = ArrayList()
        callbacks = ArrayList()
    }

    /**
     * Constructor.
     *
     * @param requests a list of GraphRequests to include in the batch
     */
    constructor(requests: Collection<GraphRequest>) {
        batchId = batchCounter.incrementAndGet().toString()
        timeout = 0
        // Copies the collection, so later changes to the caller's collection don't reach the
        // batch.
        this.requests = ArrayList(requests)
        callbacks = ArrayList()
    }

    /**
     * Constructor.
     *
     * @param requests a list of GraphRequests to include in the batch
     */
    constructor(vararg requests: GraphRequest) {
        batchId = batchCounter.incrementAndGet().toString()
        timeout = 0
        this.requests = ArrayList(listOf(*requests))
        callbacks = ArrayList()
    }

    /**
     * Constructor.
     *
     * @param requests a batch whose requests, handler, timeout and callbacks are copied
     */
    constructor(requests: GraphRequestBatch) {
        // Handler, timeout and callbacks are copied, but a fresh batch ID is drawn. The request
        // and callback lists are new lists, so adding to one batch leaves the other unchanged.
        batchId = batchCounter.incrementAndGet().toString()
        timeout = 0
        this.requests = ArrayList(requests)
        callbackHandler = requests.callbackHandler
        // Replaces the 0 set above with the source batch's timeout.
        timeout = requests.timeout
        callbacks = ArrayList(requests.callbacks)
    }

    override operator fun contains(element: GraphRequest?): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: GraphRequest?): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GraphRequest?): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: GraphRequest?): Boolean {
        return super.remove(element)
    }

    fun execute(): List<GraphResponse> {
        return GraphRequest.executeBatchAndWait(this)
    }

    companion object {
        private val batchCounter = AtomicInteger()
    }
}
