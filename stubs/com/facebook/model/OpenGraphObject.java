// Stand-in for the Facebook SDK 3 OpenGraphObject, which no registry serves as a usable jar.
package com.facebook.model;

public interface OpenGraphObject extends GraphObject {

    final class Factory {

        private Factory() {
        }

        /** A new object of the given Open Graph type, to be posted with the action that holds it. */
        public static OpenGraphObject createForPost(String type) {
            OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
            object.setProperty("type", type);
            return object;
        }
    }
}
