// Stand-in for Firebase's Component (obfuscated name kept: its caller uses it): the interface a
// component provides, what it depends on and the factory that makes it.
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class b<T> {

    private final Class<T> type;
    private final Set<n> dependencies;
    private final ComponentFactory<T> factory;

    private b(Class<T> type, Set<n> dependencies, ComponentFactory<T> factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    /** Starts a component that provides the given interface. */
    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type);
    }

    public static final class Builder<T> {

        private final Class<T> type;
        private final Set<n> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> type) {
            this.type = type;
        }

        /** Adds a dependency. */
        public Builder<T> a(n dependency) {
            dependencies.add(dependency);
            return this;
        }

        /** Sets the factory. */
        public Builder<T> a(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component. */
        public b<T> c() {
            return new b<>(type, Collections.unmodifiableSet(dependencies), factory);
        }
    }
}
