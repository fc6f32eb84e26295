/*
 * Part of the server replacements in stubs/ (the weather API and the report server cannot be had
 * here). MessagePack and query helpers shared by both: plain Java values (maps, lists, strings,
 * numbers, booleans, null) to MessagePack and back, the query string, the request body.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wire {
    private static final MessagePack MSGPACK = new MessagePack();

    private Wire() {
    }

    static byte[] pack(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Packer packer = MSGPACK.createPacker(out);
        write(packer, value);
        return out.toByteArray();
    }

    private static void write(Packer packer, Object value) throws IOException {
        if (value == null) {
            packer.writeNil();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            packer.writeMapBegin(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(packer, String.valueOf(entry.getKey()));
                write(packer, entry.getValue());
            }
            packer.writeMapEnd();
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            packer.writeArrayBegin(list.size());
            for (Object item : list) {
                write(packer, item);
            }
            packer.writeArrayEnd();
        } else if (value instanceof Double || value instanceof Float) {
            packer.write(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            packer.write(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            packer.write((boolean) (Boolean) value);
        } else {
            packer.write(value.toString());
        }
    }

    static Object unpack(byte[] data) throws IOException {
        return toJava(MSGPACK.read(data));
    }

    private static Object toJava(Value value) {
        if (value.isNilValue()) {
            return null;
        } else if (value.isBooleanValue()) {
            return value.asBooleanValue().getBoolean();
        } else if (value.isIntegerValue()) {
            return value.asIntegerValue().getLong();
        } else if (value.isFloatValue()) {
            return value.asFloatValue().getDouble();
        } else if (value.isRawValue()) {
            return value.asRawValue().getString();
        } else if (value.isArrayValue()) {
            ArrayValue array = value.asArrayValue();
            List<Object> list = new ArrayList<>();
            for (Value item : array) {
                list.add(toJava(item));
            }
            return list;
        }
        MapValue map = value.asMapValue();
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<Value, Value> entry : map.entrySet()) {
            Object key = toJava(entry.getKey());
            result.put(String.valueOf(key), toJava(entry.getValue()));
        }
        return result;
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
