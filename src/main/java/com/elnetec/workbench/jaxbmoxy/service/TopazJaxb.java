package com.elnetec.workbench.jaxbmoxy.service;

import com.elnetec.workbench.jaxbmoxy.service.internal.JaxbContextDelegate;
import com.elnetec.workbench.jaxbmoxy.service.internal.ObjectFactoryKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.validation.Schema;

import org.w3c.dom.Node;

/**
 * Topaz JAXB services provide a convenient interface for JAXB marshalling and
 * unmarshalling operations. These marshalling and unmarshalling operations are provided as 
 * static methods consume and produce Java source object, adding value on top of the standard
 * JAXB capabilities by compartmentalizing these facilities for common access. Using Topaz JAXB
 * services to complete marshal/unmarshal operations can provide simpler and cleaner
 * code, especially in highly complex use cases. These Topaz JAXB services are particularly useful
 * if/when you have multiple JAXB contexts which need to be operated on concurrently. For example,
 * when multiple, concurrent marshal/unmarshal operations are invoked through this service it
 * will lookup the cached JAXB context for the Class set for that operation removing the overhead
 * of building a JAXB context for each operation.
 * </p><p>
 * Using Topaz JAXB services does not negate use of standard 
 * JAXB libraries or the JAXB specifications they adhere to, as we are simply taking a layer of
 * abstraction and providing a facade for the user.
 * </p>
 *
 */
public class TopazJaxb {
	/**
	 * One context per distinct class set is cached for the life of the class loader and never
	 * evicted. A ConcurrentHashMap lets lookups from many threads run without an outer lock.
	 */
	private static final Map<ObjectFactoryKey, JaxbContextDelegate> jaxbContextMap =
			new ConcurrentHashMap<ObjectFactoryKey, JaxbContextDelegate>();
	
	/**
	 * Hidden constructor.
	 */
	private TopazJaxb() {
		super();
	}
	
