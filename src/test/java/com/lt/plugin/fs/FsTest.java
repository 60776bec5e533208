/*
 * Exercises the fs plug-in's file methods against the app's files dir. Each call sends the path in
 * s, the data in a and a second path in d, and gets back code 0 or 1 with a text. The tests cover
 * directories, text and base-64 data, assets, digests, listing, sizes, path resolution, copying,
 * unzipping with and without a password, and opening or sharing through content URIs.
 */
package com.lt.plugin.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.PluginTest;

public class FsTest extends PluginTest {

    /**
     * Where fs puts a relative path: under the app's files dir.
     */
    private File file(String name) {
        return new File(host.application.getFilesDir(), name);
    }

    /**
     * Calls one fs method and returns its code and text.
     */
    private Object[] fs(String method, String params) throws Exception {
        return answer("fs", method, params);
    }

    @Test
    public void mkdirExistDeleteWorkOnDirectories() throws Exception {
        assertEquals(0, fs("mkdir", "{\"s\":\"a/b\"}")[0]);
        assertTrue(file("a/b").isDirectory());
        // Making a directory that already exists answers 1.
        assertEquals(1, fs("mkdir", "{\"s\":\"a/b\"}")[0]);
        fs("writeText", "{\"s\":\"a/b/c.txt\",\"a\":\"x\"}");
        assertEquals(0, fs("exist", "{\"s\":\"a/b/c.txt\"}")[0]);
        // Deleting a non-empty directory removes its contents too, so a is gone afterward.
        assertEquals(0, fs("delete", "{\"s\":\"a\"}")[0]);
        assertEquals(1, fs("exist", "{\"s\":\"a\"}")[0]);
    }

    @Test
    public void writeAppendAndReadTextAndBinary() throws Exception {
        fs("writeText", "{\"s\":\"t/note.txt\",\"a\":\"one\"}");
        fs("appendText", "{\"s\":\"t/note.txt\",\"a\":\"\\r\\ntwo\"}");
        // Text is read back by lines, each ending in a newline. The CR LF written by appendText
        // becomes one newline, and the last line gains one.
        assertEquals("one\ntwo\n", fs("readText", "{\"s\":\"t/note.txt\"}")[1]);
        fs("writeBinary", "{\"s\":\"bin\",\"a\":\"AAE=\"}");
        fs("appendBinary", "{\"s\":\"bin\",\"a\":\"/w==\"}");
        // Appending binary adds to the end, so the two base-64 chunks make the three bytes checked
        // here.
        assertArrayEquals(new byte[]{0, 1, -1}, Files.readAllBytes(file("bin").toPath()));
        // readBinary answers base-64, and trim allows for a trailing line break.
        assertEquals("AAH/", ((String) fs("readBinary", "{\"s\":\"bin\"}")[1]).trim());
        // Characters outside base-64 are answered bad base-64.
        assertEquals("bad base-64", fs("writeBinary", "{\"s\":\"bin\",\"a\":\"not*base64!\"}")[1]);
        // A missing file answers file not exist rather than empty text.
        assertEquals("file not exist", fs("readText", "{\"s\":\"nothing.txt\"}")[1]);
    }

    @Test
    public void readsFromTheAppsAssets() throws Exception {
        // Paths under /android_asset/ are read from the app's assets instead of the file system.
        assertEquals("asset text\n", fs("readText", "{\"s\":\"/android_asset/plg_fs_sample.txt\"}")[1]);
        assertEquals("YXNzZXQgdGV4dAo=", ((String) fs("readBinary", "{\"s\":\"/android_asset/plg_fs_sample.txt\"}")[1]).trim());
        // A missing asset gives the same answer as a missing file.
        assertEquals("file not exist", fs("readBinary", "{\"s\":\"/android_asset/none\"}")[1]);
    }

