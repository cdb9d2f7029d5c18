package app.logging

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.log.LogListener
import app.log.LogSink
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.util.Calendar
import java.util.Date

class FileLogger constructor(context: Context,  maxStorageDays: Int?, path: String?, header: String?) : LogListener, LogSink {
    private val h = LogHandler(HandlerThread("AndroidFileLogger.$path").run { start(); looper }, path ?: context.cacheDir.absolutePath + File.separatorChar + "logger", header ?: "")

    class LogHandler(looper: Looper, private val folderPath: String, private val header: String) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val csvMessage = msg.obj as String

            var ou: Writer? = null
            try {
                val folder = File(folderPath)
                if (!folder.exists()) folder.mkdirs()
                val calendar = Calendar.getInstance()
                // reuse the file last modified on the same day of the same year, else start a new dated file
                val f = folder.listFiles()?.find { Calendar.getInstance().run { time = Date(it.lastModified()); get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && get(Calendar.YEAR) == calendar.get(Calendar.YEAR) } } ?: File(folder, "android_${calendar.get(Calendar.DATE)}_${calendar.get(Calendar.MONTH) + 1}_${calendar.get(Calendar.YEAR)}.csv")

                ou = FileWriter(f, true)
                if (header.isNotEmpty() && f.length() == 0L) ou.append(header)
                ou.append(csvMessage)
                ou.flush()
                ou.close()
            } catch (e: IOException) {
                try { ou?.flush(); ou?.close() } catch (e1: IOException) { }
            }
        }
    }

    init { maxStorageDays?.also { val cal_c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -it) }; val folder = File(path ?: context.cacheDir.absolutePath + File.separatorChar + "logger"); val listOfFiles = if (folder.exists()) folder.listFiles() ?: arrayOf() else arrayOf(); for (f in listOfFiles) if (f.lastModified() < cal_c.timeInMillis) f.delete() } }
    override fun onLog(message: String, type: String?) { h.sendMessage(h.obtainMessage(3, message)) }

    // As a sink of app.log.Logger: one line per message, with the time and the thread's tag if set
    override fun write(prefix: String?, message: String) { onLog("${Date()};${prefix ?: ""};$message\n", prefix) }
    override fun flush() { }
}
