package SaVj;

import Sa.SaJavaRowSet;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.TextComponent;

/**
 * SaDx, a dialog exchanger. Populate and move data between a row set and gui controls.
 * In this implementation, the code simply moves strings between SaJavaRowSet
 * and the controls, it does no validation. controls include checkboxes,
 * strings etc.
 */
public class SaDx {
  /**
   * default string value used to indicate true of a checkbox.
   */
  static public String defaultCheckOn = "1";
  
  /**
   * default string value used to indicate false of a checkbox.
   */
  static public String defaultCheckOff = "0";

  //copy the current column values into the row set buffer
  public boolean PrepRs(SaJavaRowSet rs) {
	 if (rs == null) {
		return false;
	 }
	 // Copies every column's current value into the buffer, so fields that no GuiToRs call writes
	 // back keep their current values when the buffer is used.
	 int numCols = rs.GetNumCols();
	 for (int i = 0; i < numCols; i++) {
		rs.SetBufColItem(i, rs.GetCol(i));
	 }
	 return true;
  }

  /**
   * Populate a Java list from a Sa row set given the
   * row set and a list object as well as a field name
   * @param rs  The row set to pull data from
   * @param jl The java list component to populate
   * @param fieldName The name of the field to pull data from.
   * @return Returns true if successful, false otherwise.
   */
  public static boolean PopList
		(SaJavaRowSet rs, List jl, String fieldName) {
	 if (rs == null) {
		return false;
	 }
	 // No check for a negative column here; the overload's range check turns an unknown name into
	 // a false return.
	 int n = rs.getColNumByName(fieldName);
	 return PopList(rs, jl, n);
  }

