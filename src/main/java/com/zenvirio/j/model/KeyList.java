package com.zenvirio.j.model;

import com.google.a.a.e.l;
import com.google.a.a.g.ac;

import java.util.List;

public final class KeyList extends com.google.a.a.e.b_2 {
    @l
    @ac
    private List<Long> items;

    public KeyList copy() {
        // This must use super.b(). b() below calls copy(), so calling b() here would never return.
        return (KeyList) super.b();
    }

    public KeyList withField(String name, Object value) {
        // This calls super.b. b(String, Object) routes back here, so calling it would recurse.
        return (KeyList) super.b(name, value);
    }

    @Override
    public com.google.a.a.e.b_2 b() {
        return copy();
    }

    @Override
    public com.google.a.a.e.b_2 b(String name, Object value) {
        return withField(name, value);
    }
}