    @Test
    public void hashesAFileInLowercaseHex() throws Exception {
        fs("writeText", "{\"s\":\"abc\",\"a\":\"abc\"}");
        // The digests are the standard MD5, SHA-1 and SHA-256 values of abc, in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", fs("md5", "{\"s\":\"abc\"}")[1]);
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", fs("sha1", "{\"s\":\"abc\"}")[1]);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", fs("sha256", "{\"s\":\"abc\"}")[1]);
        fs("writeText", "{\"s\":\"empty\",\"a\":\"\"}");
        // An empty file is refused instead of being hashed.
        assertEquals("file is empty", fs("md5", "{\"s\":\"empty\"}")[1]);
        assertEquals("file not exist", fs("sha1", "{\"s\":\"none\"}")[1]);
    }

    @Test
    public void listGivesSortedPathsAndAJsonErrorForNoPath() throws Exception {
        fs("writeText", "{\"s\":\"l/b\",\"a\":\"\"}");
        fs("writeText", "{\"s\":\"l/B\",\"a\":\"\"}");
        fs("mkdir", "{\"s\":\"l/a\"}");
        // list answers the absolute paths of the directory's entries, files and folders alike, as
        // a JSON array.
        JSONArray list = new JSONArray((String) fs("list", "{\"s\":\"l\"}")[1]);
        // Sorting is by string order, where upper case comes first: B (66) sorts before a (97),
        // then b follows.
        assertEquals(file("l/B").getAbsolutePath(), list.getString(0));
        assertEquals(file("l/a").getAbsolutePath(), list.getString(1));
        assertEquals(3, list.length());
        // A missing directory gives an empty array, not an error.
        assertEquals("[]", fs("list", "{\"s\":\"none\"}")[1]);
        // For list, a missing path is answered as a JSON object with msg, unlike the plain text
        // the other methods give.
        Object[] missing = fs("list", "{}");
        assertEquals(1, missing[0]);
        assertEquals("missing file path", new JSONObject((String) missing[1]).getString("msg"));
    }

    @Test
    public void missingPathAnswersTheMissingFileString() throws Exception {
        // An empty s counts as missing and is answered as plain text with code 1.
        Object[] result = fs("readText", "{\"s\":\"\"}");
        assertEquals(1, result[0]);
        assertEquals("missing file path", result[1]);
    }

    @Test
    public void sizeIsZeroForMissingFilesAndDirectories() throws Exception {
        fs("writeText", "{\"s\":\"five\",\"a\":\"12345\"}");
        assertEquals("5", fs("size", "{\"s\":\"five\"}")[1]);
        fs("mkdir", "{\"s\":\"dir\"}");
        // A directory and a missing path both have size 0.
        assertEquals("0", fs("size", "{\"s\":\"dir\"}")[1]);
        assertEquals("0", fs("size", "{\"s\":\"none\"}")[1]);
    }

    @Test
    public void toUriAndToAbsoluteResolveRelativePaths() throws Exception {
        String absolute = file("x/y.txt").getAbsolutePath();
        assertEquals(absolute, fs("toAbsolute", "{\"s\":\"x/y.txt\"}")[1]);
        assertEquals("file://" + absolute, fs("toUri", "{\"s\":\"x/y.txt\"}")[1]);
        // An absolute path is answered as it is.
        assertEquals("/sdcard/z", fs("toAbsolute", "{\"s\":\"/sdcard/z\"}")[1]);
    }

    @Test
    public void copyRefusesAnExistingDestination() throws Exception {
        fs("writeText", "{\"s\":\"src\",\"a\":\"data\"}");
        // Missing parent directories of d are created.
        assertEquals(0, fs("copy", "{\"s\":\"src\",\"d\":\"deep/dst\"}")[0]);
        assertEquals("data", new String(Files.readAllBytes(file("deep/dst").toPath())));
        // A second copy to the same d is refused.
        assertEquals("destination file is exist", fs("copy", "{\"s\":\"src\",\"d\":\"deep/dst\"}")[1]);
        assertEquals("source file not exist", fs("copy", "{\"s\":\"none\",\"d\":\"d2\"}")[1]);
    }

    /**
     * Writes a zip with java.util.zip. A name ending in / is a directory entry, and each file
     * entry holds its own name as content.
     */
    private void zipPlain(File zip, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes());
                out.closeEntry();
            }
        }
    }

    @Test
    public void unzipExtractsNestedFolders() throws Exception {
        zipPlain(file("plain.zip"), "top.txt", "dir/", "dir/sub/inner.txt");
        assertEquals(0, fs("unzip", "{\"s\":\"plain.zip\",\"d\":\"out\"}")[0]);
        // Entries in nested folders are extracted with their parents created, and each holds its
        // name as content.
        assertEquals("dir/sub/inner.txt", new String(Files.readAllBytes(file("out/dir/sub/inner.txt").toPath())));
        assertTrue(file("out/top.txt").isFile());
        // d is required, and the zip must exist.
        assertEquals("missing destination directory", fs("unzip", "{\"s\":\"plain.zip\"}")[1]);
        assertEquals("zip file not exist", fs("unzip", "{\"s\":\"none.zip\",\"d\":\"out\"}")[1]);
    }

    @Test
    public void unzipNeedsThePasswordOfAnEncryptedArchive() throws Exception {
        File secret = file("secret.txt");
        Files.write(secret.toPath(), "hidden".getBytes());
        // zip4j writes an AES-encrypted archive with the password pw.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zip = new ZipFile(file("locked.zip"), "pw".toCharArray())) {
            zip.addFile(secret, parameters);
        }
        // An encrypted archive without pwd is refused up front, and a wrong pwd answers 1.
        assertEquals("missing password", fs("unzip", "{\"s\":\"locked.zip\",\"d\":\"open\"}")[1]);
        assertEquals(1, fs("unzip", "{\"s\":\"locked.zip\",\"d\":\"open\",\"pwd\":\"wrong\"}")[0]);
        assertEquals(0, fs("unzip", "{\"s\":\"locked.zip\",\"d\":\"open\",\"pwd\":\"pw\"}")[0]);
        assertEquals("hidden", new String(Files.readAllBytes(file("open/secret.txt").toPath())));
    }

    @Test
    public void unzipAbortsOnAnEntryOutsideTheTarget() throws Exception {
        // ../escaped.txt would resolve beside target instead of inside it.
        zipPlain(file("evil.zip"), "ok.txt", "../escaped.txt");
        Object[] result = fs("unzip", "{\"s\":\"evil.zip\",\"d\":\"target\"}");
        assertEquals(1, result[0]);
        // unzip answers 1 with the entry's name, and escaped.txt is not written.
        assertEquals("invalid zip entry: ../escaped.txt", result[1]);
        assertFalse(file("escaped.txt").exists());
    }

    @Test
    public void openStartsAViewerWithAContentUri() throws Exception {
        fs("writeText", "{\"s\":\"view.txt\",\"a\":\"v\"}");
        assertEquals(0, fs("open", "{\"s\":\"view.txt\"}")[0]);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        // The MIME type follows the .txt extension.
        assertEquals("text/plain", intent.getType());
        // The viewer gets read access to the URI through the intent's flag.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("file not exist", fs("open", "{\"s\":\"none.txt\"}")[1]);
        // An object for s cannot fill the string field, so parsing fails.
        assertEquals("invalid params", fs("open", "{\"s\":{}}")[1]);
    }

    @Test
    public void shareStartsTheChooserWithTheFile() throws Exception {
        fs("writeText", "{\"s\":\"pic.png\",\"a\":\"p\"}");
        assertEquals(0, fs("share", "{\"s\":\"pic.png\"}")[0]);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share title, and the send intent inside it carries the file.
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The type follows the .png extension, and the stream is a content URI.
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("file not exist", fs("share", "{\"s\":\"none.png\"}")[1]);
    }
}
