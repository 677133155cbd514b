/*
 * Watches one DownloadManager download and turns its state into messages on the given Handler. The
 * Handler is also passed to ContentObserver, so onChange runs on that Handler's thread once the
 * observer is registered on a content resolver. Each change starts a fresh query of the download's
 * row. message.what is set to the DownloadManager status constant. Running messages also carry a
 * percentage and a size text, and a success or failure is reported at most once.
 */
package com.core.sdk.net.downloads.downloadmanager;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.core.sdk.utils.SDKTools;

public class DownloadObserver extends ContentObserver {

    private final Handler handler;
    private final DownloadManager downloadManager;
    private final DownloadManager.Query query;
    private final String TAG = getClass().getCanonicalName();
    /**
     * Becomes true after the first success or failure row and is never reset, so after either end
     * state this object sends neither one again.
     */
    private boolean isEnd = false;

    public DownloadObserver(Handler handler, DownloadManager downloadManager, long downloadId) {
        super(handler);
        this.handler = handler;
        this.downloadManager = downloadManager;
        // The query is built once here and reused on every change, always filtered to this single
        // download id.
        query = new DownloadManager.Query().setFilterById(downloadId);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        queryDownloadStatus();
    }

    private void queryDownloadStatus() {
        Cursor cursor = null;
        try {
            //关联下载Id，通过Cursor实现查询数据的查询
            cursor = downloadManager.query(query);
            //判断cursor是否为空以及是否有数据
            if (cursor != null && cursor.moveToNext()) {
                //获取下载状态
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                //计算百分比
                long maxFileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long currentFileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int percentage = 0;
                if (maxFileSize != 0) {
                    // Multiplies before dividing so integer division keeps precision: with
                    // 5,242,880 of 20,971,520 bytes done, 524,288,000 / 20,971,520 gives 25. The
                    // zero check skips the division while the total size is not known yet.
                    percentage = (int) (currentFileSize * 100 / maxFileSize);
                }

                Log.d(TAG, String.valueOf(percentage));

                switch (status) {
                    //下载中
                    case DownloadManager.STATUS_RUNNING:
                        Message message = Message.obtain();
                        message.what = DownloadManager.STATUS_RUNNING;
                        message.arg1 = percentage;
                        // Sizes go out as "current/total" text built by SDKTools.byteToMB, while
                        // arg1 carries the whole-number percentage.
                        message.obj = SDKTools.byteToMB(currentFileSize) + "/" + SDKTools.byteToMB(maxFileSize);
                        handler.sendMessage(message);
                        Log.d(TAG, "STATUS_RUNNING");
                        break;
                    //等待下载
                    case DownloadManager.STATUS_PENDING:
                        // Pending and paused send empty messages with no progress, and are sent
                        // again on every change while the state lasts.
                        handler.sendEmptyMessage(DownloadManager.STATUS_PENDING);
                        Log.d(TAG, "STATUS_PENDING");
                        break;
                    //下载暂停
                    case DownloadManager.STATUS_PAUSED:
                        handler.sendEmptyMessage(DownloadManager.STATUS_PAUSED);
                        Log.d(TAG, "STATUS_PAUSED");
                        break;
                    //下载完成
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // DownloadManager can notify several times after a download finishes, so
                        // the flag keeps the handler from seeing a success twice.
                        if (!isEnd) {
                            handler.sendEmptyMessage(DownloadManager.STATUS_SUCCESSFUL);
                            Log.d(TAG, "STATUS_SUCCESSFUL");
                        }
                        isEnd = true;
                        break;
                    //下载失败
                    case DownloadManager.STATUS_FAILED:
                        if (!isEnd) {
                            handler.sendEmptyMessage(DownloadManager.STATUS_FAILED);
                            Log.d(TAG, "STATUS_FAILED");
                        }
                        isEnd = true;
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure in the query or column reads is only printed, so that change sends no
            // message at all.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the read worked, threw, or found no
            // row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
