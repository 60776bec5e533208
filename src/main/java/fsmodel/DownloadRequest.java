/*
 * url must be http or https, and force replaces a file already at path.
 */
package fsmodel;

/** Params of Fs.download. */
public class DownloadRequest {
    public String url;
    public String path;
    public boolean force;
    public boolean autoOpen;
}
