package TorreNo.testapps.ejb.entity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the entity bean jar (bin/run TorreNo.testapps.ejb.entity.EntityJar OUT.jar):
 * META-INF/ejb-jar.xml and the classes of this package.
 */
public class EntityJar
{
	public static File build(File jar) throws IOException, URISyntaxException
	{
		File classes = new File(EntityJar.class.getResource("EntityJar.class").toURI()).getParentFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
			try (InputStream in = EntityJar.class.getResourceAsStream("ejb-jar.xml"))
			{
				in.transferTo(out);
			}
			for (File f : classes.listFiles())
			{
				if (f.getName().endsWith(".class"))
				{
					out.putNextEntry(new ZipEntry("TorreNo/testapps/ejb/entity/" + f.getName()));
					Files.copy(f.toPath(), out);
				}
			}
		}
		return jar;
	}

	public static void main(String[] args) throws Exception
	{
		System.out.println(build(new File(args[0])));
	}
}
