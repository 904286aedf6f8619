/*
 * Logs commons-fileupload progress callbacks at debug level, leaving out the total when the
 * listener reports a content length of -1, which marks an unknown size.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;

import org.apache.commons.fileupload.ProgressListener;

public class ProgressHandler implements ProgressListener{

    public void update(long pBytesRead, long pContentLength, int pItems) {
        if (pContentLength == -1) {
            Trace.debug(this,"reading item " + pItems + ", "+ pBytesRead + " bytes read.");
        } else {
            Trace.debug(this,"reading item " + pItems + ", "+ pBytesRead + " of " + pContentLength+ " bytes read.");
        }
    }
}
