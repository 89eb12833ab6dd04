package com.raltabex.slrayson52191958

/**
 * Runs a batch on its own thread, then calls the batch's callbacks: on its callbackHandler when
 * one is set, else on that thread.
 */
class BatchRequestTask(private val batch: GraphRequestBatch) : Thread("BatchRequestTask") {
    override fun run() {
        // Blocks this thread until the batch finishes, so no callback runs before it.
        batch.executeAndWait()
        for (callback in batch.getCallbacks()) {
            // Read for each callback, so a change while callbacks run applies to the later ones.
            val handler = batch.callbackHandler
            if (handler != null) {
                handler.post { callback.onBatchCompleted(batch) }
            } else {
                callback.onBatchCompleted(batch)
            }
        }
    }
}