	/**
	 * Returns a basic marshaller property that sets the formatted output property to true.
	 * 
	 * @return
	 */
	public static Properties formatted() {
		Properties marshallerProperties = new Properties();
		// The value is a Boolean object, not the string "true", because JAXB expects Boolean for
		// this property.
		marshallerProperties.put(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		
		return marshallerProperties;
	}
	
	/**
	 * Returns a basic marshaller property that sets the encoding property to UTF-8.
	 * See {@link StandardCharsets#UTF_8} for more details.
	 * 
	 * @return
	 */
	public static Properties encodingUTF8() {
		Properties marshallerProperties = new Properties();
		// displayName() of UTF_8 gives "UTF-8", the canonical name JAXB expects as the encoding
		// value.
		marshallerProperties.put(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.displayName());

		return marshallerProperties;
	}
	
	/**
	 * Marshals the supplied Java object into an string conforming to common
	 * JAXB specifications. This method accepts marshaller properties (see
	 * {@link TopazJaxb#formatted()} and {@link TopazJaxb#encodingUTF8()} for usage examples.)
	 * which are used for the formatted output. It also accepts an variadic 
	 * Class argument, using it to build / cache the JAXB context. This 
	 * class is specified as a variadic argument as we, with JAXB, need
	 * at least one context, and if not the user can specify objectFactory 
	 * to use. The String returned is a cast representation of the underlying
	 * javaObject using the supplied marshaller properties.
	 * 
	 * @param javaObject Our POJO object. 
	 * @param marshallerProperties Modifiers for the JAXB marshaller.
	 * @param clazz The objectFactory classes.
	 * @return String A cast representation of javaObject.
	 * @throws TopazJaxbException In case of a JAXB error during marshaller.
	 */
	public static String marshal(Object javaObject, Properties marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException { 
		StringWriter sw = new StringWriter();

		try {
			Marshaller jaxbMarshaller = initMarshaller(marshallerProperties, clazz);
			// Any JAXBException from the lookup, creation or marshal is wrapped in a
			// TopazJaxbException, so callers handle a single checked type.
			jaxbMarshaller.marshal(javaObject, sw);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}

		// The result is built in memory, so the JAXB_ENCODING property changes only the declared
		// encoding in the XML header, not the characters in the String.
		return sw.toString();
	}
	
	/**
	 * Marshals the supplied Java object into an string conforming to common
	 * JAXB specifications. This method accepts marshaller properties (see
	 * {@link TopazJaxb#formatted()} and {@link TopazJaxb#encodingUTF8()} for usage examples.)
	 * which are used for the formatted output. It also accepts an variadic 
	 * Class argument, using it to build / cache the JAXB context. This 
	 * class is specified as a variadic argument as we, with JAXB, need
	 * at least one context, and if not the user can specify objectFactory 
	 * to use. The String returned is a cast representation of the underlying
	 * javaObject using the supplied marshaller properties.
	 * 
	 * @param javaObject Our POJO object. 
	 * @param marshallerProperties Modifiers for the JAXB marshaller.
	 * @param clazz The objectFactory classes.
	 * @return String A cast representation of javaObject.
	 * @throws TopazJaxbException In case of a JAXB error during marshaller.
	 */
	public static String marshal(Object javaObject, Map<String, Object> marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		StringWriter sw = new StringWriter();

		try {
			Marshaller jaxbMarshaller = initMarshaller(marshallerProperties, clazz);
			jaxbMarshaller.marshal(javaObject, sw);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}

		return sw.toString();
	}
	
	/**
	 * Marshals the supplied Java object into the supplied Writer.
	 * 
	 * This method accepts marshaller properties (see
	 * {@link TopazJaxb#formatted()} and {@link TopazJaxb#encodingUTF8()} for usage examples.)
	 * which are used for the formatted output. It also accepts an variadic 
	 * Class argument, using it to build / cache the JAXB context. This 
	 * class is specified as a variadic argument as we, with JAXB, need
	 * at least one context, and if not the user can specify objectFactory 
	 * to use.
	 * 
	 * The Java object is marshalled into the supplied receiver, once completed the
	 * receiver contains the string representation of javaObject.
	 *  
	 * @param javaObject The Java source object.
	 * @param objectReceiver The Writer implementation to write the contents to.
	 * @param marshallerProperties The JAXB marshaller properties to apply to the marshaller instance.
	 * @param clazz The set of classes to include in the context.
	 * @throws TopazJaxbException In case of a JAXB error during marshaller.
	 */
	public static void marshal(Object javaObject, Writer objectReceiver, 
			Properties marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			Marshaller jaxbMarshaller = initMarshaller(marshallerProperties, clazz);
			// The writer is neither flushed nor closed here, and that stays the caller's job.
			jaxbMarshaller.marshal(javaObject, objectReceiver);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
	}
	
	/**
	 * Marshals the supplied Java object into the supplied Writer.
	 * 
	 * This method accepts marshaller properties (see
	 * {@link TopazJaxb#formatted()} and {@link TopazJaxb#encodingUTF8()} for usage examples.)
	 * which are used for the formatted output. It also accepts an variadic 
	 * Class argument, using it to build / cache the JAXB context. This 
	 * class is specified as a variadic argument as we, with JAXB, need
	 * at least one context, and if not the user can specify objectFactory 
	 * to use.
	 * 
	 * The Java object is marshalled into the supplied receiver, once completed the
	 * receiver contains the string representation of javaObject.
	 *  
	 * @param javaObject The Java source object.
	 * @param objectReceiver The Writer implementation to write the contents to.
	 * @param marshallerProperties The JAXB marshaller properties to apply to the marshaller instance.
	 * @param clazz The set of classes to include in the context.
	 * @throws TopazJaxbException In case of a JAXB error during marshaller.
	 */
	public static void marshal(Object javaObject, Writer objectReceiver, 
			Map<String, Object> marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			Marshaller jaxbMarshaller = initMarshaller(marshallerProperties, clazz);
			jaxbMarshaller.marshal(javaObject, objectReceiver);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
	}
	
	/**
	 * Marshalls a JAXB element into a stream.
	 * 
	 * @param jaxbElement The JAXB element.
	 * @param ostream The OutputStream to marshall into.
	 * @param marshallerProperties Marshaller properties (formatted, encoding, etc)
	 * @throws TopazJaxbException
	 */
	public static void marshal(JAXBElement<?> jaxbElement, OutputStream ostream, 
			Properties marshallerProperties) throws TopazJaxbException {
		// The context is built only from the element's declared type, so types reachable only
		// through other classes must be known from that type.
		try {
			Marshaller jaxbMarshaller = initMarshaller(marshallerProperties, 
					jaxbElement.getDeclaredType());
			// The stream is left open, and the caller owns it.
			jaxbMarshaller.marshal(jaxbElement, ostream);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
	}
	
	/**
	 * Unmarshals the supplied InputStream into a JAXB object. It
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param istream The InputStream.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(InputStream istream, 
			Class<?>... clazz) throws TopazJaxbException {
		// Null schema and handler leave the unmarshaller's defaults unchanged.
		return unmarshal(istream, null, null, clazz);
	}
	
	/**
	 * Unmarshals the supplied InputStream into a JAXB object. This method
	 * accepts an optional schema and validation event handler. It also
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param istream The InputStream.
	 * @param schema The schema to validate against, or null.
	 * @param handler The validation event handler, or null.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(InputStream istream, 
			Schema schema, ValidationEventHandler handler,
			Class<?>... clazz) throws TopazJaxbException {
		Object result = null;
		
		try {
			// The unmarshaller is created per call, so the schema and handler set on it never leak
			// into other callers.
			Unmarshaller jaxbUnmarshaller = 
					lookupJaxbContext(null, clazz)
					.createUnmarshaller();
			setSchemaAndHandler(jaxbUnmarshaller, schema, handler);
			result = jaxbUnmarshaller.unmarshal(istream);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
		
		return result;
	}
	
	/**
	 * Unmarshals the supplied XML into a JAXB object. It
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param xml The XML.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(String xml, 
			Class<?>... clazz) throws TopazJaxbException {
		return unmarshal(xml, null, null, clazz);
	}
	
	/**
	 * Unmarshals the supplied XML into a JAXB object. This method
	 * accepts an optional schema and validation event handler. It also
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param xml The XML.
	 * @param schema The schema to validate against, or null.
	 * @param handler The validation event handler, or null.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(String xml, 
			Schema schema, ValidationEventHandler handler,
			Class<?>... clazz) throws TopazJaxbException {
		Object result = null;
		
		try {
			Unmarshaller jaxbUnmarshaller = 
					lookupJaxbContext(null, clazz)
					.createUnmarshaller();
			setSchemaAndHandler(jaxbUnmarshaller, schema, handler);
			result = jaxbUnmarshaller
					.unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
		
		return result;
	}
	
	/**
	 * Unmarshals the supplied xml into a JAXB object. This method
	 * accepts unmarshaller properties which are applied to the unmarshaller. It also
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * xml using the supplied unmarshaller properties.
	 * 
	 * @param xml The String.
	 * @param unmarshallerProperties Modifiers for the JAXB unmarshaller.
	 * @param clazz The objectFactory classes.
	 * @return Object A cast representation of xml.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(String xml, Properties unmarshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		Object result = null;
		
		try {
			Unmarshaller jaxbUnmarshaller = initUnmarshaller(unmarshallerProperties, clazz);
			result = jaxbUnmarshaller
					.unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
		
		return result;
	}
	
	/**
	 * Unmarshals the supplied xml into a JAXB object. This method
	 * accepts unmarshaller properties which are applied to the unmarshaller. It also
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * xml String using the supplied unmarshaller properties.
	 * 
	 * @param xml The String.
	 * @param unmarshallerProperties Modifiers for the JAXB unmarshaller.
	 * @param clazz The objectFactory classes.
	 * @return Object A cast representation of xml.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(String xml, Map<String, Object> unmarshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		Object result = null;
		
		try {
			Unmarshaller jaxbUnmarshaller = initUnmarshaller(unmarshallerProperties, clazz);
			result = jaxbUnmarshaller
					.unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
		
		return result;
	}
	
	/**
	 * Unmarshals the supplied DOM node into a JAXB object. It
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param domElement The Node containing the XML fragment.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(Node domElement, Class<?>... clazz) throws TopazJaxbException {
		return unmarshal(domElement, null, null, clazz);
	}
	
	/**
	 * Unmarshals the supplied DOM node into a JAXB object. This method
	 * accepts an optional schema and validation event handler. It also
	 * accepts an variadic Class argument, using it to build / cache the 
	 * JAXB context. This class is specified as a variadic argument as we, with
	 * JAXB, need at least one context, and if not the user can specify objectFactory 
	 * to use. The Object returned is a cast representation of the underlying
	 * representation.
	 * 
	 * @param domElement The Node containing the XML fragment.
	 * @param schema The schema to validate against, or null.
	 * @param handler The validation event handler, or null.
	 * @param clazz The JAXB classes associated with the unmarshal operation.
	 * @return Object A cast representation of the XML as a POJO instance structure.
	 * @throws TopazJaxbException In case of a JAXB error during unmarshalling.
	 */
	public static Object unmarshal(Node domElement, Schema schema, ValidationEventHandler handler, 
			Class<?>... clazz) throws TopazJaxbException {
		Object result = null;
		
		try {
			Unmarshaller jaxbUnmarshaller = 
					lookupJaxbContext(null, clazz)
					.createUnmarshaller();
			
			setSchemaAndHandler(jaxbUnmarshaller, schema, handler);
			// The node is read in place, and the DOM is not copied or changed.
			result = jaxbUnmarshaller.unmarshal(domElement);
		} catch (JAXBException e) {
			throw new TopazJaxbException(e);
		}
		
		return result;
	}

	/**
	 * 
	 * <p>Looks up, or builds, the JAXB context associated with the supplied clazz
	 * objectFactory set. Once located / built the JAXB context is cached for future
	 * invocation.</p>
	 * 
	 * <p>The ClassLoader which should be used for loading classes can be set or left
	 * off. If left off, the ClassLoader associated with clazz[0] will be selected.</p>
	 * 
	 * @param factoryLoader The ClassLoader to load classes with.
	 * @param clazz The set of JAXB object classes.
	 * @return JAXBContext The cached JAXB context.
	 * @throws TopazJaxbException 
	 */
	private static JAXBContext lookupJaxbContext(ClassLoader factoryLoader,  Class<?>... clazz) 
			throws TopazJaxbException {
		
		// Each unique combination of object factories creates the JAXB context,
		// we wrap this for caching purposes 
		ObjectFactoryKey key = new ObjectFactoryKey(clazz);
		
		// The key is built from the class array as passed, so its equality rule decides whether
		// the same classes in another order share a cache entry.
		JaxbContextDelegate delegate = jaxbContextMap.get(key);
		
		if (null == delegate) {
			// Two threads that miss at the same time can each create and put a delegate for the
			// same key. The later put replaces the earlier one, but each caller still gets a
			// working context from its own delegate.
			delegate = new JaxbContextDelegate(factoryLoader, clazz);
			jaxbContextMap.put(key, delegate);
		}
		
		// delegate.get() is synchronized per delegate, so the context is built only once per
		// delegate even when several threads ask at the same moment.
		return delegate.get();
	}
	
	/**
	 * Initializes this JAXB marshaller based on the objectFactory's being used.
	 * 
	 * @param marshallerProperties Modifiers for the JAXB marshaller.
	 * @param clazz The objectFactory classes.
	 * @return Marshaller Marshaller instance.
	 * @throws TopazJaxbException In the case JAXB fails to build a new marshaller from its context.
	 */
	private static Marshaller initMarshaller(Properties marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			// A fresh marshaller is created on every call because marshallers are not thread-safe.
			// Only the context is shared.
			Marshaller jaxbMarshaller = 
					lookupJaxbContext(null, clazz)
					.createMarshaller();

			// For each entry in the marshallerProperties map apply to
			// the marshaller instance
			for (Map.Entry<Object, Object> entry : marshallerProperties.entrySet()) {
				// Properties keys are typed Object, so a key that is not a String throws
				// ClassCastException here, and that exception is not wrapped in
				// TopazJaxbException.
				jaxbMarshaller.setProperty((String) entry.getKey(), entry.getValue());
			}

			return jaxbMarshaller;
		} catch (JAXBException e) {
			throw new TopazJaxbException("Error initializing Marshaller!", e);
		}
	}
	
	/**
	 * Initializes this JAXB marshaller based on the objectFactory's being used.
	 * 
	 * @param marshallerProperties Modifiers for the JAXB marshaller.
	 * @param clazz The objectFactory classes.
	 * @return Marshaller Marshaller instance.
	 * @throws TopazJaxbException In the case JAXB fails to build a new marshaller from its context.
	 */
	private static Marshaller initMarshaller(Map<String, Object> marshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			Marshaller jaxbMarshaller = 
					lookupJaxbContext(null, clazz)
					.createMarshaller();

			// For each entry in the marshallerProperties map apply to
			// the marshaller instance
			for (Map.Entry<String, Object> entry : marshallerProperties.entrySet()) {
				jaxbMarshaller.setProperty(entry.getKey(), entry.getValue());
			}

			return jaxbMarshaller;
		} catch (JAXBException e) {
			throw new TopazJaxbException("Error initializing Marshaller!", e);
		}
	}

	/**
	 * Initializes this JAXB unmarshaller based on the objectFactory's being used.
	 * 
	 * @param unmarshallerProperties Modifiers for the JAXB unmarshaller.
	 * @param clazz The objectFactory classes.
	 * @return Unmarshaller Unmarshaller instance.
	 * @throws TopazJaxbException In the case JAXB fails to build a new unmarshaller from its context.
	 */
	private static Unmarshaller initUnmarshaller(Properties unmarshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			Unmarshaller jaxbUnmarshaller = 
					lookupJaxbContext(null, clazz)
					.createUnmarshaller();

			// For each entry in the unmarshallerProperties map apply to
			// the unmarshaller instance
			for (Map.Entry<Object, Object> entry : unmarshallerProperties.entrySet()) {
				// A non-String key fails here with ClassCastException, outside the JAXBException
				// handling.
				jaxbUnmarshaller.setProperty((String) entry.getKey(), entry.getValue());
			}

			return jaxbUnmarshaller;
		} catch (JAXBException e) {
			throw new TopazJaxbException("Error initializing Unmarshaller!", e);
		}
	}
	
