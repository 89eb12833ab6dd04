package sg.bigo.stalar.util

import com.raltabex.slrayson52191958.AppConfigHolder

/** The shop server's base URL, ending in "/". */
fun baseUrl(): String = AppConfigHolder.value("base_url").let { if (it.endsWith("/")) it else "$it/" }

/** The API server's base URL, ending in "/". */
fun apiBaseUrl(): String = AppConfigHolder.value("api_base_url").let { if (it.endsWith("/")) it else "$it/" }
