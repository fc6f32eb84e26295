/*
 * Converts MessagePack response bodies into typed objects for Retrofit. create builds the factory
 * with a fresh Gson and MessagePack, and for each response type the factory hands back a converter
 * that decodes the bytes with MessagePack, re-serialises the result as JSON with Gson, then reads
 * that JSON with the Gson adapter for the requested type. Only response bodies are handled here;
 * request bodies are left to other factories or to Retrofit's defaults.
 */
package cn.jalvonex.youziweather.contract.model.http;

import cn.jalvonex.youziweather.Library.AFClick.Utility.MsgPackObject;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Function: Msgpack转换工厂
 */
public final class MsgpackConverterFactory extends Converter.Factory {
    public static MsgpackConverterFactory create() {
        return new MsgpackConverterFactory(new Gson(),new MessagePack());
    }

    private final Gson gson;
    private final MessagePack msgpack;

    private MsgpackConverterFactory(Gson gson, MessagePack msg) {
        if (gson == null) throw new NullPointerException("gson == null");
        if (msg == null) throw new NullPointerException("msgpack == null");
        this.gson = gson;
        this.msgpack = msg;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The Gson adapter for the declared return type is fetched here, when Retrofit asks for a
        // converter, not on each response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MsgpackResponseBodyConverter<>(gson, msgpack,adapter,type);
    }

    final class MsgpackResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final MessagePack msgpack;
        private final TypeAdapter<T> adapter;
        private final Type type;

        MsgpackResponseBodyConverter(Gson gson,MessagePack msgpack, TypeAdapter<T> adapter,Type type) {
            this.gson = gson;
            this.msgpack = msgpack;
            this.adapter = adapter;
            this.type = type;
        }

        @Override public T convert(ResponseBody value) throws IOException {
            try {
                /**
                 * 1.拿到返回的字节数
                 * 2.用MessagePack.read(), 把字节转成java对象
                 * 3.用Gson 把 java对象转成json对象
                 * 4.用gson.fromJson 把json对象转成 实体类对象
                 */
                byte[] responseData = value.bytes();
                Object resultdata = null;

                //WCity专用请求
                if (type.toString().equals("java.util.List<cn.jalvonex.youziweather.entity.WCity>")) {
                    resultdata = msgpack.read(responseData, Templates.tList(MsgPackObject.getInstance()));
                } else {
                    resultdata = msgpack.read(responseData, Templates.tMap(Templates.TString, MsgPackObject.getInstance()));
                }
                String json = gson.toJson(resultdata);
                Reader response = new StringReader(json);
                JsonReader jsonReader = gson.newJsonReader(response);
                if (jsonReader == null) return null;

                return adapter.read(jsonReader);
            } finally {
                // Runs whether decoding succeeds or throws, so the response body is always
                // released.
                value.close();
            }
        }
    }
}
