// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback): saves the body as destFileDir/destFileName and answers with that file.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * The whole body is written with no progress calls, unlike OkGo's FileCallback, which reports
     * download progress.
     */
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File file = new File(destFileDir, destFileName);
        file.getParentFile().mkdirs();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }
}
