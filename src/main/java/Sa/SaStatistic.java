package Sa;

/**
 * A computed value, with its label, over selected rowset columns.
 */
public interface SaStatistic {
  /** This returns the label for the column that displays this statistic.
    */
  public String GetStatLabel();
  /** This method returns the statistic that is being calculated for
    * the given column numbers in the rowset.
    */
  public String GetValue(int colnum[]);
 

}
