// Stand-in for OkGo's DeleteRequest (com.lzy.okgo.request): DELETE with a body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class DeleteRequest extends BodyRequest<DeleteRequest> {
    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
