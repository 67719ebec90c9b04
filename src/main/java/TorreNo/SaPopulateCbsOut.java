package TorreNo;

/** SaPrintOutCBS, e.g. the rows of a template's ##Sa_SQL=<statement>##: as SaPopulateForText. */
public class SaPopulateCbsOut extends SaPopulateForText
{
}
