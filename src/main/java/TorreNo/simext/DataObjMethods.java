package TorreNo.simext;

import java.util.Hashtable;

/**
 *	Data object methods, keyed by method id.
 */
public class DataObjMethods extends Hashtable {
		public IDataObjMethod getMethod(String methodId) {
			return (IDataObjMethod)get(methodId);
		}
		
		/**
		 * Keyed by method id, so a second method with the same id replaces the first. A null id
		 * throws NullPointerException.
		 */
		public void putMethod(IDataObjMethod method) {
			put(method.getMethodId(), method);
		}
}
