/*
 * Transfers files to and from an FTP server through one FTPClient held by the instance, using the
 * host and transfer mode set beforehand. The single-file upload (doPut) and download (ftpFile)
 * overloads wrap their arguments into one-element arrays for the array versions. Those connect if
 * not yet connected, check the reply code, log in, set binary or ASCII type, move each
 * source/destination pair with up to two retries, then disconnect. doPut reports failure by
 * returning false and storing the message for getErrmsg, while ftpFile throws. main turns
 * command-line switches into one transfer.
 */
package com.fs.dev.exec;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** **
* 単発で直接FTPを実行したい場合に利用できます。
* アップロードは doPut、ダウンロードは ftpFile を利用します。
 */
public class FileTransfer implements VersionInterface {

    /**
     * Created on the first transfer and then reused by later calls on this instance; connect is
     * skipped while it reports itself connected.
     */
    private FTPClient ftp = null;
    // true: binary transfer, false: ascii transfer
    boolean bimode = true;
    /**
     * Written only by doPut's failure path and never cleared, so a later successful call leaves
     * the earlier message in place.
     */
    private String errmsg;
    /**
     * Only stored by setServer and returned by isServer; no transfer method reads it.
     */
    private boolean serverflag = false;

    /**
     * Passed to connect, so it must be set before any transfer; a null host only fails once a
     * transfer starts.
     */
    private String host;

    public FileTransfer() {
    }

    /**
     * Exceptions from setHost are printed rather than thrown, so construction itself does not
     * fail.
     */
    public FileTransfer( String server ) {
        try {
            setHost( server );
        } catch( Exception ex ) {
            System.err.println( ex.getMessage() );
            Console.out.print( ex );
        }
    }

    /**
    * コマンドラインからFTP転送を実行します。
    * @param args java.lang.String[]
    */
    public static void main( String[] args ) {
        // With no arguments at all only the usage text is printed.
        if( args.length > 0 ) {
            String host = Arguments.getString( args , null , "-h" );
            String uid = Arguments.getString( args , null , "-u" );
            String pwd = Arguments.getString( args , null , "-p" );

            String filename = Arguments.getString( args , null , "-f" );
            // dir and rdir default to "" so they can be prefixed directly; the join is plain
            // concatenation, so "-d /tmp/ -f a.txt" gives "/tmp/a.txt" while "-d /tmp" gives
            // "/tmpa.txt".
            String dir = Arguments.getString( args , "" , "-d" );

            String rfile = Arguments.getString( args , null , "-t" );
            String rdir = Arguments.getString( args , "" , "-r" );

            // The site value is only passed through to the transfer methods.
            String site = Arguments.getString( args , "freewill" , "-s" );
            boolean ftpflag = Arguments.getBoolean( args , true , false , new String[]
                { "-put" } );

            boolean binary = Arguments.getBoolean( args , true , new String[]
                { "-bin" } );
            // -ascii is checked after -bin, so it wins when both switches are given.
            if( Arguments.getBoolean( args , new String[]
                { "-ascii" } ) )
                binary = false;
            // -? prints usage and exits before any connection is attempted.
            if( Arguments.getBoolean( args , new String[]
                { "-?" } ) ) {
                usage();
                System.exit( 0 );
            }
            try {
                FileTransfer ftp = new FileTransfer();
                ftp.setHost( host );
                ftp.setBinary( binary );
                // A true flag means download: the remote rdir+rfile is saved locally as
                // dir+filename.
                if( ftpflag ) { // get file
                    String src = rfile;
                    if( rdir != null )
                        src = rdir + rfile;
                    String dest = filename;
                    if( dir != null )
                        dest = dir + filename;
                    ftp.ftpFile( src , uid , pwd , dest , site );
                } else {
                    // For upload, rdir is not prefixed but handed to doPut as the directory to
                    // change into, and rfile is the name stored there.
                    String src = filename;
                    if( dir != null )
                        src = dir + filename;
                    ftp.doPut( src , uid , pwd , rdir , rfile , site );
                }
            } catch( Exception ex ) {
                // Exceptions thrown by ftpFile end up here and are printed.
                Console.out.print( ex );
            }
        } else {
            usage();
        }
    }

