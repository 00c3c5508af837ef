/*
 * Decodes an HTTP response body into a value of type E using a JSON instance built once and shared
 * by all converters, returning null for a missing body or text.
 */
package app.net.convert

import Ch.c_2
import Hh.b_2
import Hh.v_2
import Y4.L_2
import Yf.o_2
import okhttp3.ResponseBody

class JsonBodyConverter<E>(
    private val kType: o_2
) : Converter<ResponseBody?, E?> {

    companion object {

        private val json = v_2.a(JsonConfigurer)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(input: ResponseBody?): E? {
        // use closes the body on every path, including when decoding throws.
        input?.use { body ->
            return body.string()?.let { text ->
                json.a(L_2.t(b_2.d.b, kType) as c_2<E>, text)
            }
        }
        return null
    }
}
