/*
 * Serializable bean pairing a label id with a response string.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;

public class FastReplyLabel
  implements Serializable
{
  /**
   * Fixed so serialized labels stay compatible across compatible class changes.
   */
  private static final long serialVersionUID = 6860907142876703601L;
  private String labelID = null;
  private String response = null;
  
  public String getLabelID()
  {
    return this.labelID;
  }
  
  public String getResponse()
  {
    return this.response;
  }
  
  public void setLabelID(String labelID)
  {
    this.labelID = labelID;
  }
  
  public void setResponse(String response)
  {
    this.response = response;
  }
  
  /**
   * Prints both fields, and either shows as null when unset.
   */
  @Override
  public String toString()
  {
    return "LabelID: " + this.labelID + "; response: " + this.response;
  }
}
