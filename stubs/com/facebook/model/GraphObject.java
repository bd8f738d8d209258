// Stand-in for the Facebook SDK 3 GraphObject, which no registry serves as a usable jar: a graph
// object is a map of properties behind the interface it is made as.
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public interface GraphObject {

    void setProperty(String name, Object value);

    final class Factory {

        private Factory() {
        }

        /** Makes a map-backed object of the given graph type; setType(x) sets the "type" property. */
        public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
            final Map<String, Object> properties = new LinkedHashMap<String, Object>();
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.equals("setProperty")) {
                        properties.put((String) args[0], args[1]);
                    } else if (name.equals("setType")) {
                        properties.put("type", args[0]);
                    } else if (name.equals("equals")) {
                        return proxy == args[0];
                    } else if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (name.equals("toString")) {
                        return properties.toString();
                    }
                    return null;
                }
            };
            return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
                    new Class<?>[] { graphObjectClass }, handler));
        }
    }
}
