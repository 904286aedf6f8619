// Stand-in for org.apache.xalan.serialize.SerializerToXML (xalan 2.4.1, whose jar breaks TransformerFactory.setFeature).
// Hands the work on to org.apache.xml.serializer.ToXMLStream of xalan:serializer 2.7.3.
package org.apache.xalan.serialize;

import java.io.OutputStream;
import java.util.Properties;

import org.apache.xml.serializer.Method;
import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.ToXMLStream;

public class SerializerToXML extends ToXMLStream {

	public void init(OutputStream output, Properties format) {
		Properties props = new Properties(OutputPropertiesFactory.getDefaultMethodProperties(Method.XML));
		if (format != null) {
			props.putAll(format);
		}
		setOutputFormat(props);
		setOutputStream(output);
	}
}
