package com.smarthome.service.service.result;

import com.smarthome.service.service.ServiceResult;

/** 由 Gson 从 DiNa 接口的回复直接生成 */
public class RegisterDiNaResult extends ServiceResult {
}