  /**
   * Populate a Java list from a Sa row set given the
   * row set and a list object as well as the column
   * number of the field of interest.
   * @param rs The row set to pull data from
   * @param jl The java list component to populate
   * @param fieldNum the column number of the
   * field to use
   * @return Returns true if successful, false otherwise.
   */
  public static boolean PopList(SaJavaRowSet rs, List jl, int fieldNum) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int numCols = rs.GetNumCols();
	 if ((fieldNum < 0) || (fieldNum >= numCols)) {
		return false;
	 }
	 // The list is emptied first, so calling this again replaces the items instead of appending to
	 // them.
	 jl.clear();
	 String buf;
	 int numRows = rs.GetNumRows();
	 for (int i = 0; i < numRows; i++) {
		buf = rs.GetItem(i, fieldNum);
		if (buf != null) {
		  jl.addItem(buf);
		} else {
		  // A null value still adds a single-space item, so item index i always matches row i.
		  jl.addItem(" ");
		}
	 }
	 return true;
  }

  /**
   * Populate a Java choice list from a Sa row set given the
   * row set and a choice object as well as a field name
   * @param rs  The row set to pull data from
   * @param jl The java choice component to populate
   * @param fieldName The name of the field to pull data from.
   * @return Returns true if successful, false otherwise.
   */
  public static boolean PopList
		(SaJavaRowSet rs, Choice jl, String fieldName) {
	 if (rs == null) {
		return false;
	 }
	 // Delegates to PopChoice, which replaces any items already in the Choice.
	 int n = rs.getColNumByName(fieldName);
	 return PopChoice(rs, jl, n);
  }

  /**
   * Populate a Java choice list from a Sa row set given the
   * row set and a choice object as well as the column
   * number of the field of interest.
   * @param rs The row set to pull data from
   * @param jl The java Choice list component to populate
   * @param fieldNum the column number of the
   * field to use
   * @return Returns true if successful, false otherwise.
   */
  public static boolean PopChoice(SaJavaRowSet rs, Choice jl, int fieldNum) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int numCols = rs.GetNumCols();
	 if ((fieldNum < 0) || (fieldNum >= numCols)) {
		return false;
	 }
	 // The Choice is emptied first, so calling this again replaces the items instead of appending
	 // to them.
	 jl.removeAll();
	 String buf;
	 int numRows = rs.GetNumRows();
	 for (int i = 0; i < numRows; i++) {
		buf = rs.GetItem(i, fieldNum);
		if (buf != null) {
		  jl.addItem(buf);
		} else {
		  // As in PopList, a null value adds a single-space item so item positions match row
		  // numbers.
		  jl.addItem(" ");
		}
	 }
	 return true;
  }

  /**
   * Populate a TextComponent from a Sa row set given the
   * row set and the component as well as the field name.
   * @param rs the source row set
   * @param fieldName the column name of the field to use
   * @param jl the TextComponent object that
   * will be populated with data from the row set.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldName,
						 TextComponent jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n < 0) {
		return false;
	 }
	 jl.setText(rs.GetCol(n));
	 return true;
  }

  /**
   * Populate a GUI Java Label with a rs value.
   * @param rs the source row set
   * @param fieldName the field name to use
   * @param jl the Java Label object that will be
   * populated with data from the row set.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldName,
						 Label jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n < 0) {
		return false;
	 }
	 jl.setText(rs.GetCol(n));
	 return true;
  }

  /**
   * Populate a Java checkbox from a Sa row set given the
   * row set and a checkbox object as well as the field name.
   * @param rs the source row set
   * @param fieldName the field name to use
   * @param checkBox the Java checkbox component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldName,
						 Checkbox checkBox) {
	 // Uses an exact match against defaultCheckOn, so with the defaults "1" checks the box and any
	 // other value, such as "0" or "true", clears it. A box in a CheckboxGroup is handled as a
	 // radio button instead.
	 return RsToToggleStrings(rs, fieldName, checkBox,
							  defaultCheckOn, true);
  }

  /**
   * Select an item in a Java Choice menu from a Sa row set given the
   * row set and a choice object as well as field name
   * @param rs the source row set
   * @param fieldName the column name to use
   * @param jl the Java Choice menu Component object that
   * will be populated with data from the row set.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldName,
						 Choice jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n < 0) {
		return false;
	 }
	 jl.select(rs.GetCol(n));
	 return true;
  }

  /**
   * Select an item by index in a Java Choice menu from a Sa row set
   * given the row set and a choice object as well as field name
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jl the Java Choice menu Component object that
   * will be populated with data from the row set.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToCoiceByNum(SaJavaRowSet rs, String fieldNum,
								Choice jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 int checkVal;
	 String buf = rs.GetCol(n);
	 try {
		// The column holds a zero-based index as text, for example "2" selects the third item.
		// Integer.parseInt throws on null or non-numeric text, which returns false and leaves the
		// selection unchanged, as does an index outside the items, such as the -1 ChoiceByNumToRs
		// stores for an empty choice.
		checkVal = Integer.parseInt(buf);
	 } catch(Exception ie) {
		return false;
	 }
	 if ((checkVal < 0) || (checkVal >= jl.getItemCount())) {
		return false;
	 }
	 jl.select(checkVal);
	 return true;
  }

  /**
   * Select an item by index in a Java List from a Sa row set given the
   * row set and a list object as well as field name
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jl the Java List Component object that
   * will be populated with data from the row set.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToListByNum(SaJavaRowSet rs, String fieldNum,
							   List jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 int checkVal;
	 String buf = rs.GetCol(n);
	 try {
		// Same rule as for Choice: "0" selects the first item, and a null or non-numeric value
		// returns false without changing the selection.
		checkVal = Integer.parseInt(buf);
	 } catch(Exception ie) {
		return false;
	 }
	 jl.select(checkVal);
	 return true;
  }

  /**
   * Populate a Java checkbox from a Sa row set given the
   * row set and a checkbox object as well as the field name.
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param checkBox the Java checkbox component to populate
   * @param onString string indicating checkbox is on.
   * @param exactMatch true if exact string match needed to
   * mark checkbox on, false if onString match can be case
   * insensitive
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToToggleStrings(SaJavaRowSet rs, 
								   String fieldNum,
								   Checkbox checkBox, String onString,
								   boolean exactMatch) {
	 if (rs == null) {
		return false;
	 }
	 if (checkBox == null) {
		return false;
	 }
	 // The group test comes before the onString test, so radio buttons are handled even when
	 // onString is null.
	 if (checkBox.getCheckboxGroup() != null) {
		return RsToRadio(rs, fieldNum, checkBox,
						 exactMatch);
	 }
	 if (onString == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 String buf = rs.GetCol(n);
	 // A null value returns true but leaves the checkbox state as it was.
	 if (buf == null) {
		return true; // value empty 
	 }
	 if (exactMatch) {
		// With exactMatch the comparison is case-sensitive, so "True" does not match "true";
		// without it, it does.
		if (buf.compareTo(onString) == 0) {
		  checkBox.setState(true);
		} else {
		  checkBox.setState(false);
		}
	 } else {
		if (buf.equalsIgnoreCase(onString) == true) {
		  checkBox.setState(true);
		} else {
		  checkBox.setState(false);
		}
	 }
	 return true;
  }

  /**
   * handler for checkboxgroup type checkbox
   */
  public boolean RsToRadio(SaJavaRowSet rs, String fieldNum,
					Checkbox checkBox, boolean exactMatch) {
	 if (rs == null) {
		return false;
	 }
	 if (checkBox == null) {
		return false;
	 }
	 CheckboxGroup cg = checkBox.getCheckboxGroup();
	 if (cg == null) {
		return false;
	 }
	 String label = checkBox.getLabel();
	 if (label == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 String buf = rs.GetCol(n);
	 // A null value returns true and leaves the group's selection unchanged.
	 if (buf == null) {
		return true; // value empty 
	 }
	 // Only a button whose label equals the stored value becomes the group's current one. A
	 // mismatch returns false without touching the group, so the other buttons keep their state.
	 if (exactMatch) {
		if (buf.compareTo(label) == 0) {
		  cg.setCurrent(checkBox);
		}
		else {
		  return false;
		}
	 } else {
		if (buf.equalsIgnoreCase(label) == true) {
		  cg.setCurrent(checkBox);
		}
		else {
		  return false;
		}
	 }
	 return true;
  }

  /**
   * Populate a Java scrollbar from a Sa row set given the
   * row set and a scrollbar object as well as the field name to use
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param sb the Java scrollbar component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldNum,
						 Scrollbar sb) {
	 if (rs == null) {
		return false;
	 }
	 if (sb == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 int scrollVal;
	 String buf = rs.GetCol(n);
	 try {
		// A null or non-numeric value returns false and leaves the scrollbar unchanged. AWT clamps
		// an out-of-range value to the scrollbar's range.
		scrollVal = Integer.parseInt(buf);
	 } catch(Exception ie) {
		return false;
	 }
	 sb.setValue(scrollVal);
	 return true;
  }

  /**
   * Select the matching item in a Java list from a Sa row set given the
   * row set and a list object as well as the field name.
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jl the Java list component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldNum,
						 List jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 // Matches on exact item text and selects only the first equal item. No match returns false
	 // and leaves the current selection as it is.
	 int numVis = jl.countItems();
	 String buf = rs.GetCol(n);
	 // Unlike the Choice and checkbox readers, a null value counts as a failure here.
	 if (buf == null) {
		return false;
	 }
	 String listVal;
	 for (int i = 0; i < numVis; i++) {
		listVal = jl.getItem(i);
		if (listVal != null) {
		  if (buf.compareTo(listVal) == 0) {
			jl.select(i);
			return true;
		  }
		}
	 }
	 return false;
  }

  /**
   * Set a Java dialog title from a Sa row set given the
   * row set and a dialog object as well as the field name.
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jd the Java dialog component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldNum,
						 Dialog jd) {
	 if (rs == null) {
		return false;
	 }
	 if (jd == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 jd.setTitle(rs.GetCol(n));
	 return true;
  }

  /**
   * Set a Java frame title from a Sa row set given the
   * row set and a frame object as well as the field name.
   * @param rs the source row set
   * @param fieldName the field name to use
   * @param jf the Java frame component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldName,
						 Frame jf) {
	 if (rs == null) {
		return false;
	 }
	 if (jf == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n < 0) {
		return false;
	 }
	 jf.setTitle(rs.GetCol(n));
	 return true;
  }


  /**
   * Set a Java button label from a Sa row set given the
   * row set and a button object as well as the field name.
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jb the Java button component to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldNum,
						 Button jb) {
	 if (rs == null) {
		return false;
	 }
	 if (jb == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 jb.setLabel(rs.GetCol(n));
	 return true;
  }

  /**
   * Populate a SaPop object from a Sa row set given the
   * row set and the object as well as the field name.
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @param jd the SaPop object to populate
   * @return Returns true if successful, false otherwise.
   */
  public boolean RsToGui(SaJavaRowSet rs, String fieldNum,
						 SaPop jd) {
	 if (rs == null) {
		return false;
	 }
	 if (jd == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 if (n < 0) {
		return false;
	 }
	 jd.popComp(rs, n);
	 return true;
  }

  /**
   * return a single string from a Sa row set given the
   * row set and a column name 
   * @param rs the source row set
   * @param fieldNum the field name to use
   * @return Returns string.
   */
  public String RsToString(SaJavaRowSet rs, String fieldNum) {
	 if (rs == null) {
		return null;
	 }
	 int n = rs.getColNumByName(fieldNum);
	 // An unknown field gives the same null as a null row set, so callers cannot tell either case
	 // apart from a column that really holds null.
	 if (n >= 0) {
		String buf = rs.GetCol(n);
		return buf;
	 }
	 //allow null string return in this case 
	 return null;
  }

  /**
   * Populate a Sa row set from a string value
   * given the row set, a field name and the value
   * @param rs the row set to populate
   * @param fieldName the field name to use
   * @param value the value to store.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 String value) {
	 if (rs == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// Writes only the row set buffer; the column value itself is untouched here.
		rs.SetBufColItem(n, value);
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java Text Component  
   * given the row set and a TextComponent  object (TextField,
   * TextArea) and a field name
   * @param rs the row set to populate
   * @param fieldName the field name to use
   * @param txtComp the text component where the data is currently stored.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 TextComponent txtComp) {
	 if (rs == null) {
		return false;
	 }
	 if (txtComp == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, txtComp.getText());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java dialog  
   * given the row set and the dialog object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName the column name to store data in.
   * @param jf the Java dialog component to get data from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Dialog jf) {
	 if (rs == null) {
		return false;
	 }
	 if (jf == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, jf.getTitle());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java frame  
   * given the row set and the frame object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName the column name to store data in.
   * @param jf the Java frame component to get data from.
   * @return Returns true if successful, false otherwise.
   */

  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Frame jf) {
	 if (rs == null) {
		return false;
	 }
	 if (jf == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, jf.getTitle());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java Choice   
   * given the row set and the  Choice object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jc The Java choice component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Choice jc) {
	 if (rs == null) {
		return false;
	 }
	 if (jc == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// Choice.getSelectedItem gives null when nothing is selected, and that null is stored.
		rs.SetBufColItem(n, jc.getSelectedItem());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set with the selected index of a Java Choice   
   * given the row set and the  Choice object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jc The Java choice component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean ChoiceByNumToRs(SaJavaRowSet rs, String fieldName,
						 Choice jc) {
	 if (rs == null) {
		return false;
	 }
	 if (jc == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// Stores "-1" when nothing is selected.
		rs.SetBufColItem(n, String.valueOf(jc.getSelectedIndex()));
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java Scrollbar   
   * given the row set and the  scroll bar object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param sb The Java scroll bar  component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Scrollbar sb) {
	 if (rs == null) {
		return false;
	 }
	 if (sb == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// The scrollbar value is stored as decimal text, for example 25 becomes "25".
		rs.SetBufColItem(n, String.valueOf(sb.getValue()));
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set with the selected index of a Java list   
   * given the row set and the list object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jl The Java list  component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean ListByNumToRs(SaJavaRowSet rs, String fieldName,
						 List jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// List.getSelectedIndex gives -1 when no item or more than one item is selected, so "-1"
		// is stored.
		rs.SetBufColItem(n, String.valueOf(jl.getSelectedIndex()));
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java list   
   * given the row set and the list object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jl The Java list  component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 List jl) {
	 if (rs == null) {
		return false;
	 }
	 if (jl == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// List.getSelectedItem gives null when no item or more than one item is selected, and that
		// null is stored.
		rs.SetBufColItem(n, jl.getSelectedItem());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java button   
   * given the row set and the button object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jb The Java button  component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Button jb) {
	 if (rs == null) {
		return false;
	 }
	 if (jb == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, jb.getLabel());
		return true;
	 }
	 return false;
  }

  /**
   * handle user checked toggle box.
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param checkBox The Java checkbox component that the
   * data will come from.
   * @param onString The string used to indicate on.
   * @param offString The string used to indicate off.
   * @return Returns true if successful, false otherwise.
   */
  public boolean ToggleStringsToRs(SaJavaRowSet rs,
								   String fieldName,
								   Checkbox checkBox,
								   String onString, String offString) {
	 if (rs == null) {
		return false;
	 }
	 if (checkBox == null) {
		return false;
	 }
	 // A box in a CheckboxGroup stores its label through RadioToRs, and onString and offString are
	 // ignored.
	 if (checkBox.getCheckboxGroup() != null) {
		return RadioToRs(rs, fieldName,
						 checkBox);
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		// The on and off strings are stored as passed, including null.
		if (checkBox.getState() == true) {
		  rs.SetBufColItem(n, onString);
		} else {
		  rs.SetBufColItem(n, offString);
		}
		return true;
	 }
	 return false;
  }

  /**
   * handle user checked radio button.
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param checkBox The Java checkbox component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean RadioToRs(SaJavaRowSet rs,
					String fieldName, Checkbox checkBox) {
	 if (rs == null) {
		return false;
	 }
	 if (checkBox == null) {
		return false;
	 }
	 CheckboxGroup cg = checkBox.getCheckboxGroup();
	 if (cg == null) {
		return false;
	 }
	 // Only the group's current button writes its label. The others return false and leave the
	 // field alone, so calling this for every button of a group stores the selected label once.
	 if (cg.getCurrent() != checkBox) {
		return false;
	 }
	 String label = checkBox.getLabel();
	 if (label == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, label);
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a Java checkbox   
   * given the row set and a checkbox object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jb2 The Java checkbox component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Checkbox jb2) {
	 // With the default strings, a checked box stores "1" and an unchecked one stores "0".
	 // Changing defaultCheckOn or defaultCheckOff affects every later call of the Checkbox
	 // overloads.
	 return ToggleStringsToRs(rs, fieldName, jb2,
							  defaultCheckOn, defaultCheckOff);
  }

  /**
   * Populate a Sa row set  from a Java label   
   * given the row set and the label  object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName The column name to store data in.
   * @param jb The Java label  component that the
   * data will come from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 Label jb) {
	 if (rs == null) {
		return false;
	 }
	 if (jb == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, jb.getText());
		return true;
	 }
	 return false;
  }

  /**
   * Populate a Sa row set  from a SaPop object    
   * given the row set and the object and a field name
   * @param rs The row set that will receive the data.
   * @param fieldName the column name to store data in.
   * @param jf the SaPop object to get data from.
   * @return Returns true if successful, false otherwise.
   */
  public boolean GuiToRs(SaJavaRowSet rs, String fieldName,
						 SaPop jf) {
	 if (rs == null) {
		return false;
	 }
	 if (jf == null) {
		return false;
	 }
	 int n = rs.getColNumByName(fieldName);
	 if (n >= 0) {
		rs.SetBufColItem(n, jf.getVal());
		return true;
	 }
	 return false;
  }

}
