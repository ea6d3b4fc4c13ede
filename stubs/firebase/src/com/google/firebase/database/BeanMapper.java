// Stand-in for Firebase Realtime Database (not served by any registry here): JSON to and from the app's classes by their bean properties (setters/getters, public fields, no-arg constructor).
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BeanMapper {
    private BeanMapper() {
    }

    static JsonElement toJson(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof String) {
            return new JsonPrimitive((String) o);
        }
        if (o instanceof Number) {
            return new JsonPrimitive((Number) o);
        }
        if (o instanceof Boolean) {
            return new JsonPrimitive((Boolean) o);
        }
        // Characters become one-letter strings here, while Firebase's own mapper throws for a
        // Character and asks for a String instead.
        if (o instanceof Character || o instanceof Enum) {
            return new JsonPrimitive(o instanceof Enum ? ((Enum<?>) o).name() : o.toString());
        }
        if (o instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Any key is turned into text with String.valueOf, while Firebase's mapper accepts
                // only maps with String keys and throws for others.
                object.add(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return object;
        }
        // Java arrays are written as JSON arrays here, while Firebase's mapper refuses arrays and
        // asks for Lists.
        if (o instanceof Collection || o.getClass().isArray()) {
            JsonArray array = new JsonArray();
            if (o instanceof Collection) {
                for (Object item : (Collection<?>) o) {
                    array.add(toJson(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(o); i++) {
                    array.add(toJson(Array.get(o, i)));
                }
            }
            return array;
        }
        // Property names come only from getter and field names, and no annotation is read, unlike
        // Firebase, which honours @Exclude and @PropertyName.
        JsonObject object = new JsonObject();
        try {
            for (Method m : o.getClass().getMethods()) {
                String property = getterProperty(m);
                if (property != null) {
                    object.add(property, toJson(m.invoke(o)));
                }
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    object.add(f.getName(), toJson(f.get(o)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot read " + o.getClass().getName() + ": " + e);
        }
        return object;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    static Object fromJson(JsonElement e, Type type) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return natural(e);
        }
        if (raw == String.class) {
            return primitive(e, raw).getAsString();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return primitive(e, raw).getAsBoolean();
        }
        if (raw == int.class || raw == Integer.class) {
            return primitive(e, raw).getAsInt();
        }
        if (raw == long.class || raw == Long.class) {
            return primitive(e, raw).getAsLong();
        }
        if (raw == double.class || raw == Double.class) {
            return primitive(e, raw).getAsDouble();
        }
        if (raw == float.class || raw == Float.class) {
            return primitive(e, raw).getAsFloat();
        }
        if (raw == short.class || raw == Short.class) {
            return primitive(e, raw).getAsShort();
        }
        if (raw == byte.class || raw == Byte.class) {
            return primitive(e, raw).getAsByte();
        }
        if (raw == char.class || raw == Character.class) {
            return primitive(e, raw).getAsString().charAt(0);
        }
        if (raw.isEnum()) {
            return enumValue(raw, primitive(e, raw).getAsString());
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : sortedKeys(object(e, raw))) {
                map.put(key, fromJson(e.getAsJsonObject().get(key), typeArgument(type, 1)));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : items(e, raw)) {
                list.add(fromJson(item, typeArgument(type, 0)));
            }
            return list;
        }
        return bean(object(e, raw), raw);
    }

    private static Object bean(JsonObject object, Class<?> raw) {
        Object bean;
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(raw.getName() + " needs a constructor without arguments");
        }
        // A key with no matching setter or field is skipped without a word, where Firebase logs a
        // warning naming the property and class.
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String property = entry.getKey();
            try {
                Method setter = setter(raw, property);
                if (setter != null) {
                    Object v = fromJson(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, v);
                    }
                    continue;
                }
                Field field = field(raw, property);
                if (field != null) {
                    Object v = fromJson(entry.getValue(), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, v);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot set " + property + " of " + raw.getName() + ": " + e);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> raw, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : raw.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    // The field of that name: public, or private behind the bean's getter.
    private static Field field(Class<?> raw, String property) {
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(property);
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object natural(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : sortedKeys(e.getAsJsonObject())) {
                map.put(key, natural(e.getAsJsonObject().get(key)));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.isJsonNull() ? null : natural(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        try {
            return Enum.valueOf((Class) raw, name);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("No " + raw.getName() + " named " + name);
        }
    }

    /** The elements of an array, or of an object with index keys as the server keeps arrays. */
    private static List<JsonElement> items(JsonElement e, Class<?> raw) {
        List<JsonElement> items = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                items.add(item);
            }
        } else {
            JsonObject object = object(e, raw);
            for (String key : sortedKeys(object)) {
                items.add(object.get(key));
            }
        }
        return items;
    }

    /** Keys as Firebase orders children: integer keys by value first, then the rest as text. */
    static List<String> sortedKeys(JsonObject object) {
        List<String> keys = new ArrayList<>(object.keySet());
        keys.sort((a, b) -> {
            Long x = integerKey(a);
            Long y = integerKey(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
        return keys;
    }

    private static Long integerKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,17})")) {
            return null;
        }
        return Long.parseLong(key);
    }

    private static JsonPrimitive primitive(JsonElement e, Class<?> raw) {
        if (!e.isJsonPrimitive()) {
            throw new DatabaseException("Failed to convert a value of type " + kind(e) + " to " + raw.getName());
        }
        return e.getAsJsonPrimitive();
    }

    private static JsonObject object(JsonElement e, Class<?> raw) {
        if (!e.isJsonObject()) {
            throw new DatabaseException("Failed to convert a value of type " + kind(e) + " to " + raw.getName());
        }
        return e.getAsJsonObject();
    }

    private static String kind(JsonElement e) {
        return e.isJsonPrimitive() ? (e.getAsJsonPrimitive().isString() ? "java.lang.String"
                : e.getAsJsonPrimitive().isNumber() ? "java.lang.Number" : "java.lang.Boolean")
                : e.isJsonArray() ? "java.util.List" : "java.util.Map";
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }
}
