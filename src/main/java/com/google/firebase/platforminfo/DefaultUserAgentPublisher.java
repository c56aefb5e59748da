/*
 * Builds a user-agent string of space-separated name/version pairs. The constructor formats the
 * LibraryVersion set from the component container once. getUserAgent adds the pairs held by the
 * global registrar, read fresh on every call. component() registers the class with Firebase's
 * component framework, which calls fromContainer to build it.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Builds a user-agent string from a set of library versions. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  /**
   * Formatted once at construction and reused for every call.
   */
  private final String libraryUserAgent;
  /**
   * Read on every call, so versions registered after construction still appear.
   */
  private final GlobalLibraryVersionRegistrar extraVersions;

  DefaultUserAgentPublisher(
      Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar extraVersions) {
    this.libraryUserAgent = toUserAgent(libraryVersions);
    this.extraVersions = extraVersions;
  }

  /**
   * For example, a fixed part of "a/1 b/2" and one registered version c/3 give "a/1 b/2 c/3".
   */
  @Override
  public String getUserAgent() {
    // Only append the extra versions when there are any.
    return extraVersions.getRegisteredVersions().isEmpty()
        ? libraryUserAgent
        : libraryUserAgent + ' ' + toUserAgent(extraVersions.getRegisteredVersions());
  }

  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder result = new StringBuilder();
    // Walking with an explicit iterator lets the space go only between pairs. An empty set gives
    // "", and the order is the set's own iteration order.
    for (Iterator<LibraryVersion> iterator = versions.iterator(); iterator.hasNext(); ) {
      final LibraryVersion version = iterator.next();
      result.append(version.getLibraryName());
      result.append('/');
      result.append(version.getVersion());
      if (iterator.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  /**
   * Declares a dependency on the set of every registered LibraryVersion, which the container
   * passes to the factory.
   */
  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisher::fromContainer)
        .build();
  }

  /**
   * Factory used by the component registration; reads the registered LibraryVersion set from the
   * container.
   */
  static UserAgentPublisher fromContainer(ComponentContainer container) {
    // The extra versions come from the process-wide registrar singleton, not from the container.
    return new DefaultUserAgentPublisher(
        container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
