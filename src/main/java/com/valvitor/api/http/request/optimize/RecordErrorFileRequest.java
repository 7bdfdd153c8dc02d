/*
 * Uploads an error log file through the UploadFileBase machinery to a fixed endpoint, tagged
 * "api_3". parseResponse is empty, so no data object is attached to the response.
 */
package com.valvitor.api.http.request.optimize;

import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.upload.UploadFileBase;
import com.valvitor.ui.WJApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传错误日志 的请求工具类
 */
public class RecordErrorFileRequest extends UploadFileBase {

    /**
     * The test host when WJApplication.DEBUG is true, otherwise the live host.
     */
    private String RECORD_URL = WJApplication.DEBUG ? "http://test.stat.sampleapp.example/wjerrlog/errlog/upload" : "http://stat.sampleapp.example/wjerrlog/errlog/upload";

    @Override
    public void parseResponse(BaseResponse response, JSONObject json) throws JSONException {
    }

    @Override
    public String getRequestURL() {
        return RECORD_URL;
    }

    @Override
    public String getApiVersion() {
        return "api_3";
    }



}
