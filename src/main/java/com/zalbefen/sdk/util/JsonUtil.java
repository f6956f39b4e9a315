/*
 * Converts objects to and from JSON strings by reflection over the public fields of a given class.
 * toJson writes each non-null public field under its field name as the text of its toString(), and
 * toObject builds a fresh instance and fills the non-final public fields whose names appear in the
 * JSON, converting each by its declared type. Both methods print the stack trace and return null
 * on any exception, so callers must check for null.
 */
package com.zalbefen.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JsonUtil {

    public static String toJson( Class clazz,Object obj){
        try {
            JSONObject jsonObject = new JSONObject();
            // getFields also returns inherited and static public fields; for a static field, get
            // ignores obj.
            for(Field field : clazz.getFields()){
                Object value = field.get(obj);
                // Null fields are left out, so toObject keeps those fields at their default value.
                if(value != null) {
                    // Every value is stored as a string, e.g. an int 5 is written as "5".
                    jsonObject.put(field.getName(), value.toString());
                }
            }
            return jsonObject.toString();
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs a public no-argument constructor. Fields whose type has no branch below keep their
     * default value; final fields, such as constants that toJson writes, are not set.
     */
    public static <T> T toObject(Class<T> clazz, String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            T object = clazz.newInstance();
            for(Field field : clazz.getFields()){
                if(jsonObject.has(field.getName()) && !Modifier.isFinal(field.getModifiers())){
                    String name = field.getName();
                    // Types are matched by identity with the declared class, so primitives and
                    // their wrappers need separate branches; long and Long both go through getLong
                    // with autoboxing.
                    if(field.getType() == int.class){
                        field.set(object, jsonObject.getInt(name));
                    }
                    else if(field.getType() == Boolean.class){
                        field.set(object, jsonObject.getBoolean(name));
                    }
                    else if(field.getType() == float.class){
                        field.set(object, (float) jsonObject.getDouble(name));
                    }
                    else if(field.getType() == Long.class){
                        field.set(object, jsonObject.getLong(name));
                    }
                    else if(field.getType() == long.class){
                        field.set(object, jsonObject.getLong(name));
                    }
                    else if(field.getType() == String.class) {
                        field.set(object, jsonObject.getString(name));
                    }
                    else if(field.getType() == Integer.class){
                        // The text is parsed with Integer.valueOf, so a value that isn't a decimal
                        // integer throws, and the catch makes the whole call return null.
                        field.set(object, Integer.valueOf(jsonObject.getString(name)));
                    }
                    else if(field.getType() == Float.class){
                        field.set(object, Float.valueOf(jsonObject.getString(name)));
                    }
                }
            }

            return object;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
