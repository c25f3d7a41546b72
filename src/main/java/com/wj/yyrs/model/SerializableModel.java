package com.wj.yyrs.model;

import java.io.Serializable;

/**
 * 业务实体注释标记接口
 */

public interface SerializableModel extends Serializable {
}
