/*
 * Serializable bean for one node of a consult-type tree, where a group holds its own child groups
 * and a list of labels, plus a level and a total count. Nothing ties level or total to the lists,
 * so callers must set each field separately.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultTypeGroup
  implements Serializable
{
  /**
   * Fixed so serialized instances stay readable after compatible changes to the class.
   */
  private static final long serialVersionUID = -790064815723897881L;
  private ArrayList<ConsultTypeGroup> groupList = null;
  private String groupID = null;
  private String groupName = null;
  private ArrayList<ConsultTypeLabel> labelList = null;
  /**
   * Stays -1 until setLevel is called.
   */
  private int level = -1;
  private int total = 0;
  
  public String getGroupID()
  {
    return this.groupID;
  }
  
  public String getGroupName()
  {
    return this.groupName;
  }
  
  /**
   * Returns the stored list itself rather than a copy, so changes made through it alter this
   * group.
   */
  public ArrayList<ConsultTypeGroup> getGroupList()
  {
    return this.groupList;
  }
  
  public ArrayList<ConsultTypeLabel> getLabelList()
  {
    return this.labelList;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public int getTotal()
  {
    return this.total;
  }
  
  public void setGroupID(String groupID)
  {
    this.groupID = groupID;
  }
  
  public void setGroupList(ArrayList<ConsultTypeGroup> groupList)
  {
    this.groupList = groupList;
  }
  
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }
  
  public void setLabelList(ArrayList<ConsultTypeLabel> labelList)
  {
    this.labelList = labelList;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setTotal(int total)
  {
    this.total = total;
  }
  
  /**
   * Leaves out both lists, so nested groups and labels never appear in the output.
   */
  @Override
  public String toString()
  {
    return "<< ConsultTypeGroup groupID: " + this.groupID + "; groupName: " + this.groupName + "; level: " + this.level + "; total: " + this.total + " >>; ";
  }
}
