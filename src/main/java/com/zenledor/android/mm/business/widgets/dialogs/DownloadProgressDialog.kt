package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.dialog_download.view.*
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

interface DownloadListener {
    fun onDownloadSuccessFul(result: File?)
    fun onDownloadFailed(msg: String?)
    fun onDownloading(progress: Int)
}

/**
 * 下载进度弹窗：下载安装包到下载目录并显示进度
 */
class DownloadProgressDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    private val root = LayoutInflater.from(context).inflate(R.layout.dialog_download, null)
    private val handler = Handler(Looper.getMainLooper())
    private var listener: DownloadListener? = null

    init {
        setView(root)
    }

    fun hideDownButton() {
        root.tv_down.visibility = View.GONE
    }

    fun hideBottomLayout() {
        root.ll_bottom.visibility = View.GONE
    }

    override fun setTitle(title: CharSequence?) {
        root.tv_title.text = title
    }

    fun setCancel(cancelable: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    fun setDownLoadListener(listener: DownloadListener) {
        this.listener = listener
    }

    /** Shows the dialog and downloads [url] into [downPath] as pkg-versionName.apk. */
    fun show(downPath: String, pkg: String, versionName: String, url: String) {
        show()
        download(url, File(downPath, "$pkg-$versionName.apk"))
    }

    private fun download(url: String, file: File) = Thread {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("下载失败：${connection.responseCode}")
            val length = connection.contentLength
            file.parentFile?.mkdirs()
            var done = 0L
            var shown = -1
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val percent = if (length > 0) (done * 100 / length).toInt() else shown
                        if (percent != shown) post { progress(percent) }
                        shown = percent
                    }
                }
            }
            post { progress(100); listener?.onDownloadSuccessFul(file) }
        } catch (e: Exception) {
            post { root.tv_progress.text = e.message; listener?.onDownloadFailed(e.message) }
        }
    }.start()

    private fun progress(progress: Int) {
        root.pb_progress.progress = progress
        root.tv_progress.text = "$progress%"
        listener?.onDownloading(progress)
    }

    private fun post(action: () -> Unit) = handler.post(action)
}
