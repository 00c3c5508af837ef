/*
 * Closes any response body unread and always yields null.
 */
package app.net.convert

import okhttp3.ResponseBody

class NullBodyConverter : Converter<ResponseBody?, Nothing?> {

    override fun convert(input: ResponseBody?): Nothing? {
        input?.use { }
        return null
    }
}