	/**
	 * Initializes this JAXB unmarshaller based on the objectFactory's being used.
	 * 
	 * @param unmarshallerProperties Modifiers for the JAXB unmarshaller.
	 * @param clazz The objectFactory classes.
	 * @return Unmarshaller Unmarshaller instance.
	 * @throws TopazJaxbException In the case JAXB fails to build a new unmarshaller from its context.
	 */
	private static Unmarshaller initUnmarshaller(Map<String, Object> unmarshallerProperties, 
			Class<?>... clazz) throws TopazJaxbException {
		try {
			Unmarshaller jaxbUnmarshaller = 
					lookupJaxbContext(null, clazz)
					.createUnmarshaller();

			// For each entry in the unmarshallerProperties map apply to
			// the unmarshaller instance
			for (Map.Entry<String, Object> entry : unmarshallerProperties.entrySet()) {
				jaxbUnmarshaller.setProperty(entry.getKey(), entry.getValue());
			}

			return jaxbUnmarshaller;
		} catch (JAXBException e) {
			throw new TopazJaxbException("Error initializing Unmarshaller!", e);
		}
	}
	
	/**
	 * Sets the schema and / or handler on the supplied unmarshaller instance,
	 * each only if it is not null.
	 * 
	 * @param unmarshaller The JAXB unmarshaller.
	 * @param schema The schema associated with the JAXB operation.
	 * @param handler The handler associated with the JAXB operation.
	 * @throws JAXBException In the case of a JAXB error setting argument.
	 */
	private static void setSchemaAndHandler(Unmarshaller unmarshaller, Schema schema, 
			ValidationEventHandler handler) throws JAXBException {
		// Null arguments are skipped, so passing null never clears a schema or handler that is
		// already set.
		if (null != unmarshaller) {
			if (null != schema) {
				unmarshaller.setSchema(schema);
			}
		
			if (null != handler) {
				unmarshaller.setEventHandler(handler);
			}
		}
	}
}
