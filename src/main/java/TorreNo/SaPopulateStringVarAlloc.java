package TorreNo;

/** SaPopulateStringVar; the variant that allocated the string is the same in Java. */
public class SaPopulateStringVarAlloc extends SaPopulateStringVar
{
}
