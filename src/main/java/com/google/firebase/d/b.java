package com.google.firebase.d;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

/** Builds a user-agent string from a set of library versions. */
public class b implements g {

  private final String a;
  private final d b_3;

  b(Set<e> libraryVersions, d extraVersions) {
    this.a = a(libraryVersions);
    this.b_3 = extraVersions;
  }

  @Override
  public String a() {
    // Only append the extra versions when there are any.
    return b_3.a().isEmpty() ? a : a + ' ' + a(b_3.a());
  }

  /**
   * Joins each entry as name/version, separated by single spaces with no trailing space; an empty
   * set gives "". Iteration order follows the given Set.
   */
  private static String a(Set<e> versions) {
    StringBuilder result = new StringBuilder();
    for (Iterator<e> iterator = versions.iterator(); iterator.hasNext(); ) {
      final e vi = iterator.next();
      result.append(vi.a());
      result.append('/');
      result.append(vi.b());
      if (iterator.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  public static com.google.firebase.components.b<g> b() {
    return com.google.firebase.components.b.a(g.class)
        .a(n.c(e.class))
        .a(c.a())
        .c();
  }

  /**
   * Factory used by the component registration; reads the registered e set from the container.
   */
  static g access$100(com.google.firebase.components.e container) {
    return new b(container.b(e.class), d.b());
  }
}
