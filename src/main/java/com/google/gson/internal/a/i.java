package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class i implements p {
    // supplies the object constructors for type tokens
    private final com.google.gson.internal.b a_4;
    // translates field names when no annotation names them
    private final com.google.gson.c b;
    // decides which fields and types are excluded
    private final com.google.gson.internal.c c;
    // builds adapters declared through field annotations
    private final d d;

    public i(com.google.gson.internal.b constructorFactory, com.google.gson.c namingStrategy, com.google.gson.internal.c excluder, d annotationAdapterFactory) {
        this.a_4 = constructorFactory;
        this.b = namingStrategy;
        this.c = excluder;
        this.d = annotationAdapterFactory;
    }

    
    public boolean a(Field f, boolean serialize) {
        return a(f, serialize, c);
    }

    
    static boolean a(Field f, boolean serialize, com.google.gson.internal.c excluder) {
        return !excluder.a(f.getType(), serialize)
                && !excluder.a(f, serialize);
    }

    
    private List<String> a(Field f) {
        com.google.gson.a.c annotation = f.getAnnotation(com.google.gson.a.c.class);
        if (annotation == null) {
            String name = b.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.a();
        String[] alternates = annotation.b();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @Override
    public <T> o<T> a(com.google.gson.d gson, com.google.gson.b.a<T> type) {
        Class<? super T> raw = type.getRawType();

        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        com.google.gson.internal.e<T> constructor = a_4.a(type);
        return new a<T>(constructor, a(gson, type, raw));
    }

    private b a(
            final com.google.gson.d context, final Field field, final String name,
            final com.google.gson.b.a<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = com.google.gson.internal.f.a(fieldType.getRawType());

        
        com.google.gson.a.b annotation = field.getAnnotation(com.google.gson.a.b.class);
        
        o<?> mapped = null;
        if (annotation != null) {
            
            mapped = d.a(a_4, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = context.a(fieldType);

        final o<?> typeAdapter = mapped;
        
        return new b(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            void a(com.google.gson.stream.b writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // an annotated adapter is used as it is, any other one follows the runtime type
                o t = jsonAdapterPresent ? typeAdapter
                        : new m(context, typeAdapter, fieldType.getType());
                t.a(writer, fieldValue);
            }

            @Override
            void a(com.google.gson.stream.a reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean a(Object value) throws IOException, IllegalAccessException {
                if (!i) return false;
                // a field that points back at its own object is not written
                return field.get(value) != value;
            }
        };
    }

    private Map<String, b> a(com.google.gson.d context, com.google.gson.b.a<?> type, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap<String, b>();
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                Type fieldType = $Gson$Types.a(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = a(field);
                b previous = null;
                for (int index = 0, size = fieldNames.size(); index < size; ++index) {
                    String name = fieldNames.get(index);
                    if (index != 0) serialize = false; // only serialize the default name
                    b boundField = a(context, field, name,
                            com.google.gson.b.a.get(fieldType), serialize, deserialize);
                    b replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.h);
                }
            }
            type = com.google.gson.b.a.get($Gson$Types.a(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    static abstract class b {
        final String h;
        final boolean i;
        final boolean j;

        protected b(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        abstract boolean a(Object value) throws IOException, IllegalAccessException;
        abstract void a(com.google.gson.stream.b writer, Object value)
                throws IOException, IllegalAccessException;
        abstract void a(com.google.gson.stream.a reader, Object target)
                throws IOException, IllegalAccessException;
    }

    
    public static final class a<T> extends o<T> {
        private final com.google.gson.internal.e<T> a;
        private final Map<String, b> b;

        a(com.google.gson.internal.e<T> constructor, Map<String, b> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }

        @Override public T b(com.google.gson.stream.a in) throws IOException {
            if (in.f() == JsonToken.NULL) {
                in.j();
                return null;
            }

            T instance = a.a();

            try {
                in.c();

                while (in.e()) {
                    String name = in.g();
                    b field = b.get(name);
                    if (field == null || !field.j) {
                        in.n();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.d();
            return instance;
        }

        @Override public void a(com.google.gson.stream.b out, T value) throws IOException {
            if (value == null) {
                out.f();
                return;
            }

            out.d();
            try {
                for (b boundField : b.values()) {
                    if (boundField.a(value)) {
                        out.a(boundField.h);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.e();
        }
    }
}
