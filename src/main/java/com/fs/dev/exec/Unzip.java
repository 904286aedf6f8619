/*
 * Extracts a zip archive into a target directory in two passes over its entries. The first pass
 * creates every directory, whether it is an explicit entry or the parent of a file. The second
 * pass writes file contents through copy. Each output path goes through entryFile, which rejects
 * names that resolve outside the target. unzip returns the target directory followed by the
 * collected directory names, and main wraps it for the command line.
 */
package com.fs.dev.exec;

import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

/**
    * zipファイルを展開するユーティリティです。
    */
public class Unzip implements java.io.Serializable , VersionInterface {

    /**
     * Compares canonical paths so that ".." and links are resolved. With outdir "/tmp/out/" and
     * name "../etc/p", the path "/tmp/etc/p" does not start with "/tmp/out/", so an IOException is
     * thrown. Appending the separator to the prefix keeps "/tmp/outside" from matching "/tmp/out".
     */
    private static java.io.File entryFile( String outdir , String name ) throws java.io.IOException {
        String base = new java.io.File( outdir ).getCanonicalPath();
        java.io.File f = new java.io.File( outdir + name );
        String path = f.getCanonicalPath();
        String prefix = base.endsWith( java.io.File.separator ) ? base : base + java.io.File.separator;
        if( !path.equals( base ) && !path.startsWith( prefix ) )
            throw new java.io.IOException( "Entry is outside of the target directory: " + name );
        return f;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers must
     * not reuse them.
     */
    public static final void copy( java.io.InputStream in , java.io.OutputStream out ) throws java.lang.Exception {
        byte[] buffer = new byte[ 1024 ];
        int len;

        while( ( len = in.read( buffer ) ) >= 0 ) {
            out.write( buffer , 0 , len );
        }
        in.close();
        out.close();
    }

    /**
         * バージョンを返します。
         * return version number
         */
    public String fetchVersion() {
        return Unzip.class + "=$Revision: TSO-20110114-094959 $\n";
    }

    /**
    * メインメソッド
    * main method
    */
    public static final void main( String[] args ) {
        // With no arguments, only the usage line is printed.
        if( args.length <= 0 ) {
            Console.out.println( "USAGE: " + Unzip.class + " zipfile [output-directory] [default-folder-as-zipfile(true/false)]" );
            return;
        }
        String outdir = null;
        boolean folderAsfile = false;
        if( args.length > 1 )
            outdir = args[ 1 ];
        if( args.length > 2 ) {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
            // false.
            folderAsfile = Boolean.parseBoolean( args[ 2 ] );
        }
        try {
            String dir = unzip( args[ 0 ] , outdir , folderAsfile );
            Console.out.println( "Placing on " + dir );
        } catch( Exception ex ) {
            Console.out.print( ex );
        }
    }

    public static final String unzip( String fileZipped ) throws java.lang.Exception {
        return unzip( fileZipped , null );
    }

    public static final String unzip( String fileZipped , String outdir ) throws java.lang.Exception {
        return unzip( fileZipped , outdir , false );
    }

    /**
    * unzip the pack and return the directory list.
    * @param fileZipped String
    * @param outdir String null is current dir
    * @param defaultFolderAsZipfile boolean if true, new folder as same name of the zip file
    * @return String
    * @throws Exception
    */
    public static final String unzip( String fileZipped , String outdir , boolean defaultFolderAsZipfile ) throws java.lang.Exception {
        // A null archive name returns null without touching the filesystem.
        if( fileZipped == null )
            return null;
        // A null or blank outdir becomes the absolute path of the current working directory.
        if( outdir == null || outdir.trim().length() <= 0 ) {
            java.io.File curdir = new java.io.File( "" );
            outdir = curdir.getAbsolutePath();
        }

        // A trailing separator is ensured because entry names are appended directly to outdir.
        if( outdir.charAt( outdir.length() - 1 ) != java.io.File.separatorChar )
            outdir += java.io.File.separator;
        if( defaultFolderAsZipfile ) {
            java.io.File zf = new java.io.File( fileZipped );
            String zipfolder = zf.getName();
            // Cuts the archive name at its first dot: "data.v2.zip" gives folder "data". A name
            // starting with a dot (idx 0) is kept whole.
            int idx = zipfolder.indexOf( '.' );
            if( idx > 0 ) {
                zipfolder = zipfolder.substring( 0 , idx );
            }
            outdir += ( zipfolder + java.io.File.separator );
        }
        java.io.File of = new java.io.File( outdir );
        if( !of.exists() )
            of.mkdirs();

        // list of the output directory and the extracted folders
        java.util.ArrayList<String> vector = new java.util.ArrayList<String>();
        // The result list starts with the target directory, and directory names are appended after
        // it in order of discovery.
        vector.add( outdir );
        Console.out.println( "Extracting to : " + outdir );
        // zip file open
        try( java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile( fileZipped );) {
            // first pass: create the directories
            for( java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                if( entry.isDirectory() ) {
                    // directory
                    Console.out.println( "Extracting directory: " + outdir + entry.getName() );
                    // Directory entries are made under outdir; a name resolving outside it aborts
                    // the whole extraction with an IOException.
                    java.io.File f = entryFile( outdir , entry.getName() );
                    if( !f.exists() )
                        f.mkdirs();
                    boolean found = false;
                    for( int i = 0 , isz = vector.size(); i < isz; i++ ) {
                        String dir = vector.get( i );
                        // Duplicates are found by exact string match, so "a/" from a directory
                        // entry and "a" from a file's parent are both kept.
                        if( dir.equals( entry.getName() ) ) {
                            found = true;
                            break;
                        }
                    }
                    if( !found )
                        vector.add( entry.getName() );
                } else {
                    // The parent is taken from the raw entry name, so files whose directories have
                    // no entry of their own still get them created.
                    java.io.File f = new java.io.File( entry.getName() );
                    String pdir = f.getParent();
                    if( pdir != null && pdir.length() > 0 ) {
                        java.io.File pf = entryFile( outdir , pdir );
                        if( !pf.exists() )
                            pf.mkdirs();
                        boolean found = false;
                        for( int i = 0 , isz = vector.size(); i < isz; i++ ) {
                            String dir = vector.get( i );
                            if( dir.equals( pdir ) ) {
                                found = true;
                                break;
                            }
                        }
                        if( !found )
                            vector.add( pdir );
                    }
                }
            }

            // second pass: extract the files
            for( java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                // Directories were made in the first pass, so only file entries are written here.
                if( entry.isDirectory() )
                    continue;
                String entryName = entry.getName();
                Console.out.println( "Listing : " + entryName );
                Console.out.println( "Extracting : " + outdir + entry.getName() );
                // Each file is written through the checked path from entryFile; copy closes both
                // streams after each entry.
                copy(
                    zipFile.getInputStream( entry ) ,
                    new java.io.BufferedOutputStream(
                        new java.io.FileOutputStream( entryFile( outdir , entry.getName() ) ) ) );
            }
        }
        // The names are joined with no delimiter, e.g. "/out/" then "a/" gives "/out/a/".
        StringBuilder result = new StringBuilder();
        for( int i = 0 , isz = vector.size(); i < isz; i++ ) {
            result.append( vector.get( i ) );
        }
        return result.toString();
    }

}
