package TorreNo.servlet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipFileUtils
{
	public static String PATH_SEPARATOR = "/";

	/**
	 * Extracts every entry of zipFile into explodeDir. Only the last level of explodeDir is
	 * created if it is absent. Entries whose canonical path falls outside explodeDir are skipped
	 * without error.
	 */
	public static void explodeZipFile( File zipFile, File explodeDir ) throws FileNotFoundException, InvalidParameterException, IOException, ZipException
	{
		if ( zipFile.exists() == false )
		{
			throw new FileNotFoundException("Zip file \"" +zipFile.getAbsolutePath() +"\" not found" );
		}

		if ( explodeDir.exists() == false )
		{
			if ( explodeDir.mkdir() == false )
			{
				throw new FileNotFoundException( "Destination directory \"" +explodeDir.getAbsolutePath() +"\" could not be created" );
			}
		}

		if ( explodeDir.isDirectory() == false )
		{
			throw new InvalidParameterException( "File \"" +explodeDir.getAbsolutePath() +"\" is not a directory" );
		}

		ZipFile unzipper = new ZipFile(zipFile);
		Enumeration files = unzipper.entries();
		ZipEntry entry;
		String   path;
		// The trailing separator makes the prefix test accept only real children. A root of
		// "/tmp/out/" does not match "/tmp/outside/x".
		String   explodeRoot = explodeDir.getCanonicalPath() +File.separator;
		while ( files.hasMoreElements() )
		{
			entry = (ZipEntry)files.nextElement();
			path  = entry.getName();

			// Skip entries that would be written outside the destination directory
			if ( !new File( explodeDir, path ).getCanonicalPath().startsWith( explodeRoot ) )
			{
				continue;
			}

			String currentDirectory = explodeDir.getAbsolutePath();
			// Zip entry names always use "/" on every platform, so they are split on
			// PATH_SEPARATOR rather than File.separator.
			StringTokenizer st = new StringTokenizer( path, PATH_SEPARATOR, false );
			while ( st.hasMoreTokens() )
			{
				// Every token except the last is a directory component. The last token is either
				// the file name or, for a directory entry, a directory.
				if ( st.countTokens() != 1 )
				{
					currentDirectory += File.separator +st.nextToken();
				}
				else
				{
					// Every entry but a directory ("name/") is written as a file, an empty one too.
					if ( !entry.isDirectory() )
					{
						File newDirs = new File( currentDirectory );
						newDirs.mkdirs();

						// We have the name of the file and the directory to write it to
						// at least one byte, since reading into an empty buffer never ends
						byte[] buffer = new byte[Math.max(1, (new Long(entry.getSize())).intValue())];
						int    b = 0;
						int    offset = 0;
						InputStream is = unzipper.getInputStream( entry );

						File outputFile = new File( currentDirectory +File.separator +st.nextToken() );
						FileOutputStream fos = new FileOutputStream(outputFile);

						while ( ( b = is.read( buffer ) ) != -1 )
						{
							fos.write( buffer, 0, b );
						}
						is.close();
						fos.close();
						buffer = null;
					}
					else
					{
						currentDirectory += File.separator +st.nextToken();
						File newDirs = new File( currentDirectory );
						newDirs.mkdirs();
					}
				}
			}
		}
		unzipper.close();
	}

	public static void explodeZipFile( String filePath, String destinationDir ) throws FileNotFoundException, InvalidParameterException, IOException, ZipException
	{
		ZipFileUtils.explodeZipFile( new File(filePath), new File(destinationDir) );
	}

	/**
	 * args[0] is the zip file and args[1] is the destination directory.
	 */
	public static void main( String args[] )
	{
		try
		{
			explodeZipFile(args[0],args[1]);
		}
		catch ( FileNotFoundException fnfe )
		{
			fnfe.printStackTrace();
		}
		catch ( InvalidParameterException ipe )
		{
			ipe.printStackTrace();
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}
}