    /**
    * usage
    */
    public static void usage() {
        Console.out.println( "USAGE : " + FileTransfer.class );
        Console.out.println( "\t-h\thost" );
        Console.out.println( "\t-u\tuser" );
        Console.out.println( "\t-p\tpassword" );
        Console.out.println( "\t-f\tfile name" );
        Console.out.println( "\t-d\tdirectory" );
        Console.out.println( "\t-t\ttermial file" );
        Console.out.println( "\t-r\tremote host path" );
        Console.out.println( "\t-put\tupload file to the server" );
        Console.out.println( "\t-bin\tbinary transfer" );
        Console.out.println( "\t-ascii\tascii transfer" );
        Console.out.println( "\t-s\tsite" );
    }

    /**
     * Only drops references; the FTP connection is not closed here.
     */
    protected void finalize() throws Throwable {
        ftp = null;
        errmsg = null;
        host = null;
        super.finalize();
    }

    /** **
     * クライアントファイルのFTP転送します。
     *
* @param src java.lang.String
* @return boolean
     * @param userid java.lang.String
     * @param pwd java.lang.String
     * @param destpath java.lang.String
     * @param dest java.lang.String
     */
    public boolean doPut( String src , String userid , String pwd , String destpath , String dest ) {
        // Uses "freewill" as the site when none is given.
        return doPut( src , userid , pwd , destpath , dest , "freewill" );
    }

    /** **
     * クライアントファイルのFTP転送します。
     *
* @param site
* @return boolean
     * @param src java.lang.String
     * @param userid java.lang.String
     * @param pwd java.lang.String
     * @param destpath java.lang.String
     * @param dest java.lang.String
     */
    public boolean doPut( String src , String userid , String pwd , String destpath , String dest , String site ) {
        // Wraps the single source and destination into one-element arrays for the batch version.
        return doPut( new String[]
            { src } , userid , pwd , destpath , new String[]
            { dest } , site );
    }

    /** **
     * クライアントファイルのFTP転送します。
     * @param destpath String
     * @param userid String
     * @param pwd String
     * @param site String
     * @param sources String[]
     * @param destinations String[]
     * @return boolean
     *
     */
    public boolean doPut( String[] sources , String userid , String pwd , String destpath , String[] destinations , String site ) {
        // Pairs are matched by index, so destinations needs at least as many entries as sources;
        // an empty sources array still connects, logs in and disconnects, returning true.
        try {
            if( ftp == null )
                ftp = new FTPClient();
            // connect to ftp server
            Trace.info( this , "FTP Connecting to " + getHost() + " @port " + ftp.getDefaultPort() );
            if( !ftp.isConnected() ) {
                // The host must be set; the client is connected only if it is not already.
                ftp.connect( getHost() );
            }
            // After a fresh connect this is the server's greeting reply; any non-2xx code aborts
            // before login.
            int reply = ftp.getReplyCode();
            if( !FTPReply.isPositiveCompletion( reply ) ) {
                throw new IOException( "FTP Could not connect to ftp server " + getHost() );
            }
            // login to server
            Trace.info( this , "FTP Login as " + userid + " on " + getHost() );
            if( !ftp.login( userid , pwd ) ) {
                throw new IOException( "FTP Could not login as " + userid + " on " + getHost() );
            }
            Trace.info( this , "FTP Login as " + userid + " on " + getHost() + " success" );
            // An empty destpath keeps the login directory; otherwise the change must succeed, and
            // dest names are then relative to that directory.
            if( !"".equals( destpath ) && !ftp.changeWorkingDirectory( destpath ) ) {
                throw new IOException( "FTP Could not change directory to " + destpath + " on " + getHost() );
            }
            Trace.info( this , "FTP Change directory completed" );
            // The file type is set after login on every call, so the mode chosen with setBinary or
            // setMode applies to each file in this batch.
            if( isBinary() )
                ftp.setFileType( FTPClient.BINARY_FILE_TYPE );
            else {
                ftp.setFileType( FTPClient.ASCII_FILE_TYPE );
            }
            for( int k = 0; k < sources.length; k++ ) {
                String src = sources[ k ];
                String dest = destinations[ k ];
                Trace.info( this , "FTP Copy file from " + src + " to " + destpath + dest + " on " + getHost() );
                FileInputStream in = new FileInputStream( src );
                // If storeFile reports failure, the loop below reopens the local file and retries
                // from its start, giving at most three attempts per file.
                boolean success = ftp.storeFile( dest , in );
                // retry up to two more times
                for( int i = 0; i < 2; i++ ) {
                    if( success )
                        break;
                    Trace.info( this , "FTP Retry copy file from " + src + " to " + destpath + dest + " on " + getHost() );
                    in = new FileInputStream( src );
                    success = ftp.storeFile( dest , in );
                }
                in.close();
                // After the third failed attempt the batch stops; files already sent remain on the
                // server and later pairs are not sent.
                if( !success ) {
                    throw new IOException( "FTP Could not copy file from " + src + " to " + destpath + dest + " on " + getHost() );
                }
            }
            // Any error while disconnecting is ignored because every file was already stored.
            try {
                ftp.disconnect();
            } catch( Exception e ) {
            }
            return true;
        } catch( Exception ex ) {
            // Every failure, from connect to copy, becomes a false result with the message kept
            // for getErrmsg.
            setErrmsg( ex.getMessage() );
            Trace.error( this , ex );
            return false;
        }
    }

