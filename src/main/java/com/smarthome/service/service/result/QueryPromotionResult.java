package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

/** 查询活动的结果；QueryPromotionAction 返回其子类 QueryPromotionsResult */
public class QueryPromotionResult extends ServiceResult {
}
