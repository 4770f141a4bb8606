// Stand-in for OkGo's PutRequest (com.lzy.okgo.request): PUT with a body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PutRequest extends BodyRequest<PutRequest> {
    public PutRequest(String url) {
        super(url, "PUT");
    }
}
