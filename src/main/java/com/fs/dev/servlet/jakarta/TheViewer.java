/*
 * Serves a file from the web application's uploadedFiles folder, named by the image request
 * parameter, as the raw response body with caching disabled. init only logs the context path and
 * init parameters. service resolves the name, confines it to the folder, reads the whole file into
 * memory, moves four bytes stored at the end back to the front when the file starts with four 0xFF
 * bytes, and writes the result; when reading fails it sends the error text as the body instead.
 */
package com.fs.dev.servlet.jakarta;

import com.fs.interfaces.VersionInterface;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Enumeration;

public class TheViewer 
	extends HttpServlet 
    implements Serializable, VersionInterface {

    @Override
	public String fetchVersion() {
		return TheViewer.class + "=$Revision: 1.0 $\n";
	}

	//Method to initialise the servlet.
    @Override
	public void init(ServletConfig config)
		throws ServletException {
		super.init(config);
		com.fs.dev.Console.out.println("-----------------------------------------------------------------");
		com.fs.dev.Console.out.println(this.getClass().getName() + " servlet initialize ...");
		com.fs.dev.Console.out.println("------------------------------------------------------------------");
		com.fs.dev.Console.out.println( "init on " + config.getServletContext().getRealPath("") );
		for ( Enumeration en=config.getInitParameterNames(); en.hasMoreElements(); ) {
		    String key = (String) en.nextElement();
			com.fs.dev.Console.out.println(key + "=" + config.getInitParameter(key));
		}
	}

	//Streams an uploaded image file back to the client.
	public void service(final HttpServletRequest request, final HttpServletResponse response)
		throws ServletException, IOException {

		// A missing parameter becomes empty, which takes the "undefined" branch below.
		String imageFileName = (request.getParameter("image") != null)?request.getParameter("image"):"";
		com.fs.dev.Console.out.println("viewer - " + imageFileName );
	    if ( imageFileName!=null && imageFileName.trim().length()>0 ) {
	    
			String rootPath = getServletContext().getRealPath("") + File.separator + "uploadedFiles";
			
			byte[] b = null;
			int idx = imageFileName.indexOf('.');
			// Only a name with no dot anywhere gets the .fsg extension; e.g. "photo" becomes
			// "photo.fsg", while "photo.png" is used as given.
			if ( idx < 0 ) imageFileName = imageFileName + ".fsg";
			com.fs.dev.Console.out.println(  "image file = " + imageFileName );
			com.fs.dev.Console.out.println(  "path = " + rootPath );
	
			try {
			final File file = new File(rootPath + File.separator + imageFileName);
			// only files inside the upload folder may be served
			if ( !file.getCanonicalPath().startsWith(new File(rootPath).getCanonicalPath() + File.separator) ) {
			    // The canonical path resolves "..", so a name like "../web.xml" fails here and the
			    // exception text is returned as the body.
			    throw new FileNotFoundException(imageFileName);
			}
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
	
			try (final FileInputStream fis = new FileInputStream(file)) {
			    final byte[] buff = new byte[8192];
			    int i = 0;
			    while ((i = fis.read(buff, 0, buff.length)) != -1) {
			        bout.write(buff, 0, i);
			    }
			    bout.close();
			}
	
			b = bout.toByteArray();
			int i = 0;
			// a file starting with four 0xFF bytes keeps its real first four bytes at its end
			if ( b[0] == -1 )
			    if ( b[1] == -1 )
					if ( b[2] == -1 )
					    if ( b[3] == -1 ) {
							// For a 10-byte file FF FF FF FF 01 02 41 42 43 44, the first four
							// bytes become 41 42 43 44 and i is 4, so 41 42 43 44 01 02 is sent
							// and the trailing copy is left out.
							b[3] = b[b.length - 1];
							b[2] = b[b.length - 2];
							b[1] = b[b.length - 3];
							b[0] = b[b.length - 4];
							i = 4;
					    }
	
			// The length must equal the trimmed count written below.
			response.setContentLength(b.length - i);
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
	
			final OutputStream sos = response.getOutputStream();
			sos.write(b, 0, b.length - i);
	
			} catch ( IOException sqle ) {
			    // The error goes into the normal response body with no error status set.
			    response.getOutputStream().println(sqle.toString());
			}
        } else {
		    response.getOutputStream( ).println( "Image file is undefined" );
        }

	}
}
