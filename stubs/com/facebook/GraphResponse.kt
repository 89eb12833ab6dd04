// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to one GraphRequest.
package com.facebook

/**
 * The answer to request.
 */
class GraphResponse(val request: GraphRequest)
