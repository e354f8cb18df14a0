/*
 * Serializable bean for one consult-type label, carrying its id, consult text and level.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;

public class ConsultTypeLabel
  implements Serializable
{
  /**
   * Fixed so serialized labels stay compatible across compatible class changes.
   */
  private static final long serialVersionUID = -2513441978697663556L;
  private String consult = null;
  /**
   * Stays -1 until setLevel is called, the same default the group uses.
   */
  private int level = -1;
  private String labelID = null;
  
  public String getConsult()
  {
    return this.consult;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public String getLabelID()
  {
    return this.labelID;
  }
  
  public void setConsult(String consult)
  {
    this.consult = consult;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setLabelID(String labelID)
  {
    this.labelID = labelID;
  }
  
  @Override
  public String toString()
  {
    return "LabelID: " + this.labelID + "; consult: " + this.consult + "; level: " + this.level;
  }
}
