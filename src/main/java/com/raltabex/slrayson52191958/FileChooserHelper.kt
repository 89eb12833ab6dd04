/*
 * Connects a WebView file input to the system document picker, with the camera offered as an extra
 * choice. showFileChooser stores the page's callback and accept types. It then either launches at
 * once or asks for the camera permission; the activity must forward that answer to
 * onRequestPermissionsResult. launch builds the picker intent and, when the camera is allowed,
 * adds a capture intent that writes to a new MediaStore entry. The registered result handler hands
 * one Uri, or null, to the stored callback and then clears it.
 */
package com.raltabex.slrayson52191958

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Picks files for a web page's file input: the system's document picker, offered together with
 * the camera when capture is enabled (asking for the camera permission first).
 */
class FileChooserHelper(private val activity: ComponentActivity) {
    /**
     * Holds only the latest request's callback. It is cleared once that callback has received a
     * result.
     */
    private var pending: ValueCallback<Array<Uri>>? = null
    private var pendingTypes: Array<String>? = null
    private var cameraUri: Uri? = null

    /**
     * The launcher is registered under a fixed key on first use rather than when the helper is
     * built.
     */
    private val launcher by lazy {
        activity.activityResultRegistry.register("web_file_chooser", ActivityResultContracts.StartActivityForResult()) { result ->
            val uris = if (result.resultCode != Activity.RESULT_OK) null
            else (result.data?.data ?: cameraUri)?.let { arrayOf(it) }
            pending?.onReceiveValue(uris)
            pending = null
        }
    }

    /** Starts choosing for filePathCallback, which then receives the files (null when cancelled). */
    fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, acceptTypes: Array<String>?, isCaptureEnabled: Boolean): Boolean {
        // A request that is still waiting gets null before it is replaced.
        pending?.onReceiveValue(null)
        pending = filePathCallback
        pendingTypes = acceptTypes
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (isCaptureEnabled && !granted) {
            // When capture is off, the permission is ignored. When it is asked for, choosing
            // resumes in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        } else {
            launch(isCaptureEnabled)
        }
        return true
    }

    /** Goes on choosing once the camera permission is answered; without it, only the picker is offered. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA && pending != null) {
            // If permission is denied or grantResults is empty, only the picker opens.
            launch(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        }
    }

    private fun launch(withCamera: Boolean) {
        val types = pendingTypes?.filter { it.isNotBlank() }.orEmpty()
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.singleOrNull() ?: "*/*")
        if (types.size > 1) pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        val chooser = Intent.createChooser(pick, null)
        // The insert creates an empty image entry for the camera to write into. A null result
        // leaves no camera option.
        cameraUri = if (withCamera) activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()) else null
        cameraUri?.let {
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, it)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
        }
        launcher.launch(chooser)
    }

    companion object {
        private const val REQUEST_CAMERA = 7301
    }
}
