/*
 * Has two roles. export puts each delegator of this package on the RMI port taken from the runtime
 * profile. build writes the bean jar by copying ejb-jar.xml and every .class file found next to
 * EntityJar.class. The jar therefore holds whatever is compiled in that directory when build runs,
 * so the beans and container classes must be compiled first.
 */
package TorreNo.testapps.ejb.entity;

import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.rmi.SaRmi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the entity bean jar (bin/run TorreNo.testapps.ejb.entity.EntityJar OUT.jar):
 * META-INF/ejb-jar.xml and the classes of this package, the beans and the container classes a deploy
 * step would have generated for them, which export their delegators through it on
 * [ejb] rmiExportPort (0: any free port).
 */
public class EntityJar
{
	static void export(Remote delegator) throws RemoteException
	{
		SaProfile profile = SaEjbRuntimeContext.getProfile();
		// Without a profile, or without the setting, the port is 0.
		SaRmi.exportObject(delegator, (profile == null) ? 0 : profile.getInt("ejb", "rmiExportPort", 0));
	}

	public static File build(File jar) throws IOException, URISyntaxException
	{
		// Works only when the classes load from a directory: a class inside a jar gives a jar:
		// URI, which File refuses.
		File classes = new File(EntityJar.class.getResource("EntityJar.class").toURI()).getParentFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
			try (InputStream in = EntityJar.class.getResourceAsStream("ejb-jar.xml"))
			{
				in.transferTo(out);
			}
			// Only this one directory is scanned, so nested-class files such as Name$Inner.class
			// are included, while subdirectories are not.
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
