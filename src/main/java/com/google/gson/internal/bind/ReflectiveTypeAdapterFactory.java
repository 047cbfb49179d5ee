/*
 * Builds JSON adapters for plain classes by reflection. create asks getBoundFields for one
 * BoundField per JSON name, each tied to a Java field and to the adapter for that field's resolved
 * type, and pairs that ordered map with an ObjectConstructor in Adapter. Adapter.read constructs
 * an empty instance and fills it field by field as names arrive. Adapter.write emits the bound
 * fields in map order, which puts a class's own fields before those of its superclasses. The
 * excluder, naming strategy and annotation factory given at construction are consulted on every
 * getBoundFields call.
 */
package com.google.gson.internal.bind;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    // supplies the object constructors for type tokens
    private final com.google.gson.internal.ConstructorConstructor constructorConstructor;
    // translates field names when no annotation names them
    private final com.google.gson.FieldNamingStrategy fieldNamingPolicy;
    // decides which fields and types are excluded
    private final com.google.gson.internal.Excluder excluder;
    // builds adapters declared through field annotations
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(com.google.gson.internal.ConstructorConstructor constructorFactory, com.google.gson.FieldNamingStrategy namingStrategy, com.google.gson.internal.Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory annotationAdapterFactory) {
        this.constructorConstructor = constructorFactory;
        this.fieldNamingPolicy = namingStrategy;
        this.excluder = excluder;
        this.jsonAdapterFactory = annotationAdapterFactory;
    }

    
    /**
     * Returns true when the field takes part in the given direction, that is when the excluder
     * rejects neither the class of the field's declared type nor the field itself; getBoundFields
     * reads the result that way.
     */
    public boolean excludeField(Field f, boolean serialize) {
        return excludeField(f, serialize, excluder);
    }

    
    static boolean excludeField(Field f, boolean serialize, com.google.gson.internal.Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize)
                && !excluder.excludeField(f, serialize);
    }

    
    private List<String> getFieldNames(Field f) {
        com.google.gson.annotations.SerializedName annotation = f.getAnnotation(com.google.gson.annotations.SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingPolicy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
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
    public <T> TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        // The constructor is looked up before the fields so each Adapter carries both; a class
        // that binds one JSON name twice makes create throw through getBoundFields, not later at
        // read time.
        com.google.gson.internal.ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    private BoundField createBoundField(
            final com.google.gson.Gson context, final Field field, final String name,
            final com.google.gson.reflect.TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Recorded so read can leave a primitive field at its constructed value when the JSON
        // value comes back null.
        final boolean isPrimitive = com.google.gson.internal.Primitives.isPrimitive(fieldType.getRawType());

        
        com.google.gson.annotations.JsonAdapter annotation = field.getAnnotation(com.google.gson.annotations.JsonAdapter.class);
        
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            
            // An adapter from a @JsonAdapter annotation wins over the one Gson would pick for the
            // type; a null result falls back to context.getAdapter below.
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = context.getAdapter(fieldType);

        final TypeAdapter<?> typeAdapter = mapped;
        
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            void write(com.google.gson.stream.JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // an annotated adapter is used as it is, any other one follows the runtime type
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            void read(com.google.gson.stream.JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                // Setting null on an int field through reflection throws, so a null is stored only
                // into a reference field and a primitive keeps its constructed value.
                Object fieldValue = typeAdapter.read(reader);
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean writeField(Object value) throws IOException, IllegalAccessException {
                if (!serialized) return false;
                // a field that points back at its own object is not written
                return field.get(value) != value;
            }
        };
    }

    private Map<String, BoundField> getBoundFields(com.google.gson.Gson context, com.google.gson.reflect.TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // An interface has no instance fields to bind, so its Adapter skips every name on read and
        // writes an empty object.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Walks from the requested class up the superclass chain, stopping before Object; each
        // level's fields are added after those of the levels already walked.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                // A field left out in both directions gets no binding and is not made accessible.
                if (!serialize && !deserialize) {
                    continue;
                }
                com.google.gson.internal.reflect.ReflectionAccessor.getInstance().makeAccessible(field);
                // Resolves type variables against the concrete type, so a field declared as T in
                // Box<T> is bound as String when the token is Box<String>.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int index = 0, size = fieldNames.size(); index < size; ++index) {
                    String name = fieldNames.get(index);
                    // Alternates are read-only names: with names ["n", "name"] both keys
                    // deserialize, but only "n" is ever written.
                    if (index != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(context, field, name,
                            com.google.gson.reflect.TypeToken.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // Keeps the first binding this field displaced; any displacement, whether of a
                    // field seen earlier in the walk or of a repeat among this field's own names,
                    // ends in the exception below.
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass, resolving its generic form against the current type so type
            // arguments carry up: for class B extends A<Integer>, A's fields of type T resolve to
            // Integer.
            type = com.google.gson.reflect.TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    static abstract class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        /**
         * Decides per object whether name and write are emitted; the anonymous subclass answers
         * false for names bound only for reading.
         */
        abstract boolean writeField(Object value) throws IOException, IllegalAccessException;
        abstract void write(com.google.gson.stream.JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;
        abstract void read(com.google.gson.stream.JsonReader reader, Object target)
                throws IOException, IllegalAccessException;
    }

    
    public static final class Adapter<T> extends TypeAdapter<T> {
        private final com.google.gson.internal.ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        Adapter(com.google.gson.internal.ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override public T read(com.google.gson.stream.JsonReader in) throws IOException {
            // A JSON null becomes a null T without calling the constructor.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                in.beginObject();

                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and names bound only for writing are skipped with their whole
                    // value, so extra JSON keys never fail the read.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            // endObject runs only after the loop has consumed every name and its value.
            in.endObject();
            return instance;
        }

        @Override public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // The order of names in the output is the map's insertion order from
                // getBoundFields.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
