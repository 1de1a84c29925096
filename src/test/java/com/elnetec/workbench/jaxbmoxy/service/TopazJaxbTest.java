/*
 * Tests for the static TopazJaxb facade that turns objects into XML and XML back into objects,
 * using a small Book class and an inline schema. The marshal and unmarshal tests cover each input
 * and output form, property maps, concurrent use of the cached context per class set, and the
 * thread context class loader. The error tests check that each failure reaches the caller as
 * TopazJaxbException, with the original JAXB exception as its cause.
 */
package com.elnetec.workbench.jaxbmoxy.service;

import static org.junit.Assert.*;

import com.elnetec.workbench.jaxbmoxy.service.internal.ObjectFactoryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class TopazJaxbTest {
	@XmlRootElement
	public static class Book {
		public String title;
		public int pages;
	}

	/** A class JAXB cannot bind: it has no zero argument constructor. */
	public static class Unbindable {
		public Unbindable(int pages) {
		}
	}

	/**
	 * The exact bytes the marshaller writes for book() when no declaration is emitted; many
	 * assertions compare against this or check that output ends with it.
	 */
	private static final String XML = "<book><title>Dune</title><pages>412</pages></book>";
	/** A prolog naming another encoding than UTF-8, before text outside ASCII. */
	private static final String LATIN = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
	/**
	 * Well formed, but the schema types pages as xs:int, so "many" fails validation while title
	 * stays readable.
	 */
	private static final String BAD_PAGES = "<book><title>Dune</title><pages>many</pages></book>";

	private static Book book() {
		Book book = new Book();
		book.title = "Dune";
		book.pages = 412;
		return book;
	}

	private static Schema schema() throws Exception {
		// Schema matching Book: a book element holding title then pages, in that order.
		return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(
				new StringReader("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
						+ "<xs:element name='book'><xs:complexType><xs:sequence>"
						+ "<xs:element name='title' type='xs:string'/><xs:element name='pages' type='xs:int'/>"
						+ "</xs:sequence></xs:complexType></xs:element></xs:schema>")));
	}

	private static void assertDune(Object result) {
		Book book = (Book) result;
		assertEquals("Dune", book.title);
		assertEquals(412, book.pages);
	}

	@Test
	public void marshalsToString() throws Exception {
		// The formatted() properties must produce line breaks and indent child elements, so title
		// appears after leading whitespace.
		String formatted = TopazJaxb.marshal(book(), TopazJaxb.formatted(), Book.class);
		assertTrue(formatted, formatted.contains(">\n") && formatted.contains(" <title>Dune</title>"));

		Map<String, Object> fragment = Collections.singletonMap(Marshaller.JAXB_FRAGMENT, true);
		// JAXB_FRAGMENT set to true suppresses the XML declaration, so the whole output equals XML
		// exactly.
		assertEquals(XML, TopazJaxb.marshal(book(), fragment, Book.class));

		// The UTF-8 encoding property makes the output start with a declaration naming that
		// encoding.
		assertTrue(TopazJaxb.marshal(book(), TopazJaxb.encodingUTF8(), Book.class)
				.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
	}

	@Test
	public void marshalsIntoWriter() throws Exception {
		StringWriter withProperties = new StringWriter();
		TopazJaxb.marshal(book(), withProperties, new Properties(), Book.class);
		// The declaration comes before the body, so only the ending is compared.
		assertTrue(withProperties.toString().endsWith(XML));

		StringWriter withMap = new StringWriter();
		TopazJaxb.marshal(book(), withMap, Collections.<String, Object>emptyMap(), Book.class);
		assertTrue(withMap.toString().endsWith(XML));
	}

	@Test
	public void marshalsJaxbElementIntoStream() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The QName of the JAXBElement replaces the root name Book would otherwise get, giving
		// novel as the outer element.
		TopazJaxb.marshal(new JAXBElement<Book>(new QName("novel"), Book.class, book()), out,
				new Properties());
		assertTrue(out.toString("UTF-8").endsWith("<novel><title>Dune</title><pages>412</pages></novel>"));
	}

	@Test
	public void unmarshalsFromStreamStringAndNode() throws Exception {
		byte[] bytes = XML.getBytes(StandardCharsets.UTF_8);
		assertDune(TopazJaxb.unmarshal(new ByteArrayInputStream(bytes), Book.class));
		// The input is valid, so the handler that would refuse every event is never reached and
		// the result still comes back.
		assertDune(TopazJaxb.unmarshal(new ByteArrayInputStream(bytes), schema(), event -> false,
				Book.class));

		assertDune(TopazJaxb.unmarshal(XML, Book.class));
		assertDune(TopazJaxb.unmarshal(XML, schema(), null, Book.class));
		// The string is passed as characters, so the title must come back exactly as written
		// although the prolog names ISO-8859-1.
		assertEquals("Dün€", ((Book) TopazJaxb.unmarshal(LATIN + XML.replace("Dune", "Dün€"), Book.class)).title);

		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes));
		assertDune(TopazJaxb.unmarshal(node, Book.class));
	}

	@Test
	public void unmarshalsWithProperties() throws Exception {
		String upper = "<book><TITLE>Dune</TITLE><PAGES>412</PAGES></book>";
		String latin = LATIN + upper.replace("Dune", "Dün€");
		Properties properties = new Properties();
		// A MOXy unmarshaller property; with it, TITLE and PAGES bind to the lower case fields.
		properties.put("eclipselink.unmarshalling.case-insensitive", true);
		assertDune(TopazJaxb.unmarshal(upper, properties, Book.class));
		assertEquals("Dün€", ((Book) TopazJaxb.unmarshal(latin, properties, Book.class)).title);

		Map<String, Object> map = Collections.singletonMap("eclipselink.unmarshalling.case-insensitive", true);
		assertDune(TopazJaxb.unmarshal(upper, map, Book.class));
		assertEquals("Dün€", ((Book) TopazJaxb.unmarshal(latin, map, Book.class)).title);
	}

	@Test
	public void cachesOneContextPerClassSet() throws Exception {
		// Keys compare by array content, so two keys built separately from the same classes are
		// equal and hash alike.
		assertEquals(new ObjectFactoryKey(Book.class, String.class), new ObjectFactoryKey(Book.class, String.class));
		assertEquals(new ObjectFactoryKey(Book.class).hashCode(), new ObjectFactoryKey(Book.class).hashCode());
		assertNotEquals(new ObjectFactoryKey(Book.class), new ObjectFactoryKey(Unbindable.class));

		// 32 tasks run on 8 threads at once on the same class set, so they share one cached
		// context; each must still give the full XML.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try {
			List<Future<String>> results = new ArrayList<>();
			for (int i = 0; i < 32; i++) {
				results.add(pool.submit((Callable<String>) () ->
						TopazJaxb.marshal(book(), new Properties(), Book.class)));
			}
			for (Future<String> result : results) {
				assertTrue(result.get().endsWith(XML));
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void buildsContextWithFirstClassLoaderAndRestoresCallers() throws Exception {
		// The caller's loader cannot see MOXy, so only the swap to Book's loader finds it.
		ClassLoader blind = new URLClassLoader(new URL[0], null);
		Thread.currentThread().setContextClassLoader(blind);
		try {
			// Two classes are passed; the context is built with the loader of the first, Book.
			assertTrue(TopazJaxb.marshal(book(), new Properties(), Book.class, TopazJaxbTest.class).endsWith(XML));
			// After the call, the thread must hold the caller's loader again, not the one swapped
			// in.
			assertSame(blind, Thread.currentThread().getContextClassLoader());
		} finally {
			// Puts back a loader that sees the test classes, so later tests on this thread are
			// unaffected.
			Thread.currentThread().setContextClassLoader(TopazJaxbTest.class.getClassLoader());
		}
	}

	@Test
	public void validationRefusesUnlessHandlerLetsItPass() throws Exception {
		try {
			// With no handler, the schema violation stops unmarshalling and arrives wrapped as an
			// UnmarshalException.
			TopazJaxb.unmarshal(BAD_PAGES, schema(), null, Book.class);
			fail("schema violation passed");
		} catch (TopazJaxbException e) {
			assertTrue(e.getCause() instanceof UnmarshalException);
		}

		List<ValidationEvent> events = new ArrayList<>();
		// List.add returns true, so the handler accepts each event and unmarshalling goes on while
		// recording the events.
		Book book = (Book) TopazJaxb.unmarshal(BAD_PAGES, schema(), event -> events.add(event), Book.class);
		assertEquals("Dune", book.title);
		assertFalse(events.isEmpty());
	}

	@Test
	public void jaxbFailuresReachCallerWrapped() throws Exception {
		try {
			// Truncated XML fails parsing, and the failure is wrapped rather than thrown as is.
			TopazJaxb.unmarshal("<book><title>", Book.class);
			fail("malformed XML passed");
		} catch (TopazJaxbException e) {
			assertTrue(e.getCause() instanceof UnmarshalException);
		}
		try {
			// Unbindable lacks a zero argument constructor, so building the context fails with a
			// JAXBException.
			TopazJaxb.marshal(new Unbindable(1), new Properties(), Unbindable.class);
			fail("unbindable class passed");
		} catch (TopazJaxbException e) {
			assertTrue(e.getCause() instanceof javax.xml.bind.JAXBException);
		}
	}

	@Test
	public void unknownPropertyIsRefused() throws Exception {
		Properties unknown = new Properties();
		// Neither the marshaller nor the unmarshaller knows this name, so setting it throws
		// PropertyException.
		unknown.put("no.such.property", true);
		try {
			TopazJaxb.marshal(book(), unknown, Book.class);
			fail("unknown marshaller property passed");
		} catch (TopazJaxbException e) {
			// The message tells a marshaller setup failure apart from the unmarshaller one checked
			// below.
			assertEquals("Error initializing Marshaller!", e.getMessage());
			assertTrue(e.getCause() instanceof PropertyException);
		}
		try {
			TopazJaxb.unmarshal(XML, unknown, Book.class);
			fail("unknown unmarshaller property passed");
		} catch (TopazJaxbException e) {
			assertEquals("Error initializing Unmarshaller!", e.getMessage());
			assertTrue(e.getCause() instanceof PropertyException);
		}
	}
}
