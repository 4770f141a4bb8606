// Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary): result of compressing a batch.
package com.wgd.gdcp.gdcplibrary;

import java.util.List;

public interface GDCompressImageSListener {
    void OnSuccess(List<GDImageBean> images);

    void OnError(List<GDImageBean> images);
}
