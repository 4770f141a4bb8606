// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): POST with a body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest extends BodyRequest<PostRequest> {
    public PostRequest(String url) {
        super(url, "POST");
    }
}
