/*
 * Builds a Mongo Update that sets each named property to its current value on a source bean, read
 * through its getters.
 */
package com.teldelio.micro.data.repository.mongo.support;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.Assert;

public class Updates {

	public static Update update(Object source, String... properties) {

		// At least one property name is required, or an IllegalArgumentException is thrown.
		Assert.isTrue(properties != null && properties.length > 0, "property");

		Update update = new Update();

		List<String> propertiesList = Arrays.asList(properties);

		PropertyDescriptor[] propertyDescriptors = BeanUtils.getPropertyDescriptors(source.getClass());

		for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			String name = propertyDescriptor.getName();
			// Skips the getClass pseudo-property even if "class" is requested.
			if (!"class".equals(name)) {
				Method readMethod = propertyDescriptor.getReadMethod();
				// Names without a matching readable property are ignored, so update(user, "name",
				// "nope") sets only name.
				if (readMethod != null && propertiesList.contains(name)) {
					try {
						// Getters declared in a non-public class need setAccessible before invoke
						// will succeed.
						if (!Modifier.isPublic(readMethod
								.getDeclaringClass().getModifiers())) {
							readMethod.setAccessible(true);
						}

						Object value = readMethod.invoke(source);

						// A null getter result is still set, so the stored field becomes null.
						update.set(name, value);
					} catch (InvocationTargetException | IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return update;

	}

}
