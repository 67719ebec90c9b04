package TorreNo.simext;

/**
 * Provides factory functionality for creating instances of IBindAdapter classes
 */
public class BindAdapterFactory {

	/**
	 * Both interface classes are loaded on first use by the create methods and reused after that.
	 */
	static Class bindAdapterClass = null;
	static Class bindMetaAdapterClass = null;

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError, an Error, so it is not caught by the
	 * catch(Exception) blocks below.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Returns null without touching the adapter if it cannot be created, so callers must check.
	 * dochandler is dereferenced only when an adapter was created.
	 */
	public static IBindAdapter createAdapter(SaDocHandlerExt dochandler, String adapterClass, String activator,
			String bind, String impclass, String methodName, String methodId) {

		IBindAdapter a = createAdapter(adapterClass);
		if (a != null) {
			a.setActivatorName(activator);
			a.setBindName(bind);
			a.setAppSource(dochandler.getApp(), dochandler);
			a.setDataSource(impclass,methodName,methodId);
		}
		return a;
	}

	/**
	 * Creates an instance of an IBindAdapter object as specified by the given adapter class. An IBindAdapter
	 * instance is returned to the requesting caller, or null if one could not be created based on the given class.
	 * @param adapterClass The full name of the adapter class that implements the IBindAdapter interface
	 * @return An IBindAdapter instance or null if one could not be created
	 */
	public static IBindAdapter createAdapter(String adapterClass) {
		String msg = "BindAdapterFactory: ";
		IBindAdapter a = null;

		try {
			Class aClass = Class.forName(adapterClass);
			if (aClass == null) {
				msg += ("Failed to load adapter class " + adapterClass);
				System.err.println(msg);
				return a;
			}

			// Does class implement IBindAdapter?
			if (!((bindAdapterClass!=null) ? bindAdapterClass : (bindAdapterClass = loadClass( "TorreNo.simext.IBindAdapter" ))).isAssignableFrom(aClass)) {
				msg += ("Adapter class " + adapterClass + " does not implement IBindAdapter!!");
				System.err.println(msg);
				return a;
			}

			// Class is good, we can continue, let's create the instance
			Object adapter = aClass.newInstance();
			if (adapter == null) {
				msg += ("Failed to create new instance of adapter class " + adapterClass);
				System.err.println(msg);
				return a;
			}

			// Great, now let's cast it to an IBindAdapter object and complete the request processing
			a = (IBindAdapter) adapter;

		} catch(Exception e) {
			msg += ("Exception loading adapter class " + adapterClass);
			System.err.println(msg);
			System.err.println(e);
		}

		return a;
	}
	/**
	 * Creates an instance of an IBindMetaAdapter object as specified by the given adapter class. An IBindMetaAdapter
	 * instance is returned to the requesting caller, or null if one could not be created based on the given class.
	 * @param adapterClass The full name of the adapter class that implements the IBindMetaAdapter interface
	 * @return An IBindMetaAdapter instance or null if one could not be created
	 */
	public static IBindMetaAdapter createMetaAdapter(String adapterClass) {
		String msg = "BindAdapterFactory: ";
		IBindMetaAdapter a = null;

		try {
			Class aClass = Class.forName(adapterClass);
			if (aClass == null) {
				msg += ("Failed to load adapter class " + adapterClass);
				System.err.println(msg);
				return a;
			}

			// Does class implement IBindMetaAdapter?
			if (!((bindMetaAdapterClass!=null) ? bindMetaAdapterClass : (bindMetaAdapterClass = loadClass( "TorreNo.simext.IBindMetaAdapter" ))).isAssignableFrom(aClass)) {
				msg += ("Adapter class " + adapterClass + " does not implement IBindMetaAdapter!!");
				System.err.println(msg);
				return a;
			}

			// Class is good, we can continue, let's create the instance
			Object adapter = aClass.newInstance();
			if (adapter == null) {
				msg += ("Failed to create new instance of adapter class " + adapterClass);
				System.err.println(msg);
				return a;
			}

			// Great, now let's cast it to an IBindMetaAdapter object and complete the request processing
			a = (IBindMetaAdapter) adapter;

		} catch(Exception e) {
			msg += ("Exception loading adapter class " + adapterClass);
			System.err.println(msg);
			System.err.println(e);
		}

		return a;
	}
}
