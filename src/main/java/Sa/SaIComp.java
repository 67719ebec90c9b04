/*
 * Contract for a data-bound component that observes a row set, shows dialogs and reads parameters.
 * It exposes search set-up and execution, init from data source descriptions, insert/update/delete
 * configuration, and starting or stopping observation of its SaJavaRowSet.
 */
package Sa;

import SaVj.SaDialog;
import SaVj.SaMsgBox;

import java.applet.Applet;
import java.util.Observer;

public interface SaIComp extends Observer, SaDialog, SaIParm2 {

  public void OnSetUpSearch();

  public void OnEndDialog(SaMsgBox d);

  public void OnDoSearch();

  public String getSearchStr();

  public void setSearchStr(String str);

  public boolean setParamter(String nm, String val);

  public String getParameter(String name);

  public void initFromData(
    String name,
    String urlSource,
    String selectCols,
    String bindInfo);

  public SaJavaRowSet getRowSet();
  /**
   * Binds the component to an applet and a detail number used for parameter lookup.
   */
  public void setParamInfo(Applet papp, int num);

  public void setInsertInfo(String urlSrc, String updcols);

  public void setDeleteInfo(String urlSrc, String wherecols);

  public void setUpdateInfo(String urlSrc, String updcols, String wherecols);

  public void startObserve();

  public void stopObserve();

  public String [][] getParameterInfo();
  
}
