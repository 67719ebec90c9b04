package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This Class Store Objects.
 * <p> <BR>
 */
public class SaObjectStorage {

	/**
	 * 	Global storage kind.
	 * <p> <BR>
	 */
	final public static int SA_GOBAL = 0;

	/**
	 * 	Application storage kind.
	 * <p> <BR>
	 */
	final public static int SA_APPL = 1;

	/**
	 * 	Session storage kind.
	 * <p> <BR>
	 */
	final public static int SA_SESS = 2;

	/**
	 * 	Temporary storage kind.
	 * <p> <BR>
	 */
	final public static int SA_TEMP = 3;

	/**
	 * Joins a class name and an object name into one store key, e.g. "a.B" and "x" give "a.B::x".
	 * The ByClass and ByClassName methods build the same key, so a name given as Class.getName()
	 * reaches the same entry either way.
	 */
	public static final String CLASS_SEP = new String("::");


	/**
	 * Created lazily. Null means nothing was ever stored: readers return null without creating it,
	 * while writers, getTable, keys and objects create it.
	 */
	protected Hashtable m_store = null;
	protected int m_kind;


	/**
	 * Return names of name committed Objects.
	 * <p>
	 * @return   names of committed Objects
	 * <p> <BR>
	 */
	public synchronized String[] getKeys () {
		// Both a missing table and an empty one give null, never an empty array.
		if (m_store == null) {  // empty store
			return null;
		}

		int i = 0;

		int size = m_store.size();
		if (size < 1) {
			return null;
		}

		String[] ret = new String[size];

		Enumeration enumeration = m_store.keys();
		Object item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			// The bound keeps the copy inside the array. A key that is not a String leaves its
			// slot null.
			if (i < size) {
				if (item instanceof String)
					ret[i] = (String)item;
			}
			i++;
		}

