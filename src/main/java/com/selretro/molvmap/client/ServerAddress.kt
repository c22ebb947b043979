package com.selretro.molvmap.client

/**
 * The one address setting: when the system property "molvmap.server" (e.g. http://127.0.0.1:8765)
 * is set, the scheme and host of an address the code names are replaced by it; otherwise the
 * address stays as written.
 */
fun serverAddress(url: String): String {
    val server = System.getProperty("molvmap.server")
    if (server.isNullOrEmpty()) return url
    return server.trimEnd('/') + url.replace(Regex("^[a-zA-Z]+://[^/]*"), "")
}
