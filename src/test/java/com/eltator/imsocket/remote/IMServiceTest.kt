/*
 * Runs IMService under Robolectric against a local stub IM server that answers each request with
 * its body prefixed by "re:". setUp publishes the stub's address through a system property. Each
 * test then starts the service through a ServiceController, and tearDown destroys that controller
 * and stops the stub. The tests cover device keys at start-up, a task round trip, pushed messages
 * reaching registered filters, and cleanup of the connection receiver and socket on destroy.
 */
package com.eltator.imsocket.remote

import android.content.Intent
import com.eltator.imsocket.IMEnv
import com.eltator.imsocket.remote.task.auth.DeviceAuthInfo
import com.raltabex.slrayson52191958.KeyManager
import com.raltabex.slrayson52191958.MessageFilter
import com.raltabex.slrayson52191958.TaskWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import sg.bigo.stalar.awaitMain
import stub.im.IMServer

@RunWith(RobolectricTestRunner::class)
class IMServiceTest {
    /**
     * The server starts when the test instance is built, so its address already exists when setUp
     * copies it into the property.
     */
    private val server = IMServer { _, body -> "re:".toByteArray() + body }.start()
    private var controller: ServiceController<IMService>? = null

    @Before
    fun setUp() {
        // Runs before each test body, so the address is in place before any test builds the
        // service.
        System.setProperty("stalar.im_server_dev", server.address)
    }

    @After
    fun tearDown() {
        // The controller is null when a test has already destroyed the service and cleared it, so
        // nothing is destroyed twice.
        controller?.destroy()
        server.stop()
    }

    private fun intent(auth: DeviceAuthInfo? = DeviceAuthInfo("sk", "pk")) =
        Intent(RuntimeEnvironment.getApplication(), IMService::class.java)
            .putExtra("env", IMEnv.DEV).apply { if (auth != null) putExtra("deviceAuthInfo", auth) }

    /**
     * The controller is stored right after create and before startCommand, so a start command that
     * throws still leaves a controller to destroy.
     */
    private fun startService(intent: Intent = intent()): IMService =
        Robolectric.buildService(IMService::class.java, intent).create().also { controller = it }.startCommand(0, 1).get()


    @Test
    fun start() {
        // Starting without device auth info throws, but create already ran and set controller, so
        // it has to be destroyed before the next start.
        assertThrows(NullPointerException::class.java) { startService(intent(auth = null)) }
        controller!!.destroy()

        val service = startService(intent(DeviceAuthInfo("sk1", "pk1")))
        assertEquals("sk1" to "pk1", KeyManager.encodedSK to KeyManager.encodedPK)
        // The server must see exactly one identity, the one built from the first public key.
        awaitMain { service.isConnected() && server.identities == listOf("1:pk1") }

        // A later start command with new keys keeps the first keys and opens no second connection
        // to the server.
        service.onStartCommand(intent(DeviceAuthInfo("sk2", "pk2")), 0, 2)
        assertEquals("sk1", KeyManager.encodedSK)
        assertEquals(1, server.clientCount)
    }

    @Test
    fun bindingAndUse() {
        val service = startService()
        assertSame(service.stub, service.onBind(intent()))
        awaitMain { service.isConnected() }

        var answer = ""
        service.submitTask(object : TaskWrapper {
            override val cmdId = 7
            override fun req2buf() = "hi".toByteArray()
            override fun buf2resp(buf: ByteArray) { answer = String(buf) }
            override fun onTaskEnd(errCode: Int) {}
        })
        // The stub prefixes each body with "re:", so "hi" comes back as "re:hi".
        awaitMain { answer == "re:hi" }

        val got = mutableListOf<String>()
        val filter = MessageFilter { cmdId, data -> got += "$cmdId:${String(data)}" }
        service.addFilter(filter)
        server.push(9, "one".toByteArray())
        awaitMain { got == listOf("9:one") }

        // Once removed, the first filter must not receive "two", so its list still holds only
        // "9:one" while the new filter gets the message.
        service.removeFilter(filter)
        val later = mutableListOf<String>()
        service.addFilter { _, data -> later += String(data) }
        server.push(9, "two".toByteArray())
        awaitMain { later == listOf("two") }
        assertEquals(listOf("9:one"), got)
    }

    @Test
    fun destroy() {
        val service = startService()
        awaitMain { server.clientCount == 1 }
        // A lambda rather than a value, so each call reads the receivers registered at that
        // moment.
        val receivers = { shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.map { it.broadcastReceiver } }
        assertTrue(service.connectionReceiver in receivers())

        controller!!.destroy()
        // Cleared so tearDown does not destroy the service a second time.
        controller = null
        assertFalse(service.connectionReceiver in receivers())
        // The server sees the disconnect asynchronously, so the test waits for the client count to
        // reach zero.
        awaitMain { server.clientCount == 0 }
    }
}
