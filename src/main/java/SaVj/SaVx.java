package SaVj;

import Sa.SaConsole;

import java.awt.Choice;
import java.awt.List;
import java.awt.TextComponent;
import java.util.Date;

/**
* Used for validating the contents of a text component, such as a text field or text area.
*/
public class SaVx {
/**
 * This flag is static, so clearing it silences every validator instance. checkPattern ignores it
 * and uses its verbose argument instead.
 */
public static boolean useConsole=true;
/**
 * Every code, the last included, must be followed by exactly one space. loadStates and
 * checkValidState step through this string three characters at a time, so a missing or extra space
 * shifts every later code.
 */
public static String states="AL AK AR AZ CA CO CT DC DE FL GA IA ID IN IL HI KS KY LA MA "+
		"MD ME MI MN MO MS MT NC ND NE NH NJ NM NV NY OH OK OR PA "+
		"RI SC SD TN TX UT VA VT WA WI WV WY ";
//*
//* Check for only digits.
//* @param dstring The string to check.
//* @return true if every character in the string is a digit. 
//*
public boolean checkAllDigits(String dstring)
{
	Character cx;
	int i;
	
	// Null fails with no message, while an empty string fails with one.
	if (dstring == null) return(false);	
	if (dstring.length() == 0) {
		if (useConsole) SaConsole.setConsoleMsg("You must supply at least one digit.\n");
		return(false);
	}
	for (i=0;i<dstring.length();i++)
		{
		cx = new Character(dstring.charAt(i));	
		// Character.isDigit accepts any Unicode decimal digit, not only 0-9.
		if (cx.isDigit(dstring.charAt(i)) == false) {
			if (useConsole) SaConsole.setConsoleMsg("Only digits are allowed.\n");
			return (false);
		}	
		}
	return(true);	
}
//*
//* Check for only letters.
//* @param dstring The string to check.
//* @return true if every character in the string is a upper or lower case letter.
//*
public boolean checkAllAlpha(String dstring)
{
	Character cx;
	int i;
	
	if (dstring == null) return(false);	
	if (dstring.length() == 0){
		if (useConsole) SaConsole.setConsoleMsg("You must supply at least one character.\n");
		return(false);
	}
	for (i=0;i<dstring.length();i++)
		{
		cx = new Character(dstring.charAt(i));
		// A letter passes only if it is upper or lower case, so letters that have no case are
		// rejected.
		if ((cx.isUpperCase(dstring.charAt(i)) == false) && (cx.isLowerCase(dstring.charAt(i)) == false)){
			if (useConsole) SaConsole.setConsoleMsg("Only letters are allowed.\n");
			return (false);
		}	
		}
	return(true);	
}
//*
//* Check for blank.
//* @param bstring The string to check.
//* @return true if not blank. 
//*
public boolean checkNotBlank(String bstring)
{
	if (bstring == null) return(false);	
	if (bstring.length() == 0){
		if (useConsole) SaConsole.setConsoleMsg("You must supply info in field.\n");
		return(false);
	}	
	return(true);	
}
//*
//* Check zip code format.
//* @param zipstring The string to check.
//* @return true if the string matches either the long or short zip code format. 
//*
public boolean checkZipCode(String zipstring)
{
	// Both sub-checks run checkPattern non-verbose, so a failure reaches the console only as this
	// one message.
	if ((checkZipCodeLong(zipstring) == false) && (checkZipCodeShort(zipstring) == false)){
		if (useConsole) SaConsole.setConsoleMsg("Not correct zip code format.\n");
		return(false);
	}
	return(true);
}
//*
//* Long zip code format check, exactly #####-#### numeric digits.
//* @param zipstring The string to check.
//* @return true long zip code format.
//*
public boolean checkZipCodeLong(String zipstring)
{
	if (checkPattern(zipstring,"#####-####") == true)
		return(true);
	return(false);
}
//*
//* Short zip code format check, exactly ##### numeric digits.
//* @param zipstring The string to check.
//* @return true short zip code format.
//*
public boolean checkZipCodeShort(String zipstring)
{
	if (checkPattern(zipstring,"#####") == true)
		return(true);
	return(false);
}
//*
//* Check social security number format.
//* @param ssnstring String to check.
//* @return true social security number format.
//*
public boolean checkSSN(String ssnstring)
{
	boolean ret;

	ret = checkPattern(ssnstring,"###-##-####");
	if (ret == false){
		if (useConsole) SaConsole.setConsoleMsg("Not correct social security number format.\n");
		return(false);
	}
	return(ret);
}
//*
//* More general pattern check.  Use the following symbols:
//*
//* # is any digit.
//* @ is any digit, uppercase or lowercase letter.
//* a is any lowercase letter.
//* A is any uppercase letter.
//* ? is any letter, uppercase or lowercase.
//* * is any character.
//* any other character is matched exactly.
//*
//* @param tofind String to match pattern with.
//*
//* @param pattern String pattern to use.
//*
//* @return Boolean true if pattern used to find present otherwise false.
//*/
public boolean checkPattern(String tofind,String pattern)
{
	// Runs non-verbose so that wrapper checks such as the zip and card formats print only their
	// own single message.
	return(checkPattern(tofind,pattern,false));
}
/**
* More general pattern check.  Use the following symbols:<br>
* <ul>
* <li>#  is any digit.
* <li>@  is any digit, uppercase or lowercase letter.
* <li>a  is any lowercase letter.
* <li>A  is any uppercase letter.
* <li>?  is any letter, uppercase or lowercase.
* <li>*  is any character.
* </ul>
*
* Any other character is matched exactly.
*
* @param tofind String to match pattern with.
*
* @param pattern String pattern to use.
*
* @param verbose true to report failures to the console.
*
* @return Boolean true if pattern used to find present otherwise false.
*/
public boolean checkPattern(String tofind,String pattern,boolean verbose)
{
	Character a,b;
	int i;
	
	// A null argument fails silently even when verbose is set. Only empty strings and length
	// mismatches are reported.
	if (tofind == null) return(false);
	if (pattern == null) return(false);
	if (tofind.length() == 0) {
		if (verbose) SaConsole.setConsoleMsg("No data entered.\n");
		return(false);
	}
	if (pattern.length() == 0){
		if (verbose) SaConsole.setConsoleMsg("Invalid parameters.\n");
		return(false);
	}
	// Lengths must match exactly because pattern positions map one to one onto characters. No
	// symbol is optional or repeats.
	if (tofind.length() != pattern.length()){
		if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
		return(false);
	}
	for (i=0;i<tofind.length();i++)
	{
		a = new Character(tofind.charAt(i));
		b = new Character(pattern.charAt(i));
			// Symbols are tested in a fixed order and literal comparison comes last. A pattern
			// character that is itself a symbol (#, *, @, ?, a, A) can never be matched literally.
			if (b == '#'){
				if (a.isDigit(tofind.charAt(i)) == false){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}else{
			// '*' accepts any character because it skips every test below.
			if (b != '*'){
			if (b == '@'){
				if ((a.isUpperCase(tofind.charAt(i)) == false) &&
					(a.isLowerCase(tofind.charAt(i)) == false) &&
					(a.isDigit(tofind.charAt(i)) == false)){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}else{
			if (b == '?'){
				if ((a.isUpperCase(tofind.charAt(i)) == false) &&
					(a.isLowerCase(tofind.charAt(i)) == false)){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}else{
			if (b == 'a'){
				if (a.isLowerCase(tofind.charAt(i)) == false){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}else{
			if (b == 'A'){
				if (a.isUpperCase(tofind.charAt(i)) == false){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}else
			{
				if (a.charValue() != b.charValue()){
					if (verbose) SaConsole.setConsoleMsg("Invalid pattern, expected: "+pattern+".\n");
					return(false);
				}
			}}}}}}
	}
	return(true);
}
/**
* Validate a credit card string using one of these formats:<br>
* <ul>
* <li>####-######-#####
* <li>####-####-####-####
* </ul>
* @param pstring String to check.
* @return true if one of the formats match, false otherwise.
*/
public boolean checkCreditCardFormat(String pstring)
{
	if ((checkCreditCardFormat465(pstring) == false) && (checkCreditCardFormat4444(pstring) == false)){
		if (useConsole) SaConsole.setConsoleMsg("Not correct card number format.\n");
		return(false);
	}
	return(true);
}
/**
* Credit card format check, exactly####-######-##### numeric digits.
* @param pstring String to check.
* @return true credit card format.
*/
public boolean checkCreditCardFormat465(String pstring)
{
	if (checkPattern(pstring,"####-######-#####") == true)
		return(true);
	return(false);
}
/**
* Credit card format check, exactly####-####-####-#### numeric digits.
* @param pstring String to check.
* @return true credit card format.
*/
public boolean checkCreditCardFormat4444(String pstring)
{
	if (checkPattern(pstring,"####-####-####-####") == true)
		return(true);
	return(false);
}
/**
 * The Choice is not cleared, so calling this twice lists every code twice. The List overload
 * clears first.
 */
public static boolean loadStates(Choice dlist)
{
	int i,nx;
	if (dlist == null) return(false);

	// States holds two-letter codes each followed by one space, so entry i is substring(i*3,
	// i*3+2). The 51 codes fill 153 characters, giving nx = 51.
	nx = states.length()/3;
	for (i=0;i<nx;i++)
		dlist.addItem(states.substring(i*3,i*3+2));
	return(false);
}
public static boolean loadStates(List dlist)
{
	int i,nx;
	if (dlist == null) return(false);

	dlist.clear();
	
	nx = states.length()/3;
	for (i=0;i<nx;i++)
		dlist.addItem(states.substring(i*3,i*3+2));
	return(false);
}
public boolean checkValidState(String statex)
{
	// Defaults to case-sensitive, so "ca" is rejected here.
	return(checkValidState(statex,true));
}
public boolean checkValidState(String statex,boolean cs)
{
	int i,nx;
	
	if (statex == null) return(false);
	// Any length other than two is rejected before the list is scanned.
	if (statex.length()!=2) {
		if (useConsole) SaConsole.setConsoleMsg("Invalid state.\n");
		return(false);
	}
	nx = states.length()/3;
	for (i=0;i<nx;i++){
		if (cs == true){
		if (statex.compareTo(states.substring(i*3,i*3+2))==0)
			return(true);
		}else{
		if (statex.equalsIgnoreCase(states.substring(i*3,i*3+2)))
			return(true);
		}
	}
	if (useConsole) SaConsole.setConsoleMsg("Invalid state.\n");
	return(false);
}
public boolean checkStateAndFix(TextComponent d)
{
	String r,t;
	
	if (d == null) return(false);
	r = d.getText();
	// Any case is accepted here. The upper-case form is written back only when it differs, so "ca"
	// becomes "CA" and text that is already correct is not reset.
	if (checkValidState(r,false) == false) 
		return(false);
	t = r.toUpperCase();
	if (t.compareTo(r)!=0)
		d.setText(t);
	return(true);
}
public boolean checkEmailFormat(String est)
{
	int i;
	int atcnt;
	if (est == null) return(false);	
	if (est.length() == 0){
		if (useConsole) SaConsole.setConsoleMsg("You must supply info in field.\n");
		return(false);
	}
	atcnt = 0;
	for (i=0;i<est.length();i++)
	{
		if (est.charAt(i)=='@'){
			// An '@' as the first or last character is rejected, and so is a second '@'. Nothing
			// else about the address is checked.
			if ((i == 0) || (i == (est.length()-1))){
				if (useConsole) SaConsole.setConsoleMsg("Invalid email address.\n");
				return(false);
			}
			if (atcnt != 0){
				if (useConsole) SaConsole.setConsoleMsg("Only one @ character allowed in an email address.\n");
				return(false);
			}
			atcnt++;
		}
	}
	if (atcnt == 0){
		if (useConsole) SaConsole.setConsoleMsg("You must supply an @ character in an email address.\n");
	}
	// True only when exactly one '@' was seen.
	return((atcnt>0)?true:false);
}
public boolean checkDateEmptyFixNow(TextComponent d)
{
	int i;
	String r;
	Date dr;
	
	if (d == null) return(false);

	i = d.getText().length();
	dr = new Date();
	r = dr.toLocaleString();
	// Only an empty field is filled with the current local time. Any existing text is kept and the
	// result is still true.
	if (i == 0) {
		if (useConsole) SaConsole.setConsoleMsg("Set date to now.\n");
		d.setText(r);
	}
	return(true);
}
public boolean checkPhoneFixFormat(TextComponent d)
{
	String r,rs;
	if (d == null) return(false);
	
	r = d.getText();
	// Anything shorter than ten characters is rejected before any pattern is tried.
	if (r.length() < 10) {
		if (useConsole) SaConsole.setConsoleMsg("Not enough digits for phone number.\n");
		return(false);
	}

	// Already dashed forms are accepted and the field is left as it is.
	if (checkPattern(r,"###-###-####") == true)
		return(true);
	if (checkPattern(r,"##-###-###-####") == true)
		return(true);
	if (checkPattern(r,"###-###-###-####") == true)
		return(true);

	//format into standard format.
	if (checkPattern(r,"##########") == true){
		// Ten plain digits are split 3-3-4, so "5551234567" becomes "555-123-4567".
		rs = r.substring(0,3)+"-"+r.substring(3,6)+"-"+r.substring(6,10);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"############") == true){
		// Twelve plain digits are split 2-3-3-4.
		rs = r.substring(0,2)+"-"+r.substring(2,5)+"-"+r.substring(5,8)+"-"+r.substring(8,12);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"#############") == true){
		// Thirteen plain digits are split 3-3-3-4.
		rs = r.substring(0,3)+"-"+r.substring(3,6)+"-"+r.substring(6,9)+"-"+r.substring(9,13);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	
	//check 3 digit area code format.
	if (checkPattern(r,"### ### ####") == true) {
		// The separators at indexes 3 and 7 are dropped, so "555 123 4567" becomes "555-123-4567".
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,12);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"### ###-####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,12);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"###-### ####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,12);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}

	//check 2 digit prefix format, separated by spaces or dashes.
	if (checkPattern(r,"## ### ### ####") == true) {
		// This is fifteen characters with separators at indexes 2, 6 and 10, each of which is
		// replaced by a dash.
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"## ### ###-####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"## ###-### ####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"##-### ### ####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"## ###-###-####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"##-###-### ####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"##-### ###-####") == true) {
		rs = r.substring(0,2)+"-"+r.substring(3,6)+"-"+r.substring(7,10)+"-"+r.substring(11,15);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}

	//check 3 digit prefix format, separated by spaces or dashes.
	if (checkPattern(r,"### ### ### ####") == true) {
		// This is sixteen characters with separators at indexes 3, 7 and 11.
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"### ### ###-####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"### ###-### ####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"###-### ### ####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"### ###-###-####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"###-###-### ####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	if (checkPattern(r,"###-### ###-####") == true) {
		rs = r.substring(0,3)+"-"+r.substring(4,7)+"-"+r.substring(8,11)+"-"+r.substring(12,16);
		d.setText(rs);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the Phone field to : "+rs+".\n");
		return(true);
	}
	
	// Eleven plain digits, or any other mix of separators, end up here.
	if (useConsole) SaConsole.setConsoleMsg("Invalid phone number format.\n");
	return(false);
}
/**
* This routine tries to fix the SSN format.  It 
* fixes ### #### to ###-####.<br>
* @param d TextComponent to check.
* @return boolean true ok, false invalid format.
*/
public boolean checkSSNandFix(TextComponent d)
{
	String r;
	if (d == null) return(false);
	r = d.getText();
	if (checkPattern(r,"###-####") == true)
		return(true);
	// The space at index 3 is replaced by a dash, so "123 4567" becomes "123-4567".
	if (checkPattern(r,"### ####") == true) {
		r = r.substring(0,3)+"-"+r.substring(4,8);
		d.setText(r);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the SSN field to : "+r+".\n");
		return(true);
	}

	return(false);
}
/**
* This routine tries to fix the zip code format, not the city, state, 
* and street.  It fixes ##### #### to #####-####.<br>
* @param d TextComponent to check.
* @return boolean true ok, false invalid format.
*/
public boolean checkZipCodeAndFix(TextComponent d)
{
	String r;
	if (d == null) return(false);
	r = d.getText();
	if (checkPattern(r,"#####-####") == true)
		return(true);
	if (checkPattern(r,"#####") == true)
		return(true);
	if (checkPattern(r,"##### ####") == true) {
		// The space at index 5 is replaced by a dash, so "12345 6789" becomes "12345-6789".
		// Five-digit input is accepted above without changes.
		r = r.substring(0,5)+"-"+r.substring(6,10);
		d.setText(r);
		if (useConsole) SaConsole.setConsoleMsg("Reformatted the zip code field to : "+r+".\n");
		return(true);
	}
	return(false);
}

}
