/*
 * Receives a request's reply or error and also reports, at run time, which type the reply should
 * be parsed into. Both Volley callbacks lead to onSuccess or onFail and then onFinish.
 * getClassType walks up the subclass chain to this class, records what each generic superclass is
 * given, and substitutes those bindings into the final T.
 */
package com.android.volley.extend;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Success and error callbacks of one request. The type a reply is parsed into is the type
 * argument that the (usually anonymous) subclass gives, read back by getClassType.
 */
public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    @Override
    public void onResponse(T response) {
        // onFinish runs only if onSuccess returns normally; an exception thrown from onSuccess
        // skips it.
        onSuccess(response);
        onFinish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onFail(error);
        onFinish();
    }

    protected abstract void onSuccess(T response);

    protected void onFail(VolleyError error) {
    }

    /** Runs after onSuccess or onFail. */
    protected void onFinish() {
    }

    /**
     * The T of this listener, with the type variables of generic subclasses between it and this
     * class replaced by the arguments given to them.
     */
    public Type getClassType() {
        // Maps each type variable met on the way up to the type it was given, already resolved.
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != ResponseListener.class) {
            Type sup = clazz.getGenericSuperclass();
            Class<?> raw = sup instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) sup).getRawType() : (Class<?>) sup;
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    // Bindings from lower classes are applied first. For example, if A extends
                    // B<String> and B<X> extends ResponseListener<List<X>>, then A binds X to
                    // String, and B then binds T to List<String>.
                    bound.put(vars[i], resolve(args[i], bound));
                }
            }
            clazz = raw;
        }
        // A raw subclass, such as new ResponseListener() {...} with no type argument, binds
        // nothing and yields Object.class.
        Type t = bound.get(ResponseListener.class.getTypeParameters()[0]);
        return t == null ? Object.class : t;
    }

    private static Type resolve(final Type type, final Map<TypeVariable<?>, Type> bound) {
        if (type instanceof TypeVariable) {
            Type t = bound.get(type);
            // A variable that no subclass binds, such as one declared on the runtime class itself,
            // becomes Object.
            return t == null ? Object.class : t;
        }
        if (type instanceof ParameterizedType) {
            final ParameterizedType p = (ParameterizedType) type;
            final Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], bound);
            }
            // Rebuilt through Gson's helper from a copy of the arguments, so the original type is
            // left unchanged.
            return com.google.gson.internal.$Gson$Types.newParameterizedTypeWithOwner(
                    p.getOwnerType(), p.getRawType(), args);
        }
        // Classes, wildcards and generic arrays are returned as they are.
        return type;
    }
}
