/*
 * Turns a response string into T with Gson, taking T from the type argument the concrete subclass
 * gives JsonCallback.
 */
package com.core.sdk.net.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends AbstractCallback<T> {

    @Override
    protected T bindData(String string) {
        // 通过子类声明的泛型参数解析 JSON
        Type superClass = getClass().getGenericSuperclass();
        // The cast needs the subclass to extend JsonCallback with a concrete type argument; a raw
        // subclass's generic superclass is a plain Class and the cast fails.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        return new Gson().fromJson(string, type);
    }

}
