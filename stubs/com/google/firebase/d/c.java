// Stand-in for the factory Firebase's user-agent component registers (obfuscated name kept: its
// caller b.java uses it): it builds b from the container.
package com.google.firebase.d;

import com.google.firebase.components.ComponentFactory;

final class c implements ComponentFactory<g> {

    private c() {
    }

    static ComponentFactory<g> a() {
        return new c();
    }

    @Override
    public g create(com.google.firebase.components.e container) {
        return b.access$100(container);
    }
}
