// Stand-in for Firebase Messaging's RemoteMessage (not served on Maven Central): a received
// message's data.
package com.google.firebase.messaging

/**
 * A message from FCM: its data key-value pairs.
 */
class RemoteMessage(val data: Map<String, String>)
