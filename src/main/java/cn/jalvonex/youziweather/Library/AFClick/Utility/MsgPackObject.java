/*
 * Converts loose Java values to and from MessagePack through msgpack's template API, recursing
 * into containers in both directions. write sends maps and lists as size headers followed by their
 * items and hands any other value to the packer. read peeks at the next type and builds the
 * matching Java value. The shared instance carries no state.
 */
package cn.jalvonex.youziweather.Library.AFClick.Utility;

import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A MessagePack template for values of any shape: it reads plain maps, lists, strings, numbers
 * (Integer where the value fits, else Long; Double), booleans and null, and writes them back.
 */
public class MsgPackObject extends AbstractTemplate<Object> {
    private static final MsgPackObject INSTANCE = new MsgPackObject();

    public static MsgPackObject getInstance() {
        return INSTANCE;
    }

    @Override
    public void write(Packer packer, Object value, boolean required) throws IOException {
        if (value == null) {
            packer.writeNil();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            packer.writeMapBegin(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys and values are written alternately, which is the order the map header's
                // entry count expects.
                write(packer, entry.getKey(), required);
                write(packer, entry.getValue(), required);
            }
            packer.writeMapEnd();
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            packer.writeArrayBegin(list.size());
            for (Object item : list) {
                write(packer, item, required);
            }
            packer.writeArrayEnd();
        } else {
            // Other values go to packer.write, which picks the encoding by the value's class.
            packer.write(value);
        }
    }

    @Override
    public Object read(Unpacker unpacker, Object to, boolean required) throws IOException {
        switch (unpacker.getNextType()) {
            case NIL:
                unpacker.readNil();
                return null;
            case BOOLEAN:
                return unpacker.readBoolean();
            case INTEGER:
                long number = unpacker.readLong();
                // 5 comes back as Integer 5 and 3000000000 as Long. The (Object) casts keep the
                // conditional from promoting both arms to long, which would box every number as
                // Long.
                return number == (int) number ? (Object) (int) number : (Object) number;
            case FLOAT:
                return unpacker.readDouble();
            case RAW:
                return unpacker.readString();
            case ARRAY:
                int size = unpacker.readArrayBegin();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // The to argument is not used; each element is read fresh.
                    list.add(read(unpacker, null, required));
                }
                unpacker.readArrayEnd();
                return list;
            case MAP:
                int entries = unpacker.readMapBegin();
                // LinkedHashMap keeps the wire order of the entries; a repeated key keeps its last
                // value.
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < entries; i++) {
                    Object key = read(unpacker, null, required);
                    map.put(key, read(unpacker, null, required));
                }
                unpacker.readMapEnd();
                return map;
            default:
                throw new IOException("unknown MessagePack type");
        }
    }
}
