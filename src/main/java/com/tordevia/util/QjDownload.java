/*
 * Downloads one URL to a file on a background thread, resuming from the bytes already on disk with
 * an HTTP Range header. download(boolean) chooses the start offset and the private download() does
 * the transfer. Each stage goes to the listener as an action code with a map of url, path, percent
 * and sizes.
 */
package com.tordevia.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

// 下载 mFile
public class QjDownload {
    public interface QjDownloadListener {
        void onDownloadProcess(int action,HashMap<String, String> data);
    }

    public static int DOWNLOAD_BEGIN    = 1;
    public static int DOWNLOAD_PROCESS  = 2;
    public static int DOWNLOAD_END      = 3;
    public static int DOWNLOAD_ERROR    = 4;

    private QjDownloadListener mListener;
    private static final int TIMEOUT = 30000;
    private long mCurrentSize = 0;
    private long mTotalSize = 0;
    private long mPercent = 0;
    private String mSavePath = "";
    private String mDownloadUrl = "";
    private File mFile = null;

    public QjDownload(String downloadUrl,String savePath,QjDownloadListener listener) {
        mDownloadUrl = downloadUrl;
        mSavePath = savePath;
        mListener = listener;
    }

    /**
     * cover true deletes an existing file and starts at byte 0; false keeps it and resumes from
     * its size. A newly created parent folder means no file exists yet, so that download starts
     * fresh.
     */
    public void download(boolean cover) {
        mFile = new File(mSavePath);

        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
            download();
        } else {
            if (!mFile.exists()) {
                download();
            } else {
                if(cover) {
                    mFile.delete();
                    download();
                }else {
                    // If the size cannot be read, the partial file is removed, an error is
                    // reported, and the download still runs from byte 0.
                    try {
                        mCurrentSize = QjUtil.getFileSize(mFile);
                    } catch (Exception e) {
                        mCurrentSize = 0;
                        mFile.delete();

                        e.printStackTrace();

                        dispatchAction(DOWNLOAD_ERROR);
                    }

                    download();
                }
            }
        }
    }

    private void download() {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setRequestMethod("GET");
                    // Asks for the bytes from the current size onward, e.g. "bytes=5000-" when
                    // 5000 bytes are on disk.
                    conn.setRequestProperty("Range",
                            "bytes=" + mCurrentSize + "-");
                    int code = conn.getResponseCode();

                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                        // 200 是整个文件（服务器不支持 Range），从头写起
                        if (code == HttpURLConnection.HTTP_OK) {
                            mCurrentSize = 0;
                        }
                        // The content length counts only the bytes sent in this response, so the
                        // offset is added: resuming at 5000 with 3000 left gives a total of 8000.
                        mTotalSize = conn.getContentLength();
                        mTotalSize += mCurrentSize;

                        InputStream is = conn.getInputStream();
                        // Appends only for 206; a 200 response rewrites the file from the start.
                        FileOutputStream fos = new FileOutputStream(mFile, code == HttpURLConnection.HTTP_PARTIAL);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024 * 200];
                        int len;

                        try {
                            dispatchAction(DOWNLOAD_BEGIN);

                            // Reports progress after every read of up to 200 KB, so the listener
                            // is called on this worker thread, not the caller's.
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                mCurrentSize += len;

                                calcPercent();

                                dispatchAction(DOWNLOAD_PROCESS);
                            }
                        } finally {
                            // The streams and connection close even when a read or write throws;
                            // that IOException then reaches the outer catch and is reported as an
                            // error, with no END.
                            fos.close();
                            bis.close();
                            is.close();
                            conn.disconnect();
                        }

                        dispatchAction(DOWNLOAD_END);
                    } else if (code == 416) {
                        // 请求的范围超出文件大小，视为已下载完成
                        mTotalSize = mCurrentSize;

                        calcPercent();

                        // BEGIN and END are both sent so the listener sees the same sequence as a
                        // finished transfer, with percent 100 when any bytes are on disk.
                        dispatchAction(DOWNLOAD_BEGIN);
                        dispatchAction(DOWNLOAD_END);
                    } else {
                        dispatchAction(DOWNLOAD_ERROR);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    dispatchAction(DOWNLOAD_ERROR);
                } catch (IOException e) {
                    e.printStackTrace();
                    dispatchAction(DOWNLOAD_ERROR);
                }
            };
        }.start();
    }

    /**
     * Builds a fresh map for each report with every value as text, e.g. percent "42"; with no
     * listener the report is dropped.
     */
    private void dispatchAction(int action) {
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("downloadUrl",mDownloadUrl);
        data.put("savePath",mSavePath);
        data.put("action",""+action);
        data.put("percent",""+mPercent);
        data.put("totalSize",""+mTotalSize);
        data.put("currentSize",""+mCurrentSize);

        if(mListener != null) {
            mListener.onDownloadProcess(action,data);
        }
    }

    private void calcPercent() {
        if(mTotalSize == 0) {
            mPercent = 0;
        }else {
            // Integer division rounds down: 1999 of 4000 bytes gives 49.
            mPercent = mCurrentSize * 100 / mTotalSize;
        }
    }
}
