/*
 * Serializable bean for a named group of quick-reply labels, with a total kept as a string. Unlike
 * the consult-type group, it has no nested groups and no level.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FastReplyGroup
  implements Serializable
{
  private static final long serialVersionUID = 41530636991987287L;
  private String groupID = null;
  private String groupName = null;
  private ArrayList<FastReplyLabel> list = null;
  /**
   * Has no initializer, so it is null until setTotal is called. As a String, it is never checked
   * against the list size.
   */
  private String total;
  
  public String getGroupID()
  {
    return this.groupID;
  }
  
  public String getGroupName()
  {
    return this.groupName;
  }
  
  public ArrayList<FastReplyLabel> getList()
  {
    return this.list;
  }
  
  public String getTotal()
  {
    return this.total;
  }
  
  public void setGroupID(String groupID)
  {
    this.groupID = groupID;
  }
  
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }
  
  public void setList(ArrayList<FastReplyLabel> list)
  {
    this.list = list;
  }
  
  public void setTotal(String total)
  {
    this.total = total;
  }
  
  /**
   * Prints only the id and name, not the labels or the total.
   */
  @Override
  public String toString()
  {
    return "GroupID: " + this.groupID + "; GroupName: " + this.groupName;
  }
}
