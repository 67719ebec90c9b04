/*
 * Vector of result columns with lookup by index or name, plus a comma-joined list of the bound
 * column names.
 */
package TorreNo.simext;

import java.util.Vector;

public class DataObjResultCols extends Vector {
		public void addResultCol(IDataObjResultCol res) {
			addElement(res);
		}
		
		
		/**
		 * For bound columns A and C with B unbound, the loop builds "A, C, " and the strip yields
		 * "A, C"; with none bound it returns the empty string.
		 */
		public String getBoundColsSelList()
		{
			String selList = "";
			int aCount = size();
			
			for (int i = 0; i < aCount; i++) {
		    	IDataObjResultCol aCol = (IDataObjResultCol) elementAt(i);

		    	if (aCol != null && aCol.getIsBound())
		    		selList += aCol.getName() + ", " ;
		    }

			int index = selList.lastIndexOf(',');

			// strip the trailing ", "
			if (index >= 0)
				selList = selList.substring(0, selList.length() - 2);

			return selList;
		}
		
		
		public IDataObjResultCol getResultCol(int index){
			return (IDataObjResultCol)elementAt(index);
		}

		public IDataObjResultCol getResultCol(String colName){
			int aCount = size();
			
			for (int i = 0; i < aCount; i++) {
		    	IDataObjResultCol aCol = (IDataObjResultCol) elementAt(i);

		    	if (aCol != null && colName.equals(aCol.getName()))
		    		return aCol;
		    }

			return null;
		}
}
