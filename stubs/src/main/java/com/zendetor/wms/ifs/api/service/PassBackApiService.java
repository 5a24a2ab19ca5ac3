package com.zendetor.wms.ifs.api.service;

import com.zendetor.wms.ifs.api.dto.ResultDto;
import com.zendetor.wms.ifs.api.dto.SendBillDto;

/**
 * Stand-in for the WMS interface system's Dubbo service that takes bills passed back to the WMS.
 */
public interface PassBackApiService {

    ResultDto passBack(SendBillDto sendBillDto);
}