    /** *
     * バージョンを返します。
     * return version number
     */
    public String fetchVersion() {
        // Returns the class name followed by the revision marker and a newline.
        return FileTransfer.class + "=$Revision: 1.2 $\n";
    }

    /** *
    * single file transport is done
    * @throws Exception
    * @return boolean
    * @param userid String
    * @param pwd String
    * @param dest String
    * @param src String
    */
    public boolean ftpFile( String src , String userid , String pwd , String dest ) throws Exception {
        // Uses "freewill" as the site when none is given.
        return ftpFile( src , userid , pwd , dest , "freewill" );
    }

    /** *
    * FTPを実行します。
    * ftp file
* @param site
* @return boolean
     * @param src java.lang.String
     * @param userid java.lang.String
     * @param pwd java.lang.String
     * @param dest java.lang.String
     */
    public boolean ftpFile( String src , String userid , String pwd , String dest , String site ) throws Exception {
        // The password is masked in the log as "????".
        Trace.info( this , "ftpFile(" + src + "," + userid + "," + "????" + "," + dest + "," + site + ")" );
        return ftpFile( new String[]
            { src } , userid , pwd , new String[]
            { dest } , site );
    }

    /** *
    * FTPを実行します。
    * @param destinations String[]
    * @param userid java.lang.String
    * @param pwd java.lang.String
    * @param site String
    * @param sources String[]
    * @throws Exception
    * @return boolean
    */
    public boolean ftpFile( String[] sources , String userid , String pwd , String[] destinations , String site ) throws Exception {
        // Unlike doPut, failures are thrown to the caller, no working-directory change is made,
        // and the user id and password are trimmed, so a null value throws NullPointerException.
        Trace.info( this , "ftpFile(" + sources + "," + userid + "," + "????" + "," + destinations + "," + site + ")" );
        if( ftp == null )
            ftp = new FTPClient();
        // connect to ftp server
        Trace.info( this , "FTP Connecting to " + getHost() + " @port " + ftp.getDefaultPort() );
        if( !ftp.isConnected() ) {
            ftp.connect( getHost() );
        }
        int reply = ftp.getReplyCode();
        if( !FTPReply.isPositiveCompletion( reply ) ) {
            throw new IOException( "Could not connect to ftp server " + getHost() );
        }
        Trace.info( this , "FTP Login as " + userid + " on " + getHost() );
        if( !ftp.login( userid.trim() , pwd.trim() ) ) {
            throw new IOException( "FTP Could not login as " + userid + " on " + getHost() );
        }
        Trace.info( this , "FTP Login as " + userid + " on " + getHost() + " success" );
        if( isBinary() )
            ftp.setFileType( FTPClient.BINARY_FILE_TYPE );
        else {
            ftp.setFileType( FTPClient.ASCII_FILE_TYPE );
        }
        for( int k = 0; k < sources.length; k++ ) {
            String tdest = sources[ k ];
            String tdests = destinations[ k ];
            Trace.info( this , "FTP Get file " + tdest.trim() );
            // Opening the FileOutputStream creates or empties the local file before retrieval
            // starts.
            File fileout = new File( tdests.trim() );
            FileOutputStream os = new FileOutputStream( fileout );
            Trace.info( this , "FTP Get file from " + tdest + " as " + tdests + " on " + getHost() );
            // The remote name is trimmed; a false result triggers up to two more attempts, each
            // writing the file again from the beginning.
            boolean success = ftp.retrieveFile( tdest.trim() , os );
            // retry up to two more times
            for( int i = 0; i < 2; i++ ) {
                if( success )
                    break;
                Trace.info( this , "FTP Retry get file from " + tdest + " as " + tdests + " on " + getHost() );
                os = new FileOutputStream( fileout );
                success = ftp.retrieveFile( tdest.trim() , os );
            }
            os.close();
            Trace.info( this , "save as " + fileout );
            // On final failure the local file is deleted so no partial copy remains; files from
            // earlier pairs are kept and later pairs are skipped.
            if( !success ) {
                Trace.info( this , "FTP failure !!!" );
                fileout.delete();
                throw new IOException( "FTP Could not get file " + tdest + " on " + getHost() );
            }
        }
        // Errors while disconnecting are ignored; all files were already retrieved.
        try {
            ftp.disconnect();
        } catch( Exception e ) {
        }
        return true;
    }

