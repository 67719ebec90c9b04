/*
 * Holds two helpers shared by the container and stub classes of this package, plus a jar builder.
 * export publishes a delegator on the port taken from the runtime profile. send wraps one stub
 * call in a method request and unwraps its result. build packs the manifest, both descriptors and
 * every class file beside BeanJar into the given jar.
 */
package TorreNo.testapps.ejb;

import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.rmi.SaRmi;
import com.tellabex.jndi.client.SaEjbMethod;
import com.tellabex.jndi.client.SaEjbMethodRequest;
import com.tellabex.jndi.client.SaEjbStub;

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
 * Builds the sample bean jar (bin/run TorreNo.testapps.ejb.BeanJar OUT.jar): a manifest naming the
 * beans, META-INF/ejb-jar.xml, the vendor descriptor META-INF/blsw-ejb-jar.xml and the classes of
 * this package, the beans and
 * the container classes a deploy step would have generated for them. The container classes export
 * their delegators through it, on [ejb] rmiExportPort (0: any free port), and their UBS stubs
 * send their calls through it.
 */
public class BeanJar
{
	static void export(Remote delegator) throws RemoteException
	{
		SaProfile profile = SaEjbRuntimeContext.getProfile();
		// Without a runtime profile the port is 0, and a profile lacking the setting also yields
		// 0.
		SaRmi.exportObject(delegator, (profile == null) ? 0 : profile.getInt("ejb", "rmiExportPort", 0));
	}

	/** Sends one call of a UBS stub to the server and returns its result. */
	static Object send(SaEjbStub stub, Class cls, String method, Class[] types, Object[] args, Object id, String ejbName)
		throws RemoteException
	{
		try
		{
			return stub.sendRequest(new SaEjbMethodRequest(new SaEjbMethod(cls, method, types), args, id, ejbName)).getResult();
		}
		catch (RemoteException | RuntimeException e)
		{
			// Remote and runtime exceptions pass through unchanged; any other exception from
			// sendRequest is wrapped in a RemoteException that keeps its cause.
			throw e;
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public static File build(File jar) throws IOException, URISyntaxException
	{
		// Finds the package's class directory from BeanJar's own class file, which requires that
		// the class was loaded from a directory rather than from inside a jar.
		File classes = new File(BeanJar.class.getResource("BeanJar.class").toURI()).getParentFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			// Written in ISO-8859-1. The blank lines end the main section and separate the two
			// per-entry sections, each of which marks one bean class.
			out.write(("Manifest-Version: 1.0\n\nName: TorreNo/testapps/ejb/GreeterBean.class\nEnterprise-Bean: True\n\n"
				+ "Name: TorreNo/testapps/ejb/CounterBean.class\nEnterprise-Bean: True\n").getBytes("ISO-8859-1"));
			for (String descriptor : new String[] { "ejb-jar.xml", "blsw-ejb-jar.xml" })
			{
				out.putNextEntry(new ZipEntry("META-INF/" + descriptor));
				// Each descriptor is read as a resource that sits beside BeanJar.class in the same
				// package.
				try (InputStream in = BeanJar.class.getResourceAsStream(descriptor))
				{
					in.transferTo(out);
				}
			}
			// Only this one directory is scanned. Every .class file in it, including this builder
			// and the client, is placed under the package path.
			for (File f : classes.listFiles())
			{
				if (f.getName().endsWith(".class"))
				{
					out.putNextEntry(new ZipEntry("TorreNo/testapps/ejb/" + f.getName()));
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
