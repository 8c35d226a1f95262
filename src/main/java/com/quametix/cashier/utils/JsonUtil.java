/*
 * Converts between org.json text and Java objects by reflection. json2Map flattens one level. The
 * bean methods match JSON keys to field names up the class chain, and convertBeanToMap reads
 * fields back out as strings. Bean conversion needs a no-argument constructor and ignores keys
 * that have no matching field.
 */
package com.quametix.cashier.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 与 Map、Bean 之间的转换
 */
public class JsonUtil {

	/** JSON 对象转 Map：简单值原样保留，嵌套对象或数组保留为 JSON 文本 */
	public static Map<String, Object> json2Map(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				// Example: {"a":1,"b":{"c":2}} gives a=1, and b as the text {"c":2}.
				if (value instanceof JSONObject || value instanceof JSONArray) {
					value = value.toString();
				} else if (value == JSONObject.NULL) {
					value = null;
				}
				map.put(key, value);
			}
		} catch (JSONException e) {
			// Wrapped as an unchecked exception, so callers need no throws clause.
			throw new IllegalArgumentException("JSON格式错误：" + e.getMessage(), e);
		}
		return map;
	}

	/** JSON 数组转 Bean 列表，列表字段的元素转为 itemClass */
	public static <T> List<T> json2BeanList(String json, Class<T> beanClass, Class<?> itemClass) throws Exception {
		return toBeanList(new JSONArray(json), beanClass, itemClass);
	}

	/** JSON 对象转 Bean，列表字段的元素转为 itemClass */
	public static <T> T json2BeanAndSuppor(String json, Class<T> beanClass, Class<?> itemClass) throws Exception {
		return toBean(new JSONObject(json), beanClass, itemClass);
	}

	/** Bean 转 Map：沿继承链取所有非静态、非空字段，值转为字符串 */
	public static Map<String, String> convertBeanToMap(Object bean) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// The subclass is walked first, so a same-named superclass field is skipped.
				// Static fields such as serialVersionUID are left out.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(bean);
				// Null fields are omitted, while primitives always appear. For example, a long
				// 1250 becomes "1250".
				if (value != null) {
					map.put(field.getName(), value.toString());
				}
			}
		}
		return map;
	}

	private static <T> ArrayList<T> toBeanList(JSONArray array, Class<T> beanClass, Class<?> itemClass) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toBean(array.getJSONObject(i), beanClass, itemClass));
		}
		return list;
	}

	private static <T> T toBean(JSONObject obj, Class<T> beanClass, Class<?> itemClass) throws Exception {
		T bean = beanClass.getDeclaredConstructor().newInstance();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Field field = findField(beanClass, key);
			Object value = obj.get(key);
			// A key with no field, or a JSON null, leaves the field at its default.
			if (field == null || value == JSONObject.NULL) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(bean, value.toString());
			} else if (type == long.class || type == Long.class) {
				// Takes a number or numeric text. Other text throws NumberFormatException, which
				// aborts the whole conversion.
				field.set(bean, value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
			} else if (type == int.class || type == Integer.class) {
				field.set(bean, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
			} else if (type == boolean.class || type == Boolean.class) {
				// Only "true", in any letter case, gives true, and anything else gives false.
				field.set(bean, Boolean.parseBoolean(value.toString()));
			} else if (List.class.isAssignableFrom(type) && itemClass != null) {
				JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
				field.set(bean, toBeanList(array, itemClass, null));
			}
		}
		return bean;
	}

	private static Field findField(Class<?> c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// The first match wins, walking from the class upward, so a subclass field hides
				// an inherited field of the same name.
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
					return field;
				}
			}
		}
		return null;
	}
}
