/*
 * Appends log lines to CSV files, one per calendar day, in a folder that defaults to a "logger"
 * directory under the app cache. Callers go through onLog or write, which post each line as a
 * message; LogHandler appends it on its own looper thread, so callers don't wait on disk I/O and
 * lines are written one at a time in posting order. On construction, files last modified more than
 * maxStorageDays days ago are deleted.
 */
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
    /**
     * The thread must be started before its looper is read, because a HandlerThread has no looper
     * until it runs; a null path falls back to the cache folder.
     */
    private val handler = LogHandler(HandlerThread("AndroidFileLogger.$path").run { start(); looper }, path ?: context.cacheDir.absolutePath + File.separatorChar + "logger", header ?: "")

    class LogHandler(looper: Looper, private val folderPath: String, private val header: String) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val csvMessage = msg.obj as String

            var writer: Writer? = null
            try {
                val folder = File(folderPath)
                if (!folder.exists()) folder.mkdirs()
                val calendar = Calendar.getInstance()
                // reuse the file last modified on the same day of the same year, else start a new dated file
                val file = folder.listFiles()?.find { Calendar.getInstance().run { time = Date(it.lastModified()); get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && get(Calendar.YEAR) == calendar.get(Calendar.YEAR) } } ?: File(folder, "android_${calendar.get(Calendar.DATE)}_${calendar.get(Calendar.MONTH) + 1}_${calendar.get(Calendar.YEAR)}.csv")

                writer = FileWriter(file, true)
                // The header goes in only while the file is still empty, so it appears once, at
                // the top of each day's new file.
                if (header.isNotEmpty() && file.length() == 0L) writer.append(header)
                writer.append(csvMessage)
                writer.flush()
                writer.close()
            } catch (e: IOException) {
                try { writer?.flush(); writer?.close() } catch (e1: IOException) { }
            }
        }
    }

    /**
     * With maxStorageDays = 7, the cutoff is the current time minus 7 days, and any file last
     * modified before that moment is deleted; null skips the cleanup.
     */
    init { maxStorageDays?.also { val cutoff = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -it) }; val folder = File(path ?: context.cacheDir.absolutePath + File.separatorChar + "logger"); val listOfFiles = if (folder.exists()) folder.listFiles() ?: arrayOf() else arrayOf(); for (file in listOfFiles) if (file.lastModified() < cutoff.timeInMillis) file.delete() } }
    override fun onLog(message: String, type: String?) { handler.sendMessage(handler.obtainMessage(3, message)) }

    // As a sink of app.log.Logger: one line per message, with the time and the thread's tag if set
    override fun write(prefix: String?, message: String) { onLog("${Date()};${prefix ?: ""};$message\n", prefix) }
    override fun flush() { }
}
