package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentContainer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class DefaultUserAgentPublisherTest {

	private static LibraryVersion version(final String name, final String version) {
		return new LibraryVersion() {
			@Override
			public String getLibraryName() {
				return name;
			}

			@Override
			public String getVersion() {
				return version;
			}
		};
	}

	@Test
	public void joinsTheLibraryVersionsInTheSetsOrder() {
		Set<LibraryVersion> versions = new LinkedHashSet<>(
				Arrays.asList(version("fire-core", "16.0.1"), version("fire-iid", "17.0.0")));
		UserAgentPublisher publisher =
				new DefaultUserAgentPublisher(versions, GlobalLibraryVersionRegistrar.getInstance());
		assertEquals("fire-core/16.0.1 fire-iid/17.0.0", publisher.getUserAgent());
	}

	@Test
	public void theComponentsFactoryReadsTheVersionsFromTheContainer() {
		ComponentContainer container = new ComponentContainer() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> Set<T> setOf(Class<T> type) {
				assertEquals(LibraryVersion.class, type);
				return (Set<T>) Collections.singleton(version("fire-core", "16.0.1"));
			}
		};
		assertEquals("fire-core/16.0.1", DefaultUserAgentPublisher.fromContainer(container).getUserAgent());
		assertEquals("", new DefaultUserAgentPublisher(
				Collections.<LibraryVersion>emptySet(), GlobalLibraryVersionRegistrar.getInstance()).getUserAgent());
	}
}
