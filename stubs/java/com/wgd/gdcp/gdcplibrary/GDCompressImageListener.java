// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): result of compressing one image.
package com.wgd.gdcp.gdcplibrary;

public interface GDCompressImageListener {
    void OnSuccess(String savePath);

    void OnError(int code, String message);
}