    /** *
     * エラーメッセージを返します。
     *
* @return java.lang.String
     */
    public String getErrmsg() {
        // Holds the message from doPut's last failure, or null if doPut has never failed.
        return errmsg;
    }

    /** *
     * サーバー名を返します。
* @return String
     */
    public String getHost() {
        return host;
    }

    /** *
     * バイナリモードに設定しているかを返します。
     *
* @return boolean
     */
    public boolean isBinary() {
        return bimode;
    }

    /** *
     * サーバープログラムかを返します。
     *
* @return boolean
     */
    public boolean isServer() {
        return serverflag;
    }

    /** **
     * binary swtichを設定します。
     *
* @param binary boolean
     */
    public void setBinary( boolean binary ) {
        this.bimode = binary;
    }

    /** *
     * エラーメッセージを設定します。
     *
* @param newErrmsg java.lang.String
     */
    public void setErrmsg( String newErrmsg ) {
        errmsg = newErrmsg;
    }

    /** **
     * 接続先サーバーのホスト名を設定します。
     * 文字列は利用サイトが名前解決できるものを指定するか、
     * サーバーのIPで設定します。
     * @param host 接続先のホスト名を設定してください。
     */
    public void setHost( String host ) {
        this.host = host;
    }

    /** **
     * 転送モードを設定します。
     * 'binary' 以外はasciiモードになります。
     * @param mode String 'binary' or 'ascii'
     */
    public void setMode( String mode ) {
        // Only "binary" in any letter case selects binary mode; null, "ascii" or anything else
        // such as "bin" selects ASCII.
        if( mode == null )
            bimode = false;
        else if( "binary".equalsIgnoreCase( mode ) )
            bimode = true;
        else
            bimode = false;
    }

    /**
     * Sets the flag that isServer returns; transfers do not depend on it.
     */
    public void setServer( boolean flag ) {
        serverflag = flag;
    }

}
