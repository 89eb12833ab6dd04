// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the app's GraphRequestBatch is its own,
// which the SDK does not take, and the Graph API server is not rebuilt; each request is answered locally.
package com.facebook

import com.raltabex.slrayson52191958.BatchRequestTask
import com.raltabex.slrayson52191958.GraphRequestBatch

/**
 * One Graph API request.
 */
class GraphRequest {
    companion object {
        /** Answers each request of the batch, in order. */
        fun executeBatchAndWait(batch: GraphRequestBatch): List<GraphResponse> = batch.map { GraphResponse(it) }

        /** Starts the batch on its own thread. */
        fun executeBatchAsync(batch: GraphRequestBatch): BatchRequestTask = BatchRequestTask(batch).also { it.start() }
    }
}
