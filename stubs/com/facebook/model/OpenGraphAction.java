// Stand-in for the Facebook SDK 3 OpenGraphAction, which no registry serves as a usable jar.
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {

    void setType(String type);
}
