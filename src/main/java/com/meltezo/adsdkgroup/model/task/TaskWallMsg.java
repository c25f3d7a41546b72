package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.loader.convert.BaseResponse;

import java.util.List;

/**
 * Names and amounts for the task wall's ticker.
 */
public class TaskWallMsg extends BaseResponse {
    public List<String> nameList;
    public List<String> valueList;
}
