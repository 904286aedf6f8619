// Stand-in for org.apache.xalan.serialize.SerializerToText (xalan 2.4.1, whose jar breaks TransformerFactory.setFeature).
// Hands the work on to org.apache.xml.serializer.ToTextStream of xalan:serializer 2.7.3.
package org.apache.xalan.serialize;

import java.io.OutputStream;
import java.util.Properties;

import org.apache.xml.serializer.Method;
import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.ToTextStream;

public class SerializerToText extends ToTextStream {

	public void init(OutputStream output, Properties format) {
		Properties props = new Properties(OutputPropertiesFactory.getDefaultMethodProperties(Method.TEXT));
		if (format != null) {
			props.putAll(format);
		}
		setOutputFormat(props);
		setOutputStream(output);
	}
}
