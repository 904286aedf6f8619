package com.fs.bean.util;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

public class StringCleanup extends VersionAdapter implements Serializable{
    /**
     * The one-argument form decodes; it does not encode.
     */
    public String Cleanup(String str ){ return Cleanup(str, true); }

    /*
        This function returns the String version of 'str' with
        XML-hostile characters like ampersands (&) etc. replaced with their XML
        counterpart special tokens.

        For example, the following String
             I want &to replace 'these' <values> in "this" string

        will be converted to
             I want &amp;to replace &apos;these&apos; &lt;values&gt; in &quot;this&quot; string

        If the 'bDecode' parameter is set to true, it will do the reverse. That is, it will
        decode the special tokens into the real value. This is used mainly for *decoding*
        XML values.

    */
    public String Cleanup(String str, boolean bDecode )
    {
      String[] saXMLEquivalent = {
          "&amp;", "&apos;", "&quot;", "&lt;", "&gt;"};
      String[] saSpecialChars = {
          "&", "'", "\"", "<", ">"};

      int iPos = -1;

        // When encoding, ampersand has to be first, because when it is replaced LAST, however, it will
        // replace the ampersand encoding in the other substitutions as well (which
        // we don't want). When decoding, ampersand is handled last for the same reason.
        for ( int i = 0; i < saXMLEquivalent.length ; i++ )
        {
          boolean bFound;
          StringBuilder newStr = new StringBuilder("");
          String sFind, sReplace;
          if (bDecode)
          {
            // Decoding walks both tables backwards so that &amp; is turned back into & last. Doing
            // it first would turn "&amp;lt;" into "<" instead of "&lt;".
            sFind = saXMLEquivalent[saXMLEquivalent.length - 1 - i];
            sReplace = saSpecialChars[saSpecialChars.length - 1 - i];
          }
          else // Encode
          {
            sFind = saSpecialChars[i];
            sReplace = saXMLEquivalent[i];
          }

            do  // Do until no more replaces are needed
            {
                bFound = false;
                // Searching from one past the last match keeps a pass from matching the text it
                // just inserted. Encoding "a&b" gives "a&amp;b", and the next search starts at
                // index 2, past that ampersand.
                iPos++;

                iPos = str.indexOf(sFind, iPos );

                if( iPos > -1 )
                {
                    // extract the value before the token
                    newStr.append( str.substring(0, iPos));
                    // append the character that the token represents
                    newStr.append( sReplace );
                    // append the remaining string
                    newStr.append(str.substring( iPos + sFind.length(), str.length()));

                    // reset because we will still want to check if there is another token
                    str = newStr.toString();
                    newStr.setLength(0);
                    bFound = true;
                }

            } while ( bFound );
    } // end for

      return str;
    } // end cleanUp
    
    @Override
    public String fetchVersion(){
    	return super.fetchVersion() + StringCleanup.class + "=$Revision: 1.1 $\n";
    }//
    
}
