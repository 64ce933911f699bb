/*
 * Parses the server's JSON envelope from an OkHttp response and turns the data part into the
 * callback's result type. The type is read at run time from the generic superclass of the concrete
 * subclass. 401 and other non-200 codes become exceptions, carrying msg, for the Callback base to
 * handle.
 */
package com.norrazo.plugin.core.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.suny.libs.net.Callback;
import com.suny.libs.net.exception.TokenException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Reads the server envelope {"code":…,"msg":…,"data":…}: code 200 hands data to onResponse as T
 * (the type argument of the anonymous subclass), 401 is a TokenException, any other code an
 * Exception with msg. For T = String a JSON string is passed as-is, an object or array as its JSON
 * text and a missing or null data as "".
 */
public abstract class JsonCallback<T> extends Callback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body as text; a body that is not a JSON object throws here.
        JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
        int code = body.get("code").getAsInt();
        JsonElement msgElement = body.get("msg");
        String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
        if (code == 401) {
            throw new TokenException(msg);
        }
        if (code != 200) {
            throw new Exception(msg);
        }
        JsonElement data = body.get("data");
        Type superType = getClass().getGenericSuperclass();
        // Only a direct subclass with a concrete type argument, such as new JsonCallback<Foo>()
        // {}, is seen as parameterized. A raw subclass, or a deeper subclass whose parent is not
        // parameterized, falls back to String.
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                return (T) "";
            }
            // Example: data "abc" gives abc, data 5 gives "5", and data {"a":1} gives its JSON
            // text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // Gson returns null for null or missing data, so other types get null there.
        return new Gson().fromJson(data, type);
    }
}
