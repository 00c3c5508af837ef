/*
 * Reads form-encoded text one character at a time from a StringReader and fills a FormData object.
 * Each non-empty name is looked up through classInfo; a match is converted and set on data.
 * Unmatched names are collected as string lists in data itself when FormData is a Map. At end of
 * input the last pending pair is stored and fieldSetter.b is called before returning.
 */
package http.form;

import escape.UriDecoder;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Parses {@code application/x-www-form-urlencoded} content into a data object.
 */
public final class UrlEncodedParser implements com.google.api.client.util.s_2 {

    /**
     * Media type string carrying a UTF-8 charset parameter, built once in the static block below.
     */
    public static final String CONTENT_TYPE;

    static {
        ContentType contentType = new ContentType("application/x-www-form-urlencoded");
        Charset charset = StandardCharsets.UTF_8;
        contentType.setParameter("charset", charset == null ? null : charset.name());
        CONTENT_TYPE = contentType.build();
    }

    /**
     * decodeNames governs both names and values: when true each passes through UriDecoder.decode,
     * when false both stay raw. Example with raw a=b=c&d: a gets b=c, and d is stored with an
     * empty value.
     */
    public static void parse(StringReader reader, FormData data, boolean decodeNames) throws IOException {
        FormData data1 = data;
        com.google.api.client.util.f_2 classInfo = com.google.api.client.util.f_2.b(FormData.class, false);
        List typeList = Arrays.asList(new Type[]{FormData.class});
        com.google.api.client.util.k_2 keyedData;
        // keyedData and map are either data itself or null, decided by FormData's class alone, so
        // they are the same on every call.
        if (com.google.api.client.util.k_2.class.isAssignableFrom(FormData.class)) {
            keyedData = data1;
        } else {
            keyedData = null;
        }
        Map map;
        if (Map.class.isAssignableFrom(FormData.class)) {
            map = data1;
        } else {
            map = null;
        }
        com.google.api.client.util.b_2 fieldSetter = new com.google.api.client.util.b_2(data);
        StringWriter nameWriter = new StringWriter();
        StringWriter valueWriter = new StringWriter();
        // 1 while characters belong to the name, 0 after a pair's first '='; reset to 1 after each
        // pair.
        int expectName = 1;
        while (true) {
            int ch = reader.read();
            // '&' (38) ends a pair, '=' (61) separates its name from its value
            if (ch != -1 && ch != 38) {
                if (ch != 61) {
                    if (expectName != 0) {
                        nameWriter.write(ch);
                        continue;
                    }
                    valueWriter.write(ch);
                    continue;
                }
                // Only a pair's first '=' switches to the value; later ones fall to the write
                // below and stay in the value.
                if (expectName != 0) {
                    expectName = 0;
                    continue;
                }
                valueWriter.write(ch);
                continue;
            }
            String name;
            if (decodeNames) {
                name = UriDecoder.decode(nameWriter.toString());
            } else {
                name = nameWriter.toString();
            }
            // A pair with an empty name, as from '&&' or a leading '=v', is dropped, but the
            // writers are still reset below.
            if (name.length() != 0) {
                String value;
                if (decodeNames) {
                    value = UriDecoder.decode(valueWriter.toString());
                } else {
                    value = valueWriter.toString();
                }
                // Only names without field info reach the map branch, and they are lost when
                // FormData is not a Map.
                com.google.api.client.util.j_2 fieldInfo = classInfo.a(name);
                if (fieldInfo != null) {
                    Field field = fieldInfo.b;
                    Type type = com.google.api.client.util.g_2.j(typeList, field.getGenericType());
                    if (com.google.api.client.util.w_2.f(type)) {
                        Class fieldClass = com.google.api.client.util.w_2.c(typeList, com.google.api.client.util.w_2.b(type));
                        fieldSetter.a(field, fieldClass, com.google.api.client.util.g_2.i(value, com.google.api.client.util.g_2.j(typeList, fieldClass)));
                    } else if (com.google.api.client.util.w_2.g(com.google.api.client.util.w_2.c(typeList, type),
                            Iterable.class)) {
                        // In the Iterable-tested case values accumulate: each occurrence of the
                        // name adds one element. If the field reads as null, a collection is first
                        // set through fieldInfo.
                        Collection collection = (Collection) com.google.api.client.util.j_2.a(field, data);
                        if (collection == null) {
                            collection = com.google.api.client.util.g_2.f(type);
                            fieldInfo.e(data, collection);
                        }
                        collection.add(com.google.api.client.util.g_2.i(value,
                                com.google.api.client.util.g_2.j(typeList,
                                type == Object.class ? null : com.google.api.client.util.w_2.a(type, Iterable.class, 0))));
                    } else {
                        fieldInfo.e(data, com.google.api.client.util.g_2.i(value, com.google.api.client.util.g_2.j(typeList, type)));
                    }
                } else if (map != null) {
                    // Unknown names map to an ArrayList, so a=1&a=2 gives [1, 2]; any
                    // non-ArrayList value already under the name fails this cast.
                    ArrayList mapList = (ArrayList) map.get(name);
                    if (mapList == null) {
                        mapList = new ArrayList<>();
                        if (keyedData != null) {
                            keyedData.set(name, mapList);
                        } else {
                            map.put(name, mapList);
                        }
                    }
                    mapList.add(value);
                }
            }
            // Fresh writers start the next pair. The end-of-input check comes after storing, so
            // the final pair is kept.
            nameWriter = new StringWriter();
            valueWriter = new StringWriter();
            if (ch == -1) {
                fieldSetter.b();
                return;
            }
            expectName = 1;
        }
    }
}
