/*
 * Implements a file-system plugin in which each public method takes a JSON request, resolves a
 * path, performs one file operation and reports back through PluginResults with code 0 for success
 * and 1 for failure. Paths are resolved by parseFile, which sends the missing-file failure itself,
 * so callers simply return on null. Reads, writes, hashing, zip extraction and copying use java.io
 * streams, and share and open hand files to other apps through intents. Download builds an
 * okdownload task that a process-wide queue runs, with one lazily created Downloader as its
 * listener. readText and readBinary serve paths under /android_asset/ from the app's bundled
 * assets instead of the disk.
 */
package com.lt.plugin.fs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginResults;
import com.lt.plugin.PluginUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import pluginbase.PluginBadges;
import pluginbase.PluginCallback;

import fshelper.Downloader;
import fshelper.StringResources;

import fsmodel.DownloadRequest;
import fsmodel.OpenRequest;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class Fs implements PluginBadges {
    /**
     * Prefix that readText and readBinary look for on the resolved path. Whatever follows it is
     * opened as an asset name, so "/android_asset/web/a.txt" reads the asset "web/a.txt".
     */
    private final String assetPrefix = "/android_asset/";

    /**
     * Created on the first download call with that call's activity, then reused by every later
     * download. download is synchronized so that two concurrent calls cannot both create it.
     */
    private Downloader downloader;

    /**
     * Returns null when PluginUtils.toFile cannot resolve the name. It reports the missing-file
     * failure only when a callback is given, so list and unzip pass null to send their own message
     * instead.
     */
    private File parseFile(Context context, String fileName, PluginCallback callback) {
        File file = PluginUtils.toFile(context, fileName);
        if (file == null && callback != null) {
            PluginResults.send(1, context.getString(StringResources.lt_missing_file), callback);
        }
        return file;
    }

    private File parseSrcFile(Context context, JSONObject jo, PluginCallback callback) {
        return parseFileByKey(context, jo, callback, "s");
    }

    /**
     * Shared by the two write and two append entry points. decode selects Base64 input written as
     * raw bytes or text written as characters, and append opens the file for appending instead of
     * truncating it. Missing parent directories are created first, so writing "a/b/c.txt" into an
     * empty root works.
     */
    private void writeFile(File file, String content, boolean decode, PluginCallback callback, boolean append) {
        if (file == null) return;
        File pFile = file.getParentFile();
        if (pFile != null && !pFile.exists()) {
            pFile.mkdirs();
        }
        String msg = "";
        try {
            if (decode) {
                // Base64.decode throws IllegalArgumentException on malformed input. The catch
                // below turns that into a failure result instead of a crash.
                byte[] buffer = Base64.decode(content, Base64.DEFAULT);
                try (FileOutputStream stream = new FileOutputStream(file, append)) {
                    stream.write(buffer);
                    stream.flush();
                }
            } else {
                try (FileWriter writer = new FileWriter(file, append)) {
                    writer.write(content);
                    writer.flush();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        // Any IOException or bad Base64 leaves an exception message in msg, which selects code 1.
        // Otherwise an empty message is sent with code 0.
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Reads the path string under the given JSON key, for example "s" for the source or "d" for
     * the destination. optString yields an empty string when the key is absent, and that string is
     * then passed to parseFile.
     */
    private File parseFileByKey(Context context, JSONObject jo, PluginCallback callback, String key) {
        String src = jo.optString(key);
        return parseFile(context, src, callback);
    }

    /**
     * Derives the MIME type from the file name's extension, lowercasing it first so that a name
     * ending in .PDF is looked up as pdf. The result is empty when there is no extension and may
     * be null when the extension is unknown. Callers check it with TextUtils.isEmpty, which covers
     * both cases.
     */
    private String getMIME(String src) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(src);
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Backs md5, sha1 and sha256. It streams the file through MessageDigest in 64 KiB chunks and
     * sends the lowercase hex string, which is 32 characters for MD5, 40 for SHA-1 and 64 for
     * SHA-256. Missing files, directories and zero-length files are rejected before hashing, so an
     * empty file never gets a hash.
     */
    private void computeDigest(JSONObject jo, ActivityBase activity, PluginCallback callback, String algorithm) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        if (!file.exists() || !file.isFile()) {
            PluginResults.send(1, "file not exist", callback);
            return;
        }
        if (file.length() == 0) {
            PluginResults.send(1, "file is empty", callback);
            return;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            try (FileInputStream stream = new FileInputStream(file)) {
                byte[] bytes = new byte[65536];
                while (true) {
                    int len = stream.read(bytes);
                    if (len > 0) {
                        digest.update(bytes, 0, len);
                    } else {
                        break;
                    }
                }
            }
            // 返回更新后的摘要
            byte[] hash = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -6
                // becomes 250, which is "fa", and byte 5 becomes "5", which the next step pads to
                // "05" so that every byte gives exactly two digits.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) {
                    builder.append("0");
                }
                builder.append(hex);
            }
            PluginResults.send(0, builder.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            PluginResults.send(1, e.getMessage(), callback);
        }
    }

    public void mkdir(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File dir = parseSrcFile(activity, jo, callback);
        if (dir == null) return;
        // mkdirs returns false when the directory already exists as well as when creation fails,
        // so an existing directory is reported with code 1.
        boolean mkdir = dir.mkdirs();
        PluginResults.send(mkdir ? 0 : 1, null, callback);
    }

    public void delete(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        // The result is always code 0, whether or not anything was actually removed.
        PluginUtils.deleteFile(file, true);
        PluginResults.send(0, "", callback);
    }

    public void exist(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        // Code 0 means the path exists, whether it is a file or a directory, and code 1 means it
        // does not.
        boolean exist = file.exists();
        PluginResults.send(exist ? 0 : 1, null, callback);
    }

    public void readText(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        InputStreamReader reader;
        try {
            // Asset paths skip the existence check because the asset does not exist on disk. A
            // missing asset makes open throw, and that is reported as "file not exist" by the
            // catch below.
            if (file.toString().startsWith(assetPrefix)) {
                String path = file.toString().substring(assetPrefix.length());
                reader = new InputStreamReader(activity.getAssets().open(path));
            } else {
                if (!file.exists() || !file.isFile()) {
                    PluginResults.send(1, "file not exist", callback);
                    return;
                }
                reader = new FileReader(file);
            }
        } catch (Exception e) {
            PluginResults.send(1, "file not exist", callback);
            return;
        }
        StringBuilder builder = new StringBuilder();
        String msg = "";
        try {
            BufferedReader br = new BufferedReader(reader);
            String eachLine;
            while ((eachLine = br.readLine()) != null) {
                // A newline is appended after every line, including the last one, and readLine has
                // already stripped "\r\n" or "\n". So "a\r\nb" comes back as "a\nb\n".
                builder.append(eachLine).append("\n");
            }
            br.close();
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        // On failure the exception message is sent in place of the text, so the data field carries
        // either the content or the error, depending on the code.
        String data = TextUtils.isEmpty(msg) ? builder.toString() : msg;
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, data, callback);
    }

    public void readBinary(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        InputStream stream;
        try {
            if (file.toString().startsWith(assetPrefix)) {
                String path = file.toString().substring(assetPrefix.length());
                stream = activity.getAssets().open(path);
            } else {
                if (!file.exists() || !file.isFile()) {
                    PluginResults.send(1, "file not exist", callback);
                    return;
                }
                stream = new FileInputStream(file);
            }
        } catch (Exception e) {
            PluginResults.send(1, "file not exist", callback);
            return;
        }
        // The whole file is buffered in memory before encoding, so the size of the result grows
        // with the file.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(65536);
        byte[] buffer = new byte[4 * 1024];
        String encodedString = "";
        String msg = "";
        try {
            int len;
            while ((len = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byte[] bytes = outputStream.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so callers receive multi-line
            // Base64 text.
            encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            } finally {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        String data = TextUtils.isEmpty(msg) ? encodedString : msg;
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, data, callback);
    }

    public void writeText(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        // The content comes from the "a" key, and a missing key writes an empty string, which
        // leaves an empty file.
        String content = jo.optString("a");
        writeFile(file, content, false, callback, false);
    }

    public void writeBinary(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        // Here "a" must hold Base64 text, which writeFile decodes into raw bytes before writing.
        String content = jo.optString("a");
        writeFile(file, content, true, callback, false);
    }

    public void appendText(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        String content = jo.optString("a");
        // This is the same as writeText except that append=true keeps the existing content and
        // adds to its end.
        writeFile(file, content, false, callback, true);
    }

    public void appendBinary(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        String content = jo.optString("a");
        // This is the same as writeBinary, except that the decoded bytes are appended.
        writeFile(file, content, true, callback, true);
    }

    public void md5(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        computeDigest(jo, activity, callback, "MD5");
    }

    public void sha1(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        computeDigest(jo, activity, callback, "SHA-1");
    }

    public void sha256(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        computeDigest(jo, activity, callback, "SHA-256");
    }

    public void share(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        if (!file.exists() || !file.isFile()) {
            PluginResults.send(1, "file not exist", callback);
            return;
        }
        // When the extension gives no MIME type, text/plain is used so that the chooser still has
        // a type to match receiving apps against.
        String type = getMIME(file.toString());
        if (TextUtils.isEmpty(type)) type = "text/plain";
        // The file is shared through the Uri from PluginUtils.getUriForFile rather than a raw
        // path. The send intent carries it as EXTRA_STREAM and the user picks the target app in a
        // chooser.
        Uri uri = PluginUtils.getUriForFile(activity, file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(type);
        String msg = "";
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(StringResources.lt_share_choose_tip)));
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        // Code 0 means only that the chooser was started, not that anything was sent.
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    public void list(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        // A null callback keeps parseFile silent. This method then reports the failure as a JSON
        // object with a "msg" field, unlike the other methods, which send plain text.
        File file = parseSrcFile(activity, jo, null);
        try {
            if (file == null) {
                JSONObject result = new JSONObject();
                result.put("msg", activity.getString(StringResources.lt_missing_file));
                PluginResults.send(1, result.toString(), callback);
                return;
            }

            List<String> fileInfoList = new ArrayList<>();
            if (file.exists()) {
                // listFiles returns null for a regular file, so listing a file yields a
                // one-element list holding the file's own path.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File subFile : files) {
                        // Entries are converted back to plugin-side paths, and any entry that
                        // PluginUtils.toPath maps to an empty string is left out.
                        String subFilePath = PluginUtils.toPath(activity, subFile);
                        if (!TextUtils.isEmpty(subFilePath)) {
                            fileInfoList.add(subFilePath);
                        }
                    }
                } else {
                    String path = PluginUtils.toPath(activity, file);
                    if (!TextUtils.isEmpty(path)) {
                        fileInfoList.add(path);
                    }
                }
                // The paths are sorted lexicographically. A path that does not exist produces an
                // empty list sent with code 0.
                Collections.sort(fileInfoList);
            }
            PluginResults.sendList(fileInfoList, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void size(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        long size = 0;
        // A missing path or a directory reports size 0 with code 0, so a size of 0 cannot tell an
        // empty file from an absent one.
        if (file.exists() && file.isFile()) {
            size = file.length();
        }
        PluginResults.send(0, "" + size, callback);
    }

    public void toUri(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        // Produces a file: scheme URI of the resolved path.
        String uri = Uri.fromFile(file).toString();
        PluginResults.send(0, uri, callback);
    }

    /**
     * Returns the path exactly as parseFile resolved it, through File.toString.
     */
    public void toAbsolute(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File file = parseSrcFile(activity, jo, callback);
        if (file == null) return;
        PluginResults.send(0, file.toString(), callback);
    }

    public void unzip(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        File srcFile = parseSrcFile(activity, jo, callback);
        if (srcFile == null) return;
        if (!srcFile.exists() || !srcFile.isFile()) {
            PluginResults.send(1, "zip file not exist", callback);
            return;
        }
        // The destination comes from "d". A null callback stops parseFile from reporting, so this
        // method sends its own "missing destination directory" message.
        File dir = parseFileByKey(activity, jo, null, "d");
        if (dir == null) {
            PluginResults.send(1, "missing destination directory", callback);
            return;
        }
        if (dir.exists() && dir.isFile()) {
            PluginResults.send(1, "destination file is exist", callback);
            return;
        }
        if (!dir.exists()) dir.mkdirs();
        String msg = "";
        ZipFile zip = null;
        try {
            zip = new ZipFile(srcFile);
            // When the archive is encrypted a non-empty "pwd" is required. The early return still runs the
            // finally block, so the zip is closed and no second result is sent.
            if (zip.isEncrypted()) {
                String pwd = jo.optString("pwd");
                if (TextUtils.isEmpty(pwd)) {
                    PluginResults.send(1, "missing password", callback);
                    return;
                }
                zip.setPassword(pwd.toCharArray());
            }
            List<FileHeader> list = zip.getFileHeaders();
            if (list != null) {
                byte[] buffer = new byte[256 * 1024];
                // The canonical form of the destination folds away ".." and symbolic links, and it
                // is the base against which every entry is checked.
                String dirPath = dir.getCanonicalPath();
                for (FileHeader item : list) {
                    File destFile = new File(dir, item.getFileName());
                    String destPath = destFile.getCanonicalPath();
                    // Each entry must resolve inside the destination. With dirPath "/data/out",
                    // the entry "../x" resolves to "/data/x" and is rejected. Appending the
                    // separator also rejects "/data/out2/y", which would otherwise pass a plain
                    // prefix test. One bad entry aborts the whole extraction, and any entries
                    // already written are kept.
                    if (!destPath.equals(dirPath) && !destPath.startsWith(dirPath + File.separator)) {
                        throw new IOException("invalid zip entry: " + item.getFileName());
                    }
                    if (item.isDirectory()) {
                        // 如果指定文件的目录不存在,则创建之.
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }
                        continue;
                    }
                    // 如果指定文件的目录不存在,则创建之.
                    if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }

                    // The buffer is allocated once and reused for every entry. read returns -1 at
                    // the end of an entry, which ends the copy loop.
                    try (InputStream in = zip.getInputStream(item);
                         OutputStream out = new FileOutputStream(destFile)) {
                        int n;
                        while ((n = in.read(buffer, 0, buffer.length)) >= 0) {
                            out.write(buffer, 0, n);
                        }
                        out.flush();
                    }
                }
            }
            zip.close();
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    public void copy(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        // Copies a single regular file and never overwrites an existing destination. Missing
        // parent directories of the destination are created first.
        File srcFile = parseSrcFile(activity, jo, callback);
        if (srcFile == null) return;
        if (!srcFile.exists() || !srcFile.isFile()) {
            PluginResults.send(1, "source file not exist", callback);
            return;
        }
        File destFile = parseFileByKey(activity, jo, callback, "d");
        if (destFile == null) return;
        if (destFile.exists()) {
            PluginResults.send(1, "destination file is exist", callback);
            return;
        }
        File pFile = destFile.getParentFile();
        if (pFile != null && !pFile.exists()) {
            pFile.mkdirs();
        }
        String msg = "";
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new FileOutputStream(destFile)) {
            // A read of 0 or -1 ends the copy. The try-with-resources closes both streams even
            // when the copy fails midway.
            byte[] buffer = new byte[512 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Synchronized so the shared downloader is created and prepared only once. A request that does
     * not parse is answered "invalid params".
     */
    public synchronized void download(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        // The request is parsed as a DownloadRequest, which supplies url, path, force and
        // autoOpen. Only http and https URLs are accepted, and a path that is an existing
        // directory is refused.
        DownloadRequest param = PluginUtils.fromJson(jo.toString(), DownloadRequest.class);
        if (param == null) {
            PluginResults.send(1, "invalid params", callback);
            return;
        }
        if (TextUtils.isEmpty(param.url)) {
            PluginResults.send(1, "missing url", callback);
            return;
        }
        if (!URLUtil.isHttpUrl(param.url) && !URLUtil.isHttpsUrl(param.url)) {
            PluginResults.send(1, "must be a http or https url", callback);
            return;
        }
        File file = parseFile(activity, param.path, callback);
        if (file == null) return;
        if (file.exists() && file.isDirectory()) {
            PluginResults.send(1, "path is a directory and exist", callback);
            return;
        }
        //如果没有创建父目录, 则先创建父目录
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The file name from the response is not used, so the download lands exactly at the
        // resolved path. When force is false, setPassIfAlreadyCompleted(true) lets an already
        // completed task pass instead of downloading again. The task uses one connection, performs
        // no pre-allocation and reports progress at most every 800 ms on the UI thread.
        DownloadTask task = new DownloadTask.Builder(param.url, file)
                .setFilenameFromResponse(Boolean.FALSE)
                .setPassIfAlreadyCompleted(!param.force)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(800)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                .setReadBufferSize(4 * 1024)
                .setFlushBufferSize(16 * 1024)
                .setSyncBufferSize(64 * 1024)
                .setSyncBufferIntervalMillis(2000)
                .build();
        if (downloader == null) {
            downloader = new Downloader(activity);
            downloader.prepare();
        }

        // The callback is bound before the task is queued, so the Downloader can route this task's
        // events back to it.
        downloader.bindCallback(task, callback);
        if (param.autoOpen) {
            // With autoOpen set, a successful completion opens the file through openFile with no
            // callback, so an open failure is not reported to the caller.
            downloader.addCompleteListener(task, result -> openDownloaded(activity, param, result));
        }
        // On Android 13 and later, the notification permission is requested first, and the task is
        // queued from the permission result. Earlier versions queue the task at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.askPermissions((result, resultEvenNotAllow) -> onPermissionResult(task, result, resultEvenNotAllow), new String[]{"android.permission.POST_NOTIFICATIONS"});
        } else {
            TaskScheduler.getInstance().enqueue(task, downloader);
        }
    }

    // The download is queued whatever the user chose for the notification permission.
    private void onPermissionResult(DownloadTask task, Boolean result, Boolean resultEvenNotAllow) {
        TaskScheduler.getInstance().enqueue(task, downloader);
    }

    public void open(JSONObject jo, ActivityBase activity, PluginCallback callback) {
        OpenRequest param = PluginUtils.fromJson(jo.toString(), OpenRequest.class);
        if (param == null) {
            PluginResults.send(1, "invalid params", callback);
            return;
        }
        // openFile returns null when it has already sent a failure. Otherwise it returns an empty
        // string on success or the exception message, which is sent here.
        String msg = openFile(activity, param.s, callback);
        if (msg == null) return;
        PluginResults.send(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    private void openDownloaded(ActivityBase activity, DownloadRequest param, Boolean result) {
        if (result) {
            openFile(activity, param.path, null);
        }
    }

    /**
     * Returns null after a failure has been reported, so open must not send a second result.
     * Otherwise it returns the launch error or an empty string. FLAG_ACTIVITY_NEW_TASK and the URI
     * grants let the viewer app read the Uri from PluginUtils.getUriForFile.
     */
    private String openFile(ActivityBase activity, String s, PluginCallback callback) {
        File file = parseFile(activity, s, callback);
        if (file == null) return null;
        if (!file.exists() || !file.isFile()) {
            PluginResults.send(1, "file not exist", callback);
            return null;
        }
        String type = getMIME(file.toString());
        if (TextUtils.isEmpty(type)) type = "text/plain";
        Uri uri = PluginUtils.getUriForFile(activity, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        String msg = "";
        try {
            PluginUtils.grantUriPermissions(activity, uri, intent);
            activity.startActivity(intent);
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Process-wide download queue. The nested Holder class creates the single instance on first
     * use of getInstance, and each task is enqueued with the Downloader as its listener through
     * okdownload's UnifiedListenerManager.
     */
    private static class TaskScheduler {
        private final UnifiedListenerManager queue;

        private TaskScheduler() {
            queue = new UnifiedListenerManager();
        }

        static TaskScheduler getInstance() {
            return TaskScheduler.Holder.INSTANCE;
        }

        void enqueue(DownloadTask task, DownloadListener listener) {
            queue.enqueueTaskWithUnifiedListener(task, listener);
        }

        private static class Holder {
            private static final TaskScheduler INSTANCE = new TaskScheduler();
        }
    }
}