		return ret;
	}




	/**
	* Returns names of objects stored for class <code>className</code>.
	*************************************************************/
	public synchronized String[] getKeysByClass (Class className) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (className == null) {
			return null;
		}

		// The prefix includes the separator, so class "a.B" matches "a.B::x" but not "a.BC::x".
		String cName = new StringBuffer(className.getName()).
						   append(CLASS_SEP).toString();
		int i = 0;
		int cNameLen = cName.length();
		//- mesure
		Enumeration enumeration = m_store.keys();
		Object item = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					i++;
				}
			}
		}
		int size = i;
		// No match gives null, not an empty array.
		if (size < 1) { //none
			return null;
		}

		i = 0;
		String[] ret = new String[size];
		//- get
		enumeration = m_store.keys();
		item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					// Strips the prefix, so key "a.B::x" is returned as "x".
					ret[i] = storeName.substring(cNameLen);
					i++;
				}
			}
		}

		return ret;
	}	


	/**
	* Returns names of objects stored for class name <code>className</code>.
	*************************************************************/
	public synchronized String[] getKeysByClassName (String className) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (className == null) {
			return null;
		}
		// className must be spelled as Class.getName() spells it to find entries written by
		// setObjectByClass.
		String cName = new StringBuffer(className).
						   append(CLASS_SEP).toString();
		int i = 0;
		int cNameLen = cName.length();
		//- mesure
		Enumeration enumeration = m_store.keys();
		Object item = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					i++;
				}
			}
		}
		int size = i;
		if (size < 1) { //none
			return null;
		}

		i = 0;
		String[] ret = new String[size];
		//- get
		enumeration = m_store.keys();
		item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					ret[i] = storeName.substring(cNameLen);
					i++;
				}
			}
		}

		return ret;
	}	


	/**
	* Returns kind of store.
	*************************************************************/
	public synchronized int getKind () {
		return m_kind;
	}	


	/**
	 * Return stored object for name <code>nm</code>.
	 * <p>
	 * @param  nm 	name of object
	 * @return   object asociatedwith the name, or <code>null</code> if doesn't exist
	 * <p> <BR>
	 */
	public synchronized Object getObject (String nm) {
		if (m_store == null) {  // empty store
			return null;
		}
		if (nm == null) {
			return null;
		}
		
		return m_store.get(nm);
	}



	/**
	* Returns stored object for class <code>className</code>
	* and name <code>nm</code> specified for object.
	*************************************************************/
	public synchronized Object getObjectByClass (Class className, String nm) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (nm==null || className==null) {
			return null;
		}

		String cName = className.getName();
		// Builds the same key as setObjectByClass, so only an exact class name and object name
		// match.
		return m_store.get(new StringBuffer(cName).
						  append(CLASS_SEP).append(nm).toString());
	}	


	/**
	* Returns stored object for class <code>className</code>
	* and name <code>nm</code> specified for object.
	*************************************************************/
	public synchronized Object getObjectByClassName (String className, String nm) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (nm==null || className==null) {
			return null;
		}

		String cName = className;
		return m_store.get(new StringBuffer(cName).
						  append(CLASS_SEP).append(nm).toString());
	}	


	/**
	 * Return committed objects as <code>Object[]</code>.
	 * <p>
	 * @return   committed Objects
	 * <p> <BR>
	 */
	public synchronized Object[] getObjects () {
		if (m_store == null) {  // empty store
			return null;
		}

		int i = 0;
		int size = m_store.size();
		if (size < 1) {
			return null;
		}

		// Values come in the Hashtable's own order, and null is returned when the table is missing
		// or empty.
		Object[] ret = new Object[size];

		Enumeration enumeration = m_store.elements();
		Object item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (i < size) {
				ret[i] = item;
			}
			i++;
		}

		return ret;
	}



	/**
	* Returns list of stored objects for class <code>className</code>
	*************************************************************/
	public synchronized Object[] getObjectsByClass (Class className) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (className == null) {
			return null;
		}

		String cName = new StringBuffer(className.getName()).
						   append(CLASS_SEP).toString();
		int i = 0;
		//- mesure
		Enumeration enumeration = m_store.keys();
		Object item = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					i++;
				}
			}
		}
		int size = i;
		if (size < 1) { //none
			return null;
		}

		i = 0;
		Object[] ret = new Object[size];
		//- get
		enumeration = m_store.keys();
		item = null;
		Object obj = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					// Reads each value by its full key, not by the stripped name.
					obj = m_store.get(storeName);
					ret[i] = obj;
					i++;
				}
			}
		}

		return ret;
	}


	/**
	* Returns list of stored objects for class <code>className</code>
	*************************************************************/
	public synchronized Object[] getObjectsByClassName (String className) {
		if (m_store == null)  { //empty store
			return null;
		}		
		if (className == null) {
			return null;
		}

		String cName = new StringBuffer(className).
						   append(CLASS_SEP).toString();
		int i = 0;
		//- mesure
		Enumeration enumeration = m_store.keys();
		Object item = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					i++;
				}
			}
		}

		int size = i;
		if (size < 1) { //none
			return null;
		}

		i = 0;
		Object[] ret = new Object[size];
		//- get
		enumeration = m_store.keys();
		item = null;
		Object obj = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item == null) {
				continue;
			}
			if (item instanceof String) {
				storeName = (String)item;
				if (storeName.startsWith(cName)) {
					obj = m_store.get(storeName);
					ret[i] = obj;
					i++;
				}
			}
		}

		return ret;
	}

	/**
	* Returns inner <code>Hashtable</code>.
	*************************************************************/
	public synchronized Hashtable getTable () {
		// Returns the live table, so changes made through it go straight into this store. Calling
		// it also makes the store non-null, and read methods then stop returning null early.
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}
		return m_store;
	}	



	/**
	* Returns <code>true</code> when <code>storeName</code> mach
	* font char of a name to <code>nm</code> and class name to <code>className</code>.
	*************************************************************/
	public static boolean isStoreNameByClass (Class className,
									   			String nm, String storeName) {
		if (className == null ||
			nm == null ||
			storeName == null) {
			return false;
		}
		
		// Compares the whole key, not a prefix. This is static and never looks at any store.
		String sName = new StringBuffer(className.getName()).
						   append(CLASS_SEP).
						   append(nm).toString();
		if (sName.equals(storeName)) {
			return true;	//OK	
		} else {
			return false;
		}	
	}	
	

	/**
	* Returns <code>true</code> when <code>storeName</code> mach
	* font char of a name to <code>nm</code> and class name to <code>className</code>.
	*************************************************************/
	public static boolean isStoreNameByClassName (String className,
									   			String nm, String storeName) {
		if (className == null ||
			nm == null ||
			storeName == null) {
			return false;
		}
		
		String sName = new StringBuffer(className).
						   append(CLASS_SEP).
						   append(nm).toString();

		if (sName.equals(storeName)) {
			return true;	//OK		
		} else {
			return false;
		}	
	}	
	

	/**
	* Getting enumration of name committed keys to object storage.
	* <p>
	* @return   enumeration of keys
	* <p> <BR>
	*/
	public synchronized Enumeration keys () {
		// The enumeration covers the live table and is used after this method's lock is released.
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}
		return m_store.keys();
	}


	/**
	 * Getting enumeration of committed objects.
	 * <p> <BR>
	 */
	public synchronized Enumeration objects () {
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}
		return m_store.elements();
	}


	/**
	 * Notifies to make an end each other 
	 * when session makes an end  to the stored 
	 * <code>SaISessionObject</code>.
	 * <p>
	 * @param  context   infomation of infomation interface
	 * @return   <code>true</code> when completed
	 * <p> <BR>
	 */
	public synchronized boolean onSessionEnd (Object context) {
		if (m_store == null) {  // empty store
			return true;
		}

		// Each SaISessionObject is notified but stays stored. Callbacks run while this store's
		// lock is held. Other values are skipped.
		Enumeration enumeration = m_store.elements();
		Object item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item != null) {
				if (item instanceof SaISessionObject) {
					((SaISessionObject)item).onSessionEnd(context);
				}
			}
		}

		// Always true, including when there was no table.
		return true;
	}


	/**
	 * Call <code>onSessionEnd</code> of object when 
	 * to remove committed object in this store.
	 * <p>
	 * @param  context   infomation of infomation interface
	 * @return   <code>true</code> when completed
	 * <p> <BR>
	 */
	public synchronized boolean removeAll (Object context) {
		if (m_store == null) {  // empty store
			return true;
		}

		// All objects are notified before the table is cleared, so a callback on this thread still
		// sees every entry.
		Enumeration enumeration = m_store.elements();
		Object item = null;
		while (enumeration.hasMoreElements()) {
			item = enumeration.nextElement();
			if (item != null) {
				if (item instanceof SaISessionObject) {
					((SaISessionObject)item).onSessionEnd(context);
				}
			}
		}

		// Non-session values are dropped without any callback.
		m_store.clear();

		return true;
	}

	/**
	* Removes all committed class records.
	* AND call <code>onSessionEnd</code> of object when 
	* object is removed from this store.
	*************************************************************/
	public synchronized boolean removeAllByClass(Class className, Object context) {
		if (m_store == null)  { //empty store
			return true;
		}		
		// A null class removes nothing and still reports true.
		if (className == null) {
			return true;
		}

		// The prefix carries the separator, so only entries written for this exact class name are
		// removed.
		String cName = new StringBuffer(
							className.getName()).append(CLASS_SEP).
							toString();

		Enumeration enumeration = m_store.keys();
		Object storeKey = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			storeKey = enumeration.nextElement();
			if (storeKey == null) {
				continue;
			}
			if (storeKey instanceof String) {
				storeName = (String)storeKey;
				if (storeName.startsWith(cName)) {
					// Unlike removeAll, each entry leaves the table before its object is notified,
					// so a callback can no longer find itself here.
					Object item = m_store.remove(storeKey);
					if (item != null) {
						if (item instanceof SaISessionObject) {
							((SaISessionObject)item).onSessionEnd(context);
						}
					}
				}
			}
		}
	
		return true;
	}		



	/**
	* Removes all committed class records.
	* AND call <code>onSessionEnd</code> of object when 
	* object is removed from this store.
	*************************************************************/
	public synchronized boolean removeAllByClassName(String className, Object context) {
		if (m_store == null)  { //empty store
			return true;
		}		
		if (className == null) {
			return true;
		}

		String cName = new StringBuffer(
							className).append(CLASS_SEP).
							toString();

		Enumeration enumeration = m_store.keys();
		Object storeKey = null;
		String storeName = null;
		while (enumeration.hasMoreElements()) {
			storeKey = enumeration.nextElement();
			if (storeKey == null) {
				continue;
			}
			if (storeKey instanceof String) {
				storeName = (String)storeKey;
				if (storeName.startsWith(cName)) {
					Object item = m_store.remove(storeKey);
					if (item != null) {
						if (item instanceof SaISessionObject) {
							((SaISessionObject)item).onSessionEnd(context);
						}
					}
				}
			}
		}

		return true;
	}		




	/**
	* Removes object committed in this store and returns removed object.
	* <code>onSessionEnd()</code> is not call in this method.
	*************************************************************/
	public synchronized Object removeObject (String nm) {
		// Unlike the removeAll methods, no object is notified here; ending the removed object is
		// left to the caller.
		if (nm == null) {
			return null;
		}
		if (m_store == null) {
			return null;
		}

		Object item = m_store.remove(nm);
		return item;
	}



	/**
	* Removes committed record in this store.
	* And return removed object.
	* <code>onSessionEnd()</code> is not call in this method.
	*************************************************************/
	public synchronized Object removeObjectByClass(Class className,
												   String nm) {
		if (nm==null || className==null) {
			return null;
		}
		if (m_store == null) {
			return null;
		}

		// The key must match the one built by setObjectByClass for the entry to be found.
		Object item = m_store.remove(new StringBuffer(
									className.getName()).
									append(CLASS_SEP).
									append(nm).
									toString());	
	
		return item;
	}	


	/**
	* Removes committed record in this store.
	* And return removed object.
	* <code>onSessionEnd()</code> is not call in this method.
	*************************************************************/
	public synchronized Object removeObjectByClassName(
									String className,
									String nm) {
		if (nm==null || className==null) {
			return null;
		}
		if (m_store == null) {
			return null;
		}

		Object item = m_store.remove(new StringBuffer(
									className).
									append(CLASS_SEP).
									append(nm).
									toString());	
	
		return item;
	}	


	/**
	* Set store kind.
	*************************************************************/
	public synchronized void setKind (int kind) {
		// Any int is accepted; nothing limits it to the SA_ constants.
		m_kind = kind;	
	}	



	/**
	 * @param nm 	name a object will be commit
	 * @param ob 	object will be commit
	 * @return 	previous object was corresponded to <code>nm</code>,
	 * 			or <code>null</code> when committed first. 
	 * <p> <BR>
	 */
	public synchronized Object setObject (String nm, Object ob) {
		// The table is created even when the name or object below is null and nothing gets stored.
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}

		Object oldValue = null;
		// A null name or a null object is ignored and null is returned, because Hashtable rejects
		// null keys and values.
		if (nm != null) {
			if (ob != null) {
				// Replaces any earlier entry under the same name and returns it.
				oldValue = m_store.put(nm, ob);
			}
		}

		return oldValue;
	}



	/**
	* Set object by a class name of object and a name.
	* 
	* @param nm 	name a object will be commit
	* @param className 	a class name of object
	* @return 	previous object for an arg of parament,
	* 			or <code>null</code> when committed first. 
	*************************************************************/
	public synchronized Object setObjectByClass (
								Class className,
								String nm,
								Object ob) {
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}

		Object oldValue = null;
		// If any argument is null, nothing is stored and null is returned.
		if (nm != null && ob!=null && className!=null) {
			oldValue = m_store.put(
						new StringBuffer(className.getName()).
										 append(CLASS_SEP).
										 append(nm).
										 toString(),
						ob);	
		}

		return oldValue;
	}	


	/**
	* Set object by a class name of object and a name.
	* 
	* @param nm 	name a object will be commit
	* @param className 	a class name of object
	* @return 	previous object for an arg of parament,
	* 			or <code>null</code> when committed first. 
	*************************************************************/
	public synchronized Object setObjectByClassName (
								String className,
								String nm,
								Object ob) {
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}

		Object oldValue = null;
		if (nm != null && ob!=null && className!=null) {
			oldValue = m_store.put(
						new StringBuffer(className).
										 append(CLASS_SEP).
										 append(nm).
										 toString(),
						ob);	
		}

		return oldValue;
	}	
	

	/**
	* Set object by its class name one of object and a name.
	* 
	* @param nm 	name a object will be stored
	* @param ob 	object will be stored
	* @return 	previous object for an arg of parament,
	* 			or <code>null</code> when committed first. 
	*************************************************************/
	public synchronized Object setObjectByItsClassName (String nm, Object ob) {
		if (m_store == null) { //Unused
			m_store = new Hashtable();
		}

		Object oldValue = null;
		if (nm != null && ob != null) {
			// Uses the runtime class. An instance of a subclass is stored under the subclass's
			// name, so a lookup by its superclass does not find it.
			String cName = ob.getClass().getName();

			oldValue = m_store.put(
							new StringBuffer(cName).
										 append(CLASS_SEP).
										 append(nm).
										 toString(),
						ob);	
		}
		return oldValue;
	}	


}
