/*
 * A (key, value) function that adds each pair as a request header; repeated keys keep every value.
 */
package app.network

import java.net.HttpURLConnection

class RequestHeaderWriter(private val connection: HttpURLConnection) : (String, String) -> Unit {
    override fun invoke(key: String, value: String) {
        connection.addRequestProperty(key, value)
    }
}
