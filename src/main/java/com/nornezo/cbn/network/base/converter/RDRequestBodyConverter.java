/*
 * Turns any object into a form-urlencoded request body by reading its fields through reflection.
 * Each field whose name and value are not empty becomes an encoded key=value pair, pairs are
 * joined with "&", and the text is sent as UTF-8 bytes under the form media type.
 */
package com.nornezo.cbn.network.base.converter;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

// 当参数为实体类则使用
final class RDRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * The charset named in this media type matches CHARSET_NAME, which is used to encode both the
     * pairs and the body bytes.
     */
    private final static MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private final static Charset CHARSET_NAME = Charset.forName("UTF-8");

    /**
     * 转化请求体
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Only fields declared on the runtime class are read, so inherited fields are left out and
        // static fields are included; Java gives no guaranteed order for these fields.
        Field[] declaredFields = value.getClass().getDeclaredFields();
        Field.setAccessible(declaredFields, true);
        for (Field field : declaredFields) {
            try {
                String k = field.getName();
                Object val = field.get(value);
                if(ObjectUtils.isNotEmpty(k) && ObjectUtils.isNotEmpty(val)){
                    Object[] objects = null;
                    if(val instanceof File) {
                        objects = new Object[]{k, val};
                    } else {
                        // 获取到字段值
                        objects = new Object[]{k, val.toString()};
                    }

                    if (objects == null) {
                        continue;
                    }
                    String key = objects[0].toString();
                    // A File value is written through toString, which is its path.
                    String keyValue = objects[1].toString();
                    // A value whose toString is empty produces no pair.
                    if (ObjectUtils.isNotEmpty(keyValue)) {
                        // For example, field name with value "a b" gives "name=a+b&", because
                        // URLEncoder turns a space into "+".
                        builder.append(URLEncoder.encode(key, CHARSET_NAME.name()));
                        builder.append("=");
                        builder.append(URLEncoder.encode(keyValue, CHARSET_NAME.name()));
                        builder.append("&");
                    }
                }
            } catch (Exception e) {
                // A field that fails to read is logged and skipped, and the loop goes on with the
                // remaining fields.
                e.printStackTrace();
            }
        }
        // 去掉末尾多余的"&"
        int lastIndex = builder.length() - 1;
        byte[] content;
        // With no pairs, lastIndex is -1 and the body is empty; otherwise the trailing "&" is
        // removed, so "a=1&b=2&" becomes "a=1&b=2".
        if (lastIndex >= 0) {
            StringBuilder newBuilder = builder.deleteCharAt(lastIndex);
            content = newBuilder.toString().getBytes(CHARSET_NAME);
        } else {
            content = builder.toString().getBytes(CHARSET_NAME);
        }
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
