/*
 * Encrypts a password with 3DES when the PASSWORDMETHOD variable is exactly "3DES", and with DES
 * for any other value or when the variable is unset.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

public class PasswordEncrypt extends VersionAdapter
    implements Serializable
{
    public String encrypt(String pwd)
        throws Exception
    {
        // Null and empty input are returned as given, without encryption.
        if(null == pwd || pwd.equals(""))
            return(pwd);

        String val = (String)GlobalVariable.getVariable("PASSWORDMETHOD");
        // The match is case-sensitive, so "3des" falls through to DES.
        if(val != null && val.equals("3DES"))
        {
            Encrypt3DES en = new Encrypt3DES();
            return(en.encrypt(pwd));
        }

        EncryptDES des = new EncryptDES();
        return(des.encrypt(pwd));
    }

    public String fetchVersion()
    {
        return(super.fetchVersion()+PasswordEncrypt.class +"=$Revision: 1.3 $\n");
    }
}
