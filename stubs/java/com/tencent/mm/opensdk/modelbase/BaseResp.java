// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the base of WeChat's answers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
