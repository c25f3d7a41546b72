/*
 * A lucky task list together with a config holding one position value.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class VmLuckyTaskList  extends BaseVm{

  public List<VmLuckyTask> list;
  public VmTaskConf taskConf;

  public static class VmTaskConf extends BaseVm{
    public int position;

  }

}
